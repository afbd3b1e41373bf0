/*
 * Fills a list with the students who have no seat yet, showing each one's first and last name and
 * either a loaded photo or a placeholder picked from the gender. Rows are inflated once from a
 * single layout and reused through a tag that holds their views, so getView only rebinds the text
 * and the image. The adapter keeps the list it was given rather than a copy, so outside changes to
 * that list show up once the list is redrawn.
 */
package com.eldadex.skedula.ui.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

class StudentEditHolderAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "StudentEditHolderAdp";

    private List<StudentsUnassigned> items;

    public StudentEditHolderAdapter(List<StudentsUnassigned> studentsUnassignedList) {
        items = studentsUnassignedList;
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_unseated, parent, false);
            holder.firstName = convertView.findViewById(R.id.first_name);
            holder.lastName = convertView.findViewById(R.id.last_name);
            holder.studentImage = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // Only one view type exists, so every recycled row carries this adapter's holder.
            holder = (ViewHolder) convertView.getTag();
        }

        StudentsUnassigned student = items.get(position);

        holder.firstName.setText(student.getFirstName());
        holder.lastName.setText(items.get(position).getLastName());

        // Without a bitmap the placeholder is set explicitly, so a recycled row never keeps
        // another student's photo.
        if (student.getStudentBitmap() != null)
            holder.studentImage.setImageBitmap(student.getStudentBitmap());
        else {
            holder.studentImage.setImageDrawable(
                    ContextCompat.getDrawable(holder.studentImage.getContext(),
                            Utils.studentImageFromGender(student.getGender())));
        }

        return convertView;
    }

    /**
     * Holds the three views found once for each inflated row.
     */
    class ViewHolder {
        TextView firstName;
        TextView lastName;
        CircleImageView studentImage;
    }
}
