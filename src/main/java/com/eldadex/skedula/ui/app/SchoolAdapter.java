/*
 * Supplies school rows to a list view, keeps a ViewHolder on each row for reuse, and highlights
 * the row whose name and id both match the school stored in Session. filter rebuilds the shown
 * list from the full copy by case-insensitive substring match on name or id, then tells the view
 * to redraw.
 */
package com.eldadex.skedula.ui.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists schools. items is the list currently shown, and allSchools is the full list captured at
 * construction.
 */
class SchoolAdapter extends BaseAdapter {

    private List<School> items;
    private ArrayList<School> allSchools;
    private Session session;

    SchoolAdapter(Context context, List<School> items) {
        super();
        // items is the caller's own list object, so filter changes that list in place; allSchools
        // is a separate copy of its starting contents.
        this.items = items;
        this.allSchools = new ArrayList<>();
        allSchools.addAll(items);
        session = Session.getSession(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever filter changes which schools are
        // shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // ViewHolder stored as the tag; recycled rows reuse that tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.contact_item, parent, false);

            holder.contactName = convertView.findViewById(R.id.contact_name);
            holder.contactRelation = convertView.findViewById(R.id.contact_relation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.contactName.setText(items.get(position).getSchoolName());
        holder.contactRelation.setText(items.get(position).getSchoolId());

        // Both name and id must match the session's school, and TextUtils.equals counts two nulls
        // as equal; the else branch resets recycled rows to white.
        if (TextUtils.equals(session.getSchool(), items.get(position).getSchoolName()) &&
                TextUtils.equals(session.getSchoolId(), items.get(position).getSchoolId())) {
            holder.contactName.setTextColor(holder.contactName.getResources().getColor(R.color.main_color));
            holder.contactRelation.setTextColor(holder.contactRelation.getResources().getColor(R.color.main_color));
        } else {
            holder.contactName.setTextColor(holder.contactName.getResources().getColor(R.color.white));
            holder.contactRelation.setTextColor(holder.contactRelation.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    public void filter(String charText) {
        // The query and each school's fields are lowercased with the default locale, so "ABC"
        // matches a school named "abc high".
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every school; a query such as "12" keeps each school whose name
        // or id contains "12".
        if (charText.length() == 0) {
            items.addAll(allSchools);
        } else {
            for (School school : allSchools) {
                if (school.getSchoolName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        school.getSchoolId().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(school);
                }
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView contactName;
        TextView contactRelation;
    }
}
