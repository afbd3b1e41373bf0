/*
 * Shows a list of allowed grades as spinner rows. Each row has the mark value in one text view
 * and, when the grade has a maximum, that maximum followed by a percent sign in a second text
 * view. Recycled rows reuse a holder stored in the view's tag.
 */
package com.eldadex.skedula.ui.grading;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.grading.model.ValidGrade;

import java.util.List;

class ValidGradesAdapter extends BaseAdapter {

    private List<ValidGrade> items;

    /**
     * Keeps the caller's list as given; no copy is made.
     */
    public ValidGradesAdapter(List<ValidGrade> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View v;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
            viewHolder.contactName = v.findViewById(R.id.contact_name);
            viewHolder.contactRelation = v.findViewById(R.id.contact_relation);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.contactName.setText(items.get(position).getMarkValue());
        // The maximum is hidden both when it is null and when it is the literal text "null";
        // otherwise "90" shows as "90 %". Both branches set the visibility, so a recycled row
        // never keeps the previous row's state.
        if(items.get(position).getMaxValue() == null || TextUtils.equals(items.get(position).getMaxValue(),"null")) {
            viewHolder.contactRelation.setVisibility(View.GONE);
        } else {
            viewHolder.contactRelation.setVisibility(View.VISIBLE);
            viewHolder.contactRelation.setText(items.get(position).getMaxValue() + " %");
        }

        return v;
    }

    class ViewHolder {
        TextView contactName;
        TextView contactRelation;
    }
}
