/*
 * Fills a list of student rows for taking attendance, each showing name, photo and a coloured mark
 * badge, and lets a tap cycle the mark when the user may edit it. getView works out editability
 * for each row, rebuilds the badge from the student's current attendance, and wires a tap to
 * setIconText and a long press to the student details screen. setIconText sends each new mark
 * through the handler with the date last given to setDate, which is null before the first call,
 * and then stores the mark on the student. setImage swaps in a loaded photo by student id.
 */
package com.eldadex.skedula.ui.attendance;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.student.Attendance;
import com.eldadex.skedula.ui.student.Student;
import com.eldadex.skedula.ui.student.StudentInfoMainActivity;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.ShowProfileNoticeDialog;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

class StudentAttendanceAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "StudentAttendanceAdp";

    /**
     * Receives every mark change built by setIconText; the adapter stores the mark locally right
     * after the call without checking any result.
     */
    public interface StudentAttendanceAdapterOnClickHandler {
        void saveAttendance(SubmitAttendance attendance);
    }

    /**
     * Returned by getItemViewType when Utils.isStudentBirthday is true; other rows get
     * BaseAdapter's type 0.
     */
    private final int ITEM_TYPE_BIRTHDAY = 1;

    private List<Student> students;
    private AbstractCourse course;
    private final StudentAttendanceAdapterOnClickHandler clickHandler;
    /**
     * Copied into each submitted mark; null until setDate runs.
     */
    private String date;

    StudentAttendanceAdapter(List<Student> students,
                             AbstractCourse course,
                             StudentAttendanceAdapterOnClickHandler handler) {
        this.students = students;
        this.course = course;
        clickHandler = handler;
    }

    /**
     * Only marks submitted after this call carry the new date; the redraw does not resend earlier
     * marks.
     */
    public void setDate(String date) {
        this.date = date;
        notifyDataSetChanged();
    }

    /**
     * Sets the bitmap on the first student whose id matches and redraws; an id that matches nobody
     * changes nothing. Every student reached by the loop must have a non-null id, or equals
     * throws.
     */
    public void setImage(String studentId, Bitmap image) {
        for (Student student : students) {
            if (student.getStudentId().equals(studentId)) {
                student.setImage(image);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Birthday rows give 1 and the rest 0, so both fit the two types declared below and a
        // birthday row is only recycled into another birthday row.
        if (Utils.isStudentBirthday(students.get(position).getDob()))
            return ITEM_TYPE_BIRTHDAY;
        else
            return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {

        // Must cover both values from getItemViewType, since ListView keeps a separate recycle
        // pool for each type.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Both branches inflate the same layout and find the same views; the type only decides
            // below whether the hat and confetti are switched on.
            switch (type) {
                case ITEM_TYPE_BIRTHDAY:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_view_attendance_alpha, parent, false);
                    holder.firstNameText = convertView.findViewById(R.id.first_name);
                    holder.lastNameText = convertView.findViewById(R.id.last_name);
                    holder.attendanceText = convertView.findViewById(R.id.attendance);
                    holder.studentImage = convertView.findViewById(R.id.image);
                    holder.partyHat = convertView.findViewById(R.id.party_hat);
                    holder.confettis = convertView.findViewById(R.id.confetti);
                    convertView.setTag(holder);
                    break;
                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_view_attendance_alpha, parent, false);
                    holder.firstNameText = convertView.findViewById(R.id.first_name);
                    holder.lastNameText = convertView.findViewById(R.id.last_name);
                    holder.attendanceText = convertView.findViewById(R.id.attendance);
                    holder.studentImage = convertView.findViewById(R.id.image);
                    holder.partyHat = convertView.findViewById(R.id.party_hat);
                    holder.confettis = convertView.findViewById(R.id.confetti);
                    convertView.setTag(holder);
            }
        } else {
            // Recycling stays within one view type, so the tag is always a holder set by this
            // method.
            holder = (ViewHolder) convertView.getTag();
        }

        final Student student = students.get(position);

        // For a Classroom, permission comes from the course matching the student's courseId. With
        // no match, canEdit is false.
        if (course instanceof Course) {
            // A single course's attendance permission applies to every row.
            holder.canEdit = ((Course) course).getPermissions().getAttendance();
        } else if (course instanceof Classroom) {
            holder.canEdit = false;
            List<Course> courses = ((Classroom) course).getCourses();
            String courseId = student.getCourseId();
            for (int i = 0, size = courses.size(); i < size; i++) {
                Course c = courses.get(i);
                if (c.getCourseId().equals(courseId)) {
                    holder.canEdit = c.getPermissions().getAttendance();
                    break;
                }
            }
        }

        holder.firstNameText.setText(student.getFirstName());
        holder.lastNameText.setText(student.getLastName());
        holder.imageUrl = student.getStudentImageURL();

        // The border is reset on every bind; setMarkIcon recolours it below when the student has a
        // mark.
        holder.studentImage.setBorderColor(convertView.getResources().getColor(R.color.dark_gray));
        holder.studentImage.setBorderWidth(2);
        // Hidden and emptied first because a recycled row may still show another student's mark.
        holder.attendanceText.setVisibility(View.GONE);
        holder.attendanceText.setText("");

        // A null mark leaves the badge hidden and empty. A value other than A, P, L, E or the
        // empty string shows its text but leaves the background the view already had.
        if (student.getCurrentAttendance().getMark() != null) {
            holder.attendanceText.setVisibility(View.VISIBLE);
            // Padding gives texts such as " P ", which the tap handler compares against to find
            // the current mark.
            holder.attendanceText.setText(" " + student.getCurrentAttendance().getMark() + " ");

            if (student.getCurrentAttendance().getMark().contentEquals("A")) {
                setMarkIcon(holder, R.color.custom_red, R.color.white);
            } else if (student.getCurrentAttendance().getMark().contentEquals("P")) {
                setMarkIcon(holder, R.color.custom_green, R.color.white);
            } else if (student.getCurrentAttendance().getMark().contentEquals("L")) {
                setMarkIcon(holder, R.color.custom_yellow, R.color.white);
            } else if (student.getCurrentAttendance().getMark().contentEquals("E")) {
                setMarkIcon(holder, R.color.custom_blue, R.color.white);
            } else if (student.getCurrentAttendance().getMark().contentEquals("")) {
                // An empty mark still shows the badge, holding two spaces, on a transparent
                // background with a grey border; a tap on it falls to the last branch of the cycle
                // and sets P.
                setMarkIcon(holder, R.color.transparent, R.color.dark_gray);
            }
        }

        // Normal rows never touch these views, and recycling stays within one type, so normal rows
        // keep the visibility these views were inflated with.
        if (type == ITEM_TYPE_BIRTHDAY) {
            holder.partyHat.setVisibility(View.VISIBLE);
            holder.confettis.setVisibility(View.VISIBLE);
        }

        // A bitmap delivered through setImage wins; otherwise a placeholder is picked from the
        // gender.
        if (student.getImage() != null) {
            holder.studentImage.setImageBitmap(student.getImage());
        } else {
            holder.studentImage.setImageDrawable(
                    ContextCompat.getDrawable(holder.studentImage.getContext(),
                            Utils.studentImageFromGender(student.getGender())));
        }

        // holder is assigned in both branches above, so the listeners need this final copy.
        final ViewHolder finalHolder = holder;
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getSession(v.getContext());

                // Until the profile notice has been seen, a tap only shows that dialog and the
                // mark stays the same.
                if (!session.profileDialogSeen()) {
                    new ShowProfileNoticeDialog(v.getContext()).show();
                } else {
                    if (finalHolder.canEdit) {
                        // Cycles the mark P -> L -> A -> E -> none -> P
                        if (finalHolder.attendanceText.getText().toString().contentEquals(" P ")) {
                            setIconText(position, finalHolder, "L", R.color.custom_yellow, R.color.white);
                        } else if (finalHolder.attendanceText.getText().toString().contentEquals(" L ")) {
                            setIconText(position, finalHolder, "A", R.color.custom_red, R.color.white);
                        } else if (finalHolder.attendanceText.getText().toString().contentEquals(" A ")) {
                            setIconText(position, finalHolder, "E", R.color.custom_blue, R.color.white);
                        } else if (finalHolder.attendanceText.getText().toString().contentEquals(" E ")) {
                            // -1 skips recolouring the badge and GONE hides it; the mark submitted
                            // is the empty string.
                            setIconText(position, finalHolder, "", -1, R.color.dark_gray, View.GONE);
                        } else if (finalHolder.attendanceText.getText().toString().contentEquals("")) {
                            // Empty text follows the E step or belongs to a row whose mark is
                            // null, so both start the cycle at P.
                            setIconText(position, finalHolder, "P", R.color.custom_green, R.color.white);
                        } else {
                            // Any other text, such as the two spaces shown for an empty stored
                            // mark, also starts the cycle at P.
                            setIconText(position, finalHolder, "P", R.color.custom_green, R.color.white);
                        }
                    } else {
                        // A row without attendance permission only shows a red snackbar that stays
                        // until the user dismisses it.
                        showErrorSnack(v.getContext().getString(R.string.perm_attend),
                                v.getContext().getString(R.string.snackbar_got_it),
                                Snackbar.SnackbarDuration.LENGTH_INDEFINITE,
                                v.getContext());
                    }
                }
            }
        };

        // The cast below requires the row's context to be an AttendanceHolderActivity; any other
        // context throws ClassCastException on API 21 and later.
        convertView.setOnLongClickListener(v -> {
            Intent intent = new Intent(v.getContext(), StudentInfoMainActivity.class);
            intent.putExtra("id", student.getStudentId());
            intent.putExtra("name", student.getFirstName() + " " + student.getLastName());
            intent.putExtra("image", finalHolder.imageUrl);
            intent.putExtra("dob", student.getDob());
            // The scene transition is only used from API 21 on; older devices start the activity
            // plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                        (AttendanceHolderActivity) v.getContext());
                v.getContext().startActivity(intent, options.toBundle());
            } else {
                v.getContext().startActivity(intent);
            }
            return true;
        });

        // Both listeners are replaced on every bind, so a recycled row never acts on another
        // student's position.
        convertView.setOnClickListener(onClick);

        return convertView;
    }

    /**
     * Shows a multi-line red snackbar whose action button only dismisses it.
     */
    private void showErrorSnack(String text, String actionLabel,
                                Snackbar.SnackbarDuration duration, Context ctx) {
        SnackbarManager.show(
                Snackbar.with(ctx)
                        .type(SnackbarType.MULTI_LINE)
                        .color(Color.RED)
                        .textColor(Color.WHITE)
                        .actionColor(Color.WHITE)
                        .text(text)
                        .actionLabel(actionLabel)
                        .actionListener(Snackbar::dismiss)
                        .duration(duration)
                        .animation(true));
    }

    /**
     * badgeColor is the badge color and borderColor the photo border color, both color resource
     * ids. SRC replaces the drawable's pixels with badgeColor.
     */
    private void setMarkIcon(ViewHolder finalHolder, int badgeColor, int borderColor) {
        Drawable bg;
        bg = finalHolder.attendanceText.getResources().getDrawable(R.drawable.round_corner_bg);
        bg.setColorFilter(new PorterDuffColorFilter(finalHolder.attendanceText.getResources()
                .getColor(badgeColor), PorterDuff.Mode.SRC));
        // setBackground only exists from API 16, so earlier devices fall back to the deprecated
        // call.
        if (Build.VERSION.SDK_INT > 15) {
            finalHolder.attendanceText.setBackground(bg);
        } else {
            //noinspection deprecation
            finalHolder.attendanceText.setBackgroundDrawable(bg);
        }
        finalHolder.studentImage.setBorderColor(
                finalHolder.studentImage.getResources().getColor(borderColor));
        finalHolder.studentImage.setBorderWidth(2);
    }

    /**
     * Keeps the badge visible; every step of the cycle uses this overload except the one that
     * clears the mark.
     */
    private void setIconText(int position, ViewHolder finalHolder, String txt, int badgeColor, int borderColor) {
        setIconText(position, finalHolder, txt, badgeColor, borderColor, View.VISIBLE);
    }

    /**
     * Updates the badge, submits the new mark, then stores it locally. A badgeColor of 0 or less
     * leaves the badge background unchanged. MULTIPLY tints the drawable, whereas setMarkIcon uses
     * SRC.
     */
    private void setIconText(int position, ViewHolder finalHolder, String txt,
                             int badgeColor, int borderColor, int vis) {
        Drawable bg;
        final Student student = students.get(position);
        final Attendance attendance = students.get(position).getCurrentAttendance();
        finalHolder.attendanceText.setVisibility(vis);
        // An empty mark leaves empty text, which the tap cycle's empty branch matches; other marks
        // are padded, so "L" becomes " L ".
        finalHolder.attendanceText.setText(txt.isEmpty() ? "" : String.format(" %s ", txt));
        if (badgeColor > 0) {
            bg = finalHolder.attendanceText.getResources().getDrawable(R.drawable.round_corner_bg);
            bg.setColorFilter(new PorterDuffColorFilter(finalHolder.attendanceText.getResources()
                    .getColor(badgeColor), PorterDuff.Mode.MULTIPLY));
            //noinspection deprecation
            finalHolder.attendanceText.setBackgroundDrawable(bg);
        }

        SubmitAttendance submitAttendance = new SubmitAttendance();
        submitAttendance.setStudentId(student.getStudentId());

        if (attendance.getCourseId() == null) {
            // Fall back to the student's course when the attendance has none
            attendance.setCourseId(student.getCourseId());
        }

        submitAttendance.setCourseId(attendance.getCourseId());
        // The comment is "-" for any mark and empty when the mark is cleared.
        submitAttendance.setMark(txt);
        submitAttendance.setDate(date);
        submitAttendance.setComment(txt.isEmpty() ? "": "-");
        // The handler is called while the student's stored mark still holds the old value; the
        // stored mark is updated right after.
        clickHandler.saveAttendance(submitAttendance);
        // Storing the mark lets a later rebind of this row rebuild the new badge from
        // getCurrentAttendance.
        attendance.setMark(txt);

        finalHolder.studentImage.setBorderColor(finalHolder.studentImage.getResources().getColor(borderColor));
        finalHolder.studentImage.setBorderWidth(2);
    }

    /**
     * Caches a row's views along with state written in getView: imageUrl for the long-press intent
     * and canEdit for the tap handler.
     */
    class ViewHolder implements View.OnClickListener {
        TextView firstNameText;
        TextView lastNameText;
        CircleImageView studentImage;
        TextView attendanceText;
        ImageView partyHat;
        ImageView confettis;
        String imageUrl;
        private boolean canEdit;

        @Override
        public void onClick(View view) { /* No-op */ }
    }
}
