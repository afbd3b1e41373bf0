/*
 * Shows one RecyclerView row per student, with a photo or a placeholder chosen by gender, a
 * shortened name, and the average for the marking period that GradeBookActivity returns. When that
 * average has a type, the row also shows a colored tab. A tap on a row goes from its ViewHolder to
 * StudentClickListener along with the Student at that position. The adapter indexes the list it
 * was given directly, so changes to that list need a matching notify call.
 */
package com.eldadex.skedula.ui.gradebook;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.Student;
import com.eldadex.skedula.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

class GradebookStudentAdapter extends RecyclerView.Adapter<GradebookStudentAdapter.ViewHolder>
{
    private List<Student> students;
    private StudentClickListener listener;
    /**
     * Prints at most two decimals with no trailing zeros, so 87.456 becomes "87.46" and 90.0
     * becomes "90".
     */
    private DecimalFormat formatter = new DecimalFormat("###.##");
    private GradeBookActivity gradeBookActivity;

    GradebookStudentAdapter(@NonNull List<Student> students,
                            @NonNull GradebookStudentAdapter.StudentClickListener listener, GradeBookActivity gradeBookActivity)
    {
        this.listener = listener;
        this.students = students;
        this.gradeBookActivity = gradeBookActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater  inflater    = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_gradebook_student, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        Student student = students.get(position);
        // Rows are recycled, so the tab's color and visibility are reset here before they may be
        // set again below.
        holder.studentTab.clearColorFilter();
        holder.studentTab.setVisibility(View.GONE);
        Drawable placeholderImage = ContextCompat.getDrawable(holder.studentImage.getContext(),
                Utils.studentImageFromGender(student.getGender()));

        // A stored bitmap takes priority, and the gender placeholder is used only when there is
        // none.
        if (student.getImage()!=null)
            holder.studentImage.setImageBitmap(student.getImage());
        else
            holder.studentImage.setImageDrawable(placeholderImage);


        // Produces "Last, F." and requires a first name of at least one character, because
        // substring(0,1) throws on an empty string.
        String studentName  = student.getLastName() + ", " + student.getFirstName().substring(0,1) + ".";
        List<MarkingPeriodAverage> averages = student.getMarkingPeriodAverages();
        String type = null;
        MarkingPeriodAverage currentAverage = null;
        // The loop does not break, so if several averages share the period the last one wins. Each
        // average's marking period must be non-null, because equals is called on it.
        for (int j=0; j<averages.size(); j++)
            if (averages.get(j).getMarkingPeriod().equals(gradeBookActivity.getMarkingPeriod()))
                currentAverage = averages.get(j);

        if (currentAverage != null)
        {
            type = currentAverage.getAverageType();
            // The tab appears only for a non-empty type, and Utils maps that type to a color
            // resource.
            if (type != null && !type.isEmpty()) {
                int color = ContextCompat.getColor(holder.studentTab.getContext(), Utils.gradeTypeToColor(currentAverage.getAverageType()));
                holder.studentTab.setColorFilter(color);
                holder.studentTab.setVisibility(View.VISIBLE);
            }

            Double avg = currentAverage.getAverage();

            // The average is boxed, so a missing value shows the N/A string instead of a number.
            if (avg != null) {
                holder.studentAverage.setText(formatter.format(avg));
            } else
                holder.studentAverage.setText(R.string.all_na);

            // Both branches show the activity's current period, even when no average matches it.
            holder.studentMp.setText(gradeBookActivity.getMarkingPeriod());
        }
        else
        {
            holder.studentAverage.setText(R.string.all_na);
            holder.studentMp.setText(gradeBookActivity.getMarkingPeriod());
        }
        holder.student.setText(studentName);
    }

    @Override
    public int getItemCount()
    {
        return students.size();
    }

    /**
     * Non-static, so the click handler can read the adapter's listener and students.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.image_gradebook_student)
        CircleImageView studentImage;

        @BindView(R.id.text_gradebook_student)
        TextView student;

        @BindView(R.id.image_gradebook_studentTab)
        ImageView studentTab;

        @BindView(R.id.text_gradebook_student_avg)
        TextView studentAverage;

        @BindView(R.id.text_gradebook_student_mp)
        TextView studentMp;


        ViewHolder(@NonNull View view)
        {
            super(view);

            ButterKnife.bind(this, view);

            view.setOnClickListener(clicked -> {
                // Reads the position at click time rather than at bind time, so that taps stay
                // correct after items move.
                int position = getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or laid out, and such a tap is
                // ignored.
                if (listener != null && position != RecyclerView.NO_POSITION)
                    listener.selectStudent(students.get(position));
            });
        }
    }

    public interface StudentClickListener
    {
        void selectStudent(Student student);
    }
}
