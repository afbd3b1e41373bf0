/*
 * Lists anecdotal type strings in a RecyclerView, reusing the contact_item row layout. The name
 * text shows the type and the relation text is hidden. Tapping a row passes that row's string to
 * the AnecdotalTypePickerClickListener given at construction.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;

import java.util.List;

public class AnecdotalTypePickerAdapter extends RecyclerView.Adapter<AnecdotalTypePickerAdapter.ViewHolder> {

    /**
     * Stored as given; the activity swaps in a whole new adapter rather than changing this list.
     */
    private List<String> typesList;
    private AnecdotalTypePickerClickListener listener;

    public AnecdotalTypePickerAdapter(List<String> typesList, AnecdotalTypePickerClickListener listener) {
        this.typesList = typesList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String type = typesList.get(position);

        holder.contactName.setText(type);
        // Hidden on every bind because this screen has no second line of text to show.
        holder.contactRelation.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return typesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_name)
        TextView contactName;
        @BindView(R.id.contact_relation)
        TextView contactRelation;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            view.setOnClickListener((View v) -> {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    // The position is read at tap time, because one holder is rebound to different
                    // rows as it is recycled.
                    int position = getAdapterPosition();
                    listener.selectAnecdotalType(typesList.get(position));
                }
            });
        }
    }

    interface AnecdotalTypePickerClickListener {
        void selectAnecdotalType(String anecdotalType);
    }
}
