/*
 * Binds a list of student assignment grades to rows of an AdapterView, each with the student's
 * names, a photo or a drawable chosen from the gender, and a colored grade badge. getItemViewType
 * sorts rows into birthday, not gradable and normal. getView uses that type to show the party hat
 * and confetti views or to dim the row, and setGradeIcon colors the badge from the course's
 * performance levels. update and setImage change the list and redraw it, and clicks go to
 * StudentGradeClickListener with the row's data.
 */
package com.eldadex.skedula.ui.grading;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.grading.model.StudentAssignmentGrade;
import com.eldadex.skedula.ui.grading.model.StudentGrade;
import com.eldadex.skedula.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

class StudentGradeAdapter extends BaseAdapter {

    /**
     * There are three row types, matching getViewTypeCount, so the view only hands back a recycled
     * row of the same type.
     */
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_BIRTHDAY = 1;
    static final int ITEM_TYPE_NO_GRADE = 2;

    private Assignment assignment;
    private AbstractCourse course;
    private List<StudentAssignmentGrade> grades;
    /**
     * Keyed by course id; setGradeIcon takes each row's performance levels from here.
     */
    private HashMap<String, CourseGradeDisplay> courseGradeDisplays;
    private StudentGradeClickListener studentGradeClickListener;

    StudentGradeAdapter(Assignment assignment, List<StudentAssignmentGrade> grades, HashMap<String, CourseGradeDisplay> courseGradeDisplays, AbstractCourse course, StudentGradeClickListener studentGradeClickListener) {
        this.assignment = assignment;
        this.grades = grades;
        this.courseGradeDisplays = courseGradeDisplays;
        this.course = course;
        this.studentGradeClickListener = studentGradeClickListener;
    }

    public void update(List<StudentAssignmentGrade> grades) {
        this.grades = grades;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The birthday check comes first, so a birthday student who can't be graded still gets the
        // birthday type and is not dimmed.
        StudentAssignmentGrade studentAssignment = grades.get(position);
        if (Utils.isStudentBirthday(studentAssignment.getDob())) {
            return ITEM_TYPE_BIRTHDAY;
        } else if(!studentAssignment.getGrade().isCanGrade())
            return ITEM_TYPE_NO_GRADE;
        else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v;
        final StudentAssignmentGrade assignmentGrade = grades.get(position);
        final StudentGrade grade = assignmentGrade.getGrade();
        int itemViewType = getItemViewType(position);

        // Only a fresh row is inflated and has its child views looked up; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_view, parent, false);
            viewHolder.firstNameText = v.findViewById(R.id.first_name);
            viewHolder.lastNameText = v.findViewById(R.id.last_name);
            viewHolder.gradeText = v.findViewById(R.id.grade);
            viewHolder.studentImage = v.findViewById(R.id.image);
            viewHolder.partyHat = v.findViewById(R.id.party_hat);
            viewHolder.confettis = v.findViewById(R.id.confetti);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        // Grade permission depends on the course kind. A single Course gives its own permission. A
        // Classroom uses the member course whose id matches this row's course id, and gives false
        // when none matches or the row has no course id.
        if (course instanceof Course) {
            viewHolder.canGrade = ((Course) course).getPermissions().getGrade();
        } else if (course instanceof Classroom) {
            viewHolder.canGrade = false;
            List<Course> courses = ((Classroom) course).getCourses();
            for (int i = 0, courseNumber = courses.size(); i < courseNumber; i++) {
                Course c = courses.get(i);
                if (assignmentGrade.getCourseId() != null && assignmentGrade.getCourseId().equals(c.getId())) {
                    viewHolder.canGrade = c.getPermissions().getGrade();
                    break;
                }
            }
        }

        viewHolder.firstNameText.setText(grade.getFirstName());
        viewHolder.lastNameText.setText(grade.getLastName());
        viewHolder.studentImage.setBorderWidth(2);
        if (itemViewType == ITEM_TYPE_BIRTHDAY) {
            viewHolder.partyHat.setVisibility(View.VISIBLE);
            viewHolder.confettis.setVisibility(View.VISIBLE);
        }
        setGradeIcon(viewHolder, assignmentGrade);
        // Rows that can't be graded draw the photo and names at 30% opacity; the badge stays fully
        // opaque.
        if (itemViewType == ITEM_TYPE_NO_GRADE) {
            viewHolder.studentImage.setAlpha(0.3f);
            viewHolder.firstNameText.setAlpha(0.3F);
            viewHolder.lastNameText.setAlpha(0.3F);
        }

        // A bitmap set through setImage takes priority over the gender drawable.
        if (assignmentGrade.getImage() != null) {
            viewHolder.studentImage.setImageBitmap(assignmentGrade.getImage());
        } else {
            viewHolder.studentImage.setImageDrawable(ContextCompat.getDrawable(viewHolder.studentImage.getContext(),
                    Utils.studentImageFromGender(assignmentGrade.getGender())));
        }
        // Listeners are set on every bind, so they capture this position's objects; returning true
        // consumes the long click.
        v.setOnLongClickListener((ignore) -> {
            studentGradeClickListener.studentGradeLongClick(assignmentGrade, grade, viewHolder.imageUrl);
            return true;
        });

        // canGrade is read from the holder at click time, so it gives the value from this view's
        // latest bind.
        v.setOnClickListener((ignore -> studentGradeClickListener.studentGradeClick(assignment, course, assignmentGrade, viewHolder.canGrade, itemViewType)));

        return v;
    }

