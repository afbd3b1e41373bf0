/*
 * Turns a list of grading categories into rows. Each row shows the category name, its display
 * average, its average type and its weight as a percentage. Rows are recycled through a ViewHolder
 * kept in each row's tag. Null or empty text fields, and a null weight, show the na string
 * resource.
 */
package com.eldadex.skedula.ui.student.courses.courseviewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.courses.model.GradingCategory;

import java.text.DecimalFormat;
import java.util.List;

class GradingCategoryAdapter extends BaseAdapter {

    private List<GradingCategory> items;
    /**
     * Pattern with no decimal places: a worth of 0.25 is multiplied to 25 and shown as "25%".
     */
    private DecimalFormat percentFormat = new DecimalFormat("###");

    GradingCategoryAdapter(List<GradingCategory> items){
        // Keeps the given list itself; count and items are read from it on every call.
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

        View row;
        ViewHolder viewHolder;

        GradingCategory category = items.get(position);

        // A new row is inflated only when none is offered for reuse; otherwise the holder stored
        // in the tag gives the views without new lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_averages, parent, false);
            viewHolder.category = row.findViewById(R.id.category);
            viewHolder.average = row.findViewById(R.id.average);
            viewHolder.percent = row.findViewById(R.id.percent_of_grade);
            viewHolder.status = row.findViewById(R.id.status);
            row.setTag(viewHolder);
        } else {
            row = convertView;
            viewHolder = (ViewHolder) row.getTag();
        }

        // Every field is set in both branches, so a recycled row never keeps text from a previous
        // category.
        if(category.getCategory() != null && !category.getCategory().isEmpty()){
            viewHolder.category.setText(category.getCategory());
        }
        else{
            viewHolder.category.setText(R.string.na);
        }

        if(category.getDisplayAverage() != null && !category.getDisplayAverage().isEmpty()){
            viewHolder.average.setText(category.getDisplayAverage());
        }
        else{
            viewHolder.average.setText(R.string.na);
        }

        if(category.getAverageType() != null && !category.getAverageType().isEmpty()){
            viewHolder.status.setText(category.getAverageType());
        }
        else{
            viewHolder.status.setText(R.string.na);
        }

        // Worth is a fraction of the grade; for example, 0.4 becomes 40 after multiplying and is
        // shown as "40%".
        if(category.getWorth() != null){
            Double d = items.get(position).getWorth();
            String value = percentFormat.format((d != null ? d : 0) * 100) + "%";
            viewHolder.percent.setText(value);
        }
        else{
            viewHolder.percent.setText(R.string.na);
        }

        return row;
    }

    /**
     * Caches the four text views of one row so getView can skip findViewById on reuse.
     */
    class ViewHolder {
        TextView category;
        TextView average;
        TextView percent;
        TextView status;
    }
}
