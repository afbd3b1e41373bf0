package com.eldadex.skedula.ui.mail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Recipient extends RealmObject implements Parcelable {

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @PrimaryKey
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("description")
    private String description;

    private Boolean checked;


    /**
     * A null flag is set to true on first read, so a new or unparcelled recipient reads as
     * checked.
     */
    public Boolean isChecked() {
        if (checked == null)
            checked = true;
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Recipient setEmail(String email) {
        this.email = email;
        return this;

    }

    public Recipient setUserName(String userName) {
        this.userName = userName;
        return this;

    }

    public Recipient setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Compares in lower case. A description of exactly "STUDENT" gives Student, any description
     * containing "parent" (e.g. "Parent of Ann") gives Parent, every other non-null one, even
     * empty, gives Staff, and a null one gives "".
     */
    public String getUserType() {
        if (getDescription() != null) {
            String desc = getDescription().toLowerCase();
            if (desc.equals("Student".toLowerCase()))
                return "Student";
            else if (desc.contains("Parent".toLowerCase())) {
                return "Parent";
            } else {
                return "Staff";
            }
        } else return "";
    }

    @Override
    public String toString() {
        return getUserName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order user name, description, email must match the read order in the parcel
        // constructor, or the fields land swapped.
        parcel.writeString(getUserName());
        parcel.writeString(getDescription());
        parcel.writeString(getEmail());
    }

    public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
        @Override
        public Recipient createFromParcel(Parcel in) {
            return new Recipient(in);
        }

        @Override
        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };

    private Recipient(Parcel parcel) {
        setUserName(parcel.readString());
        setDescription(parcel.readString());
        setEmail(parcel.readString());
    }


    public Recipient() {
    }

    @Override
    public boolean equals(Object o) {
        // When the inherited check fails, emails are compared ignoring case; a recipient with no
        // email only equals another if the inherited check passes.
        if (super.equals(o))
            return true;
        else {
            if (!(o instanceof Recipient) || getEmail() == null)
                return false;
            return getEmail().equalsIgnoreCase(((Recipient) o).getEmail());
        }
    }

    @Override
    public int hashCode() {
        String mail = getEmail();
        if (mail == null)
            return 0;
        int h = 0;
        // Built like String.hashCode but on case-folded characters, so emails that
        // equalsIgnoreCase matches hash alike: "A@b" and "a@B" give the same value. A null email
        // hashes to 0.
        for (int k = 0; k < mail.length(); k++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(mail.charAt(k)));
        return h;
    }

}