    /**
     * Picks the first performance level whose inclusive range holds the percentage, but only when
     * the percentage is above zero and the course has a display entry. For example, levels 0–59
     * with code 1 and 60–100 with code 3 turn 75 green, while 0 stays black.
     */
    private void setGradeIcon(ViewHolder viewHolder, StudentAssignmentGrade studentAssignment) {

        float grade = studentAssignment.getGrade().getPercentageEarned();
        CourseGradeDisplay display = courseGradeDisplays.get(studentAssignment.getCourseId());
        CourseGradeDisplay.PerformanceLevel currentLevel = null;

        if (display != null && grade > 0) {
            List<CourseGradeDisplay.PerformanceLevel> modelList = display.getPerformanceLevels();
            for (CourseGradeDisplay.PerformanceLevel model : modelList) {
                if (grade >= model.getMinRange() && grade <= model.getMaxRange()) {
                    currentLevel = model;
                    break;
                }
            }
        }

        // Maps the performance level's color code to a grade color
        int color = R.color.black;
        // Codes other than 1 to 4 leave the badge black.
        if (currentLevel != null) {
            switch (currentLevel.getColor()) {
                case 1:
                    color = R.color.grade_output_red;
                    break;
                case 2:
                    color = R.color.grade_output_yellow;
                    break;
                case 3:
                    color = R.color.grade_output_green;
                    break;
                case 4:
                    color = R.color.grade_output_blue;
                    break;
            }
        }

        // Earning more points than possible, such as 11 of 10, turns the badge blue whatever the
        // level.
        if (studentAssignment.getGrade().getPointsEarned() > studentAssignment.getGrade().getPointsPossible()) {
            color = R.color.grade_output_blue;
        }

        // mutate gives this badge its own drawable state, so the multiply filter doesn't tint the
        // same drawable elsewhere.
        Drawable drawable = viewHolder.gradeText.getResources().getDrawable(R.drawable.round_corner_bg).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(viewHolder.gradeText.getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        // The background is cleared first and set only when there is a mark, so a recycled row
        // without a mark shows no colored badge.
        viewHolder.gradeText.setBackground(null);
        String gradeText = "";
        if (studentAssignment.getGrade().getMark() != null) {
            // Drops the decimal part of the mark
            gradeText = studentAssignment.getGrade().getMark().replaceAll("\\..*$", "");
            viewHolder.gradeText.setBackground(drawable);
        }
        viewHolder.gradeText.setText(String.format(" %s ", gradeText));
    }

    /**
     * Gives the loaded photo to the first row with this student id and redraws. Later rows with
     * that id keep their image, and an unknown id changes nothing.
     */
    public void setImage(String studentId, Bitmap image) {
        for (StudentAssignmentGrade sa : grades) {
            if (sa.getStudentId().equals(studentId)) {
                sa.setImage(image);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public interface StudentGradeClickListener {
        void studentGradeClick(Assignment assignment, AbstractCourse course, StudentAssignmentGrade grade, boolean canGrade, int itemViewType);

        void studentGradeLongClick(StudentAssignmentGrade assignmentGrade, StudentGrade grade, String imageUrl);
    }

    private class ViewHolder {
        TextView firstNameText;
        TextView lastNameText;
        TextView gradeText;
        ImageView partyHat;
        ImageView confettis;
        CircleImageView studentImage;
        String imageUrl;
        boolean canGrade;
    }
}
