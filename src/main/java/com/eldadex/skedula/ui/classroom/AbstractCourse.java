package com.eldadex.skedula.ui.classroom;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the home list and the course screens share of a course and a classroom: the title, the id
 * and whether the course's permissions were loaded. Subclasses parcel the title themselves.
 */
public abstract class AbstractCourse implements Parcelable {

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Whether the row's buttons are shown in the home list; not part of the course's data.
     */
    private transient boolean open;

    public AbstractCourse() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public abstract String getId();

    public abstract boolean arePermissionsFetched();

    public abstract void setPermissionsFetched(boolean permissionsFetched);
}
