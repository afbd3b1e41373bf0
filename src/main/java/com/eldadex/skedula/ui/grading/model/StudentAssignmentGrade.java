/*
 * One student's row in an assignment's grade list: the nested StudentGrade, course and student
 * ids, a per-marking-period Average, and display data such as gender, date of birth, photo URL, a
 * loaded bitmap and a view position. It is read from JSON with Gson and sent between Android
 * components as a Parcelable, with the Average flattened into the parcel field by field. equals
 * and hashCode identify an entry by student id, course id and the grade's assignment id, so two
 * entries for the same student in different courses stay distinct.
 */
package com.eldadex.skedula.ui.grading.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class StudentAssignmentGrade implements Parcelable {

    public static final String STUDENT_ASSIGN_OBJ = "student_assignment";
    /**
     * Rebuilds entries from a Parcel for the platform and makes typed arrays.
     */
    public static final Parcelable.Creator<StudentAssignmentGrade> CREATOR = new Parcelable.Creator<StudentAssignmentGrade>() {
        @Override
        public StudentAssignmentGrade createFromParcel(Parcel source) {
            return new StudentAssignmentGrade(source);
        }

        @Override
        public StudentAssignmentGrade[] newArray(int size) {
            return new StudentAssignmentGrade[size];
        }
    };
    @SerializedName("grade")
    private StudentGrade grade;
    @SerializedName("courseId")
    private String courseId;
    @SerializedName("studentId")
    private String studentId;
    @SerializedName("average")
    private Average average;
    private String studentImageUrl;
    private String gender;

    @SerializedName("dob")
    private String dob;
    /**
     * Not written to the parcel, so it is null after a round trip and must be loaded again;
     * transient, so that Gson leaves it out.
     */
    private transient Bitmap image;

    private int viewPosition;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public Average getAverage() {
        return average;
    }

    public void setAverage(Average average) {
        this.average = average;
    }

    public StudentGrade getGrade() {
        return grade;
    }

    public void setGrade(StudentGrade grade) {
        this.grade = grade;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match StudentAssignmentGrade(Parcel) exactly. The nested grade is
        // written as its own Parcelable and read back with StudentGrade's class loader.
        dest.writeString(this.courseId);
        dest.writeString(this.studentId);
        dest.writeParcelable(this.grade, flags);
        dest.writeString(this.studentImageUrl);
        dest.writeString(this.gender);
        dest.writeString(this.dob);
        dest.writeInt(this.viewPosition);
        // A missing average is replaced by an empty one before writing, so this object itself ends
        // up with a non-null average holding zeros, false and null strings.
        if (this.average == null) {
            average = new Average();
        }
        dest.writeInt(this.average.markingPeriod);
        dest.writeFloat(this.average.average);
        // The boolean goes as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.average.current ? (byte) 1 : (byte) 0);
        dest.writeString(this.average.averageType);
        dest.writeString(this.average.displayAverage);
        dest.writeFloat(this.average.avg);
    }

    public StudentAssignmentGrade() {
    }

    private StudentAssignmentGrade(Parcel in) {
        this.courseId = in.readString();
        this.studentId = in.readString();
        this.grade = in.readParcelable(StudentGrade.class.getClassLoader());
        this.studentImageUrl = in.readString();
        this.gender = in.readString();
        this.dob = in.readString();
        this.viewPosition = in.readInt();

        // An Average is always created on read. An entry parcelled with no average therefore comes
        // back with markingPeriod 0, average and avg 0.0, current false and null text fields,
        // never a null average.
        this.average = new Average();
        this.average.markingPeriod = in.readInt();
        this.average.average = in.readFloat();
        this.average.current = in.readByte() != 0;
        this.average.averageType = in.readString();
        this.average.displayAverage = in.readString();
        this.average.avg = in.readFloat();
    }

    /**
     * Two entries are equal when student id, course id and the grade's assignment id all match;
     * nulls are compared safely, and a null grade counts as a null assignment id. For example, the
     * same student and assignment under two course ids give two unequal entries. Any other type
     * compares false through Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StudentAssignmentGrade) {
            StudentAssignmentGrade sa = ((StudentAssignmentGrade) obj);
            return Objects.equals(sa.getStudentId(), studentId) && Objects.equals(sa.getCourseId(), courseId)
                    && Objects.equals(sa.grade == null ? null : sa.grade.getAssignmentId(), grade == null ? null : grade.getAssignmentId());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Hashes the same three values that equals compares, so equal entries land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(studentId, courseId, grade == null ? null : grade.getAssignmentId());
    }


    /**
     * Inner (non-static) class, so it is created from an enclosing instance, as both parcel
     * methods do; the outer class parcels its six fields in declaration order.
     */
    public class Average {

        @SerializedName("markingPeriod")
        private int markingPeriod;

        @SerializedName("average")
        private float average;

        @SerializedName("current")
        private boolean current;

        @SerializedName("averageType")
        private String averageType;

        @SerializedName("displayAverage")
        private String displayAverage;

        @SerializedName("avg")
        private float avg;

        public int getMarkingPeriod() {
            return markingPeriod;
        }

        public void setMarkingPeriod(int markingPeriod) {
            this.markingPeriod = markingPeriod;
        }

        public float getAverage() {
            return average;
        }

        public void setAverage(float average) {
            this.average = average;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public String getAverageType() {
            return averageType;
        }

        public void setAverageType(String averageType) {
            this.averageType = averageType;
        }

        public String getDisplayAverage() {
            return displayAverage;
        }

        public void setDisplayAverage(String displayAverage) {
            this.displayAverage = displayAverage;
        }

        public float getAvg() {
            return avg;
        }

        public void setAvg(float avg) {
            this.avg = avg;
        }
    }

}
