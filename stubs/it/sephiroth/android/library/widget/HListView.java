// Stand-in for HListView (it.sephiroth.android.library.widget), a horizontal list view that no
// registry serves: the items of a ListAdapter side by side in a row that scrolls sideways, built
// again when the adapter's data changes, each reporting a tap to the item click listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(HListView parent, View view, int position, long id);
    }

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Makes and keeps a view for every item at once, unlike the library's HListView, which like
     * ListView only makes views for visible items and recycles them.
     */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View item = adapter.getView(i, old, row);
            if (item != old) {
                if (old != null) row.removeViewAt(i);
                row.addView(item, i);
            }
            final int position = i;
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, position, adapter.getItemId(position));
                }
            });
        }
        while (row.getChildCount() > count) row.removeViewAt(count);
    }
}
