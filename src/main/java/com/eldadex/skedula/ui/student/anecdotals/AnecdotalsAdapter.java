/*
 * Supplies a list of Anecdotal records, one anecdotal_item row each, showing the type, the student
 * count and a formatted date. A row can be swiped open to reveal a delete button, and while it is
 * open the main area ignores clicks. Tapping the main area sends an analytics event and opens
 * AnecdotalsDetailActivity with the record as JSON plus the stored id. Confirming a delete sends a
 * DELETE request and, on success, asks the owning StudentAnecdotalsActivity to reload its
 * anecdotals. A long press shows a swipe-delete hint until the session marks it seen.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.grading.error.ErrorResponse;
import com.eldadex.skedula.ui.student.anecdotals.models.Anecdotal;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.ShowSwipeDeleteDialog;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class AnecdotalsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored as passed in; rows read it by index both at bind time and when tapped.
     */
    private List<Anecdotal> items;
    /**
     * Passed unchanged to the detail screen as the "id" extra.
     */
    private String id;

    private Tracker tracker;

    private final static String TAG = "AnecdotalsAdapater";

    /**
     * Called after a successful delete to reload the list.
     */
    StudentAnecdotalsActivity activity;

    AnecdotalsAdapter(Context context, List<Anecdotal> items, String id, StudentAnecdotalsActivity activity, Tracker tracker) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.id = id;
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no recycled row. The child views are then found once and
        // cached in a ViewHolder kept as the view's tag, and a recycled row gets them back from
        // that tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.anecdotal_item, viewGroup, false);
            holder.title = view.findViewById(R.id.anecdotal_title);
            holder.subtitle = view.findViewById(R.id.anecdotal_subtitle);
            holder.swipeLayout = view.findViewById(R.id.notification_swipe_layout);
            holder.deleteBtn = view.findViewById(R.id.delete);
            holder.mainLayout = view.findViewById(R.id.main_layout);
            holder.anecdotalDate = view.findViewById(R.id.anecdotal_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Anecdotal anecdotal = items.get(i);

        holder.title.setText(anecdotal.getType());
        // The count is the size of the students list; for example, a record with 3 students shows
        // "3 Students".
        holder.subtitle.setText(anecdotal.getStudents().size() + " Students");
        holder.anecdotalDate.setText(Utils.dateStringDisplayFormat(anecdotal.getDt()));
        final Gson gson = new Gson();
        // PullOut slides the hidden delete button in next to the moving surface view.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        final ViewHolder finalHolder = holder;
        // Removing the previous listener first stops a recycled row from piling up one extra
        // listener per bind.
        if (holder.swipeListener != null)
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Clicks are turned off as soon as the row starts opening, so a swipe does not
                // also open the detail screen; onClose turns them back on.
                finalHolder.mainLayout.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout layout) { /* empty */ }

            @Override
            public void onStartClose(SwipeLayout layout) { /* empty */ }

            @Override
            public void onClose(SwipeLayout layout) {
                finalHolder.mainLayout.setClickable(true);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) { /* empty */ }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) { /* empty */ }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);

        holder.mainLayout.setOnClickListener(view1 -> {
            // send analytics when tapping on an anecdotals
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Annecdotal")
                    .setAction("Annecdotal Edit")
                    .setLabel("Annecdotal")
                    .build());

            final Intent intent = new Intent(view1.getContext(), AnecdotalsDetailActivity.class);
            // The record is looked up by the bound index when tapped and serialised to JSON with
            // Gson.
            intent.putExtra("data", gson.toJson(items.get(i)));
            intent.putExtra("id", id);

            // Scene transition options need API 21 and cast the row's context to
            // StudentAnecdotalsActivity; older devices start the activity with no transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view1.getContext().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((StudentAnecdotalsActivity) view1.getContext()).toBundle());
            } else {
                view1.getContext().startActivity(intent);
            }
        });

        holder.mainLayout.setOnLongClickListener(view12 -> {
            if (!Session.getSession(view12.getContext()).profileDialogSeen()) {
                new ShowSwipeDeleteDialog(view12.getContext()).show();
            }
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        });


        // Each tap builds a new confirmation dialog for this row's index.
        holder.deleteBtn.setOnClickListener(v -> onDeleteDialog(i, holder.deleteBtn.getContext()).show());
        return view;
    }

    /**
     * Builds a yes/no dialog; only Yes sends a DELETE, using the server id of the record at
     * position.
     */
    private Dialog onDeleteDialog(final int position, final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("Delete Anecdotal")
                .setMessage("Are you sure you want to delete this anecdotal?")
                .setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // The path is the record's id appended to the prefix; for example, id 42 gives
                    // "/anecdotals/42".
                    NetworkClient.delete(context, "/anecdotals/" + this.items.get(position).getId(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A connection failure only shows a toast and leaves the list
                            // unchanged.
                            Utils.networkErrorToast(context);
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // On success the response is closed without reading its body.
                                response.close();
                                notifyDataSetChanged();
                                // The local list is not edited here; the removal appears only once
                                // the activity fetches the list again.
                                activity.getStudentAnecdotals();
                            } else {
                                Gson gson = new Gson();
                                // the body can only be read once
                                String body = response.body().string();
                                // The error body is parsed as an ErrorResponse whose message is
                                // shown in a short toast, and the raw body is logged.
                                ErrorResponse errorResponse = gson.fromJson(body, ErrorResponse.class);
                                Toast.makeText(context, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.e(TAG, body);
                            }
                        }
                    });
                })
                .setCancelable(false).create();
    }

    /**
     * Caches one row's child views plus the swipe listener currently attached, so the next bind
     * can remove that listener.
     */
    class ViewHolder {
        FrameLayout mainLayout;
        TextView title;
        TextView subtitle;
        TextView anecdotalDate;
        SwipeLayout swipeLayout;
        ImageButton deleteBtn;
        SwipeLayout.SwipeListener swipeListener;
    }
}
