/*
 * Feeds a list widget with course titles, each row the platform's one-line layout showing a
 * ScheduleCourse title. The adapter keeps the caller's list itself, so changes to it show once the
 * widget is told to refresh.
 */
package com.eldadex.skedula.ui.student.courses.courseviewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.ui.student.schedule.ScheduleCourse;

import java.util.List;

/**
 * The course viewer's own list rows under its headers: one course title each.
 */
class HolderAdapter extends BaseAdapter {

    private final List<ScheduleCourse> items;

    HolderAdapter(List<ScheduleCourse> items) {
        this.items = items;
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
        // The position doubles as the id, so an id belongs to a row slot, not to a course.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the cast holds because the root of simple_list_item_1 is a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(items.get(position).title);
        return row;
    }
}
