/*
 * Feeds a list of Contact objects into an AdapterView, drawing each row from the contact_item
 * layout with a full name and a relation. Rows are recycled through a ViewHolder kept in the view
 * tag. Each bind attaches a click listener that packs the contact's fields into an Intent for
 * StudentContactDetailActivity. On API 21 and later, that launch uses a shared-element scene
 * transition from the hosting StudentContactActivity.
 */
package com.eldadex.skedula.ui.student.contact;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.R;

import java.util.List;

/**
 * Adapter for Contact items.
 */
class ContactsAdapter extends BaseAdapter {
    /**
     * Held by reference and never copied, so the row count and content follow this list as it
     * stands when the view asks.
     */
    private List<Contact> items;

    ContactsAdapter(final List<Contact> items) {
        this.items = items;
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
        // The item id is simply the position, so ids are stable only while the list order does not
        // change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // No recycled row means inflating a fresh one and caching its two TextViews, so later
        // binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.contact_item, parent, false);

            holder.contactName = rowView.findViewById(R.id.contact_name);
            holder.contactRelation = rowView.findViewById(R.id.contact_relation);

            // The holder travels with the row in its tag, which the else branch reads back when
            // the row is recycled.
            rowView.setTag(holder);
        }
        else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.contactName.setText(String.format("%s %s", items.get(i).getFirstName(),
                items.get(i).getLastName()));
        holder.contactRelation.setText(items.get(i).getRelation());
        // Copied into a final local so the lambda captures the position this row is bound to now.
        final int position = i;
        // The listener is replaced on every bind, so a recycled row opens the contact it currently
        // shows and not the one it showed before.
        rowView.setOnClickListener(v -> {
            Intent contact = new Intent(v.getContext(), StudentContactDetailActivity.class);
            contact.putExtra("name", items.get(position).getFirstName() + " " +
                    items.get(position).getLastName());
            contact.putExtra("relation", items.get(position).getRelation());
            contact.putExtra("resides", items.get(position).getResides());
            contact.putExtra("home_phone", items.get(position).getHomePhone());
            contact.putExtra("work_phone", items.get(position).getWorkPhone());
            contact.putExtra("cell_phone", items.get(position).getCellPhone());
            contact.putExtra("email", items.get(position).getEmail());
            // makeSceneTransitionAnimation exists only from API 21. The cast requires the row's
            // context to be a StudentContactActivity; any other host throws ClassCastException.
            if (Build.VERSION.SDK_INT >= 21) {
                v.getContext().startActivity(contact, ActivityOptions
                        .makeSceneTransitionAnimation((StudentContactActivity) v.getContext())
                        .toBundle());
            } else {
                v.getContext().startActivity(contact);
            }
        });

        return rowView;
    }

    class ViewHolder {

        TextView contactName;
        TextView contactRelation;
    }
}
