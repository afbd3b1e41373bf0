/*
 * Shows one column per weekday in a RecyclerView, each column a stack of ScheduleCourseView cards
 * built from one SortedSchedule. The current day's name is taken once, when the adapter is
 * constructed. On bind, that day's column gets one color per course, and the other days keep their
 * default background. Each holder keeps the cards it added, so a later bind can remove them before
 * adding new ones.
 */
package com.eldadex.skedula.ui.student.schedule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.badges.ScheduleCourseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleDayAdapter extends RecyclerView.Adapter<ScheduleDayAdapter.ViewHolder> {

    /**
     * Row order follows this list as given; the activity passes the days from Sunday to Saturday.
     */
    private List<SortedSchedule> schedules;
    private String today;

    public ScheduleDayAdapter(List<SortedSchedule> s) {
        schedules = s;

        // Locale.US gives English names such as "Monday", matching SortedSchedule.day whatever the
        // device language; the value stays fixed for the adapter's lifetime.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.US);
        today = formatter.format(new Date());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_day, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SortedSchedule schedule = schedules.get(position);
        List<ScheduleCourse> scheduleCourses = schedule.scheduleCourses;

        // Holders are recycled, so the cards from the day bound before must come out first, or the
        // column would show both days' courses; the list is null on the first bind.
        if (holder.scheduleDayViews != null) {
            for (ScheduleCourseView old : holder.scheduleDayViews) {
                holder.itemLayout.removeView(old);
            }
        }

        holder.scheduleDayViews = new ArrayList<>();

        boolean isToday = TextUtils.equals(schedules.get(position).day, today);

        Log.d("ScheduleAdapter", "onBindViewHolder: index: " + position + "; day: " + schedule.day + "; isToday == " + isToday);

        for (int i = 0, ii = scheduleCourses.size(); i < ii; i++) {
            ScheduleCourse course = scheduleCourses.get(i);
            ScheduleCourseView scv = new ScheduleCourseView(holder.context);

            Utils.setMarginsDp(scv, 0, 0, 0, 8);
            scv.setPeriod(course.period);
            scv.setCourse(course.title);
            scv.setRoom(course.room);
            scv.setTeacher(course.teacher);

            // The color is picked by the course's position within the day, so the first course
            // gets the first entry of schedule_colors and the second gets the second.
            if (isToday) {
                scv.setBackgroundColor(holder.scheduleColors[i]);
            }

            holder.scheduleDayViews.add(scv);
        }

        // Cards are attached only after all are built, in list order, which is the period order
        // set by the activity.
        for (int i = 0, ii = holder.scheduleDayViews.size(); i < ii; i++) {
            holder.itemLayout.addView(holder.scheduleDayViews.get(i));
        }

    }

    @Override
    public int getItemCount() {
        Log.d("ScheduleAdapter", "getItemCount: " + schedules.size());
        return schedules.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Context context;

        int[] scheduleColors;

        LinearLayout itemLayout;

        List<ScheduleCourseView> scheduleDayViews;

        ViewHolder(View v) {
            super(v);
            context = v.getContext();
            // Colors are read once per holder and reused on every rebind.
            scheduleColors = context.getResources().getIntArray(R.array.schedule_colors);

            itemLayout = v.findViewById(R.id.item_schedule_layout);
        }
    }

}
