/*
 * Shows one row per month of attendance. Each row holds the month label, the present, absent, late
 * and excused counts, the days in school (present plus late) and the days counted in all. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.eldadex.skedula.ui.student.courses.courseviewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.courses.model.GroupDatum;

import java.util.List;
import java.util.Locale;

class MonthlyAttendanceAdapter extends BaseAdapter {

    private List<GroupDatum> items;

    MonthlyAttendanceAdapter(List<GroupDatum> items) {
        // Keeps the given list itself; each row reads its month's title and totals from it.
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

        // A new row is inflated only when none is offered for reuse; otherwise the holder in the
        // tag supplies the views.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_attendance, parent, false);
            viewHolder.monthly = row.findViewById(R.id.month);
            viewHolder.pres = row.findViewById(R.id.pres);
            viewHolder.abs = row.findViewById(R.id.abs);
            viewHolder.late = row.findViewById(R.id.late);
            viewHolder.excused = row.findViewById(R.id.exec);
            viewHolder.inSchool = row.findViewById(R.id.in_school);
            viewHolder.allDays = row.findViewById(R.id.all_days);
            row.setTag(viewHolder);
        } else {
            row = convertView;
            viewHolder = (ViewHolder) row.getTag();
        }

        String month = items.get(position).getTitle();
        // Every "20" substring is removed from the title, so a title such as "Jan 2019" becomes
        // "Jan 19".
        month = month.replace("20", "");
        viewHolder.monthly.setText(month);
        // Each count is formatted with %d in US locale, so digits stay ASCII.
        viewHolder.pres.setText(String.format(Locale.US, "%d", items.get(position).getTotals().getP()));
        viewHolder.abs.setText(String.format(Locale.US, "%d", items.get(position).getTotals().getA()));
        viewHolder.late.setText(String.format(Locale.US, "%d", items.get(position).getTotals().getL()));
        viewHolder.excused.setText(String.format(Locale.US, "%d", items.get(position).getTotals().getE()));

        // Late days count as in school. For example, P=15, L=2, A=1, E=1 gives 17 in school and 19
        // days in all.
        int inSchool = items.get(position).getTotals().getP() + items.get(position).getTotals().getL();
        int allDays = items.get(position).getTotals().getP()
                + items.get(position).getTotals().getL()
                + items.get(position).getTotals().getA()
                + items.get(position).getTotals().getE();

        viewHolder.inSchool.setText(String.format(Locale.US, "%d", inSchool));
        viewHolder.allDays.setText(String.format(Locale.US, "%d", allDays));

        return row;
    }

    /**
     * Caches the seven text views of one row for reuse across getView calls.
     */
    class ViewHolder {
        TextView monthly;
        TextView pres;
        TextView abs;
        TextView late;
        TextView excused;
        TextView inSchool;
        TextView allDays;

    }
}
