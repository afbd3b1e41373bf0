/*
 * Supplies category-name strings to an AdapterView, one text row per entry, and uses the position
 * as the item id.
 */
package com.eldadex.skedula.ui.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.R;

import java.util.ArrayList;

class GradingCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> categoryNames;


    /**
     * Keeps the given list itself, so getCount and getView always read its current contents.
     */
    GradingCategoryAdapter(Context context, ArrayList<String> cats) {
        inflater = LayoutInflater.from(context);
        categoryNames = cats;
    }

    @Override
    public int getCount() {
        return categoryNames.size();
    }

    @Override
    public Object getItem(int i) {
        return categoryNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Inflates a fresh row on every call instead of reusing the passed view. The
        // item_cat_spinner layout must contain a TextView with id text1.
        View v = inflater.inflate(R.layout.item_cat_spinner, parent, false);

        TextView t = v.findViewById(R.id.text1);
        t.setText(categoryNames.get(index));

        return v;
    }
}
