/*
 * An ArrayList of HomeDataStudent that can be passed through a Parcel. writeToParcel writes the
 * whole list with writeList. CREATOR rebuilds it through the private constructor, which reads the
 * elements back in the same order.
 */
package com.eldadex.skedula.viewcomponents.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Extended array list of home data students
 */
public class HomeDataList extends ArrayList<HomeDataStudent> implements android.os.Parcelable {

    public HomeDataList() {
    }

    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this);
    }

    public static final Parcelable.Creator<HomeDataList> CREATOR
            = new Parcelable.Creator<HomeDataList>() {
        public HomeDataList createFromParcel(Parcel in) {
            return new HomeDataList(in);
        }

        public HomeDataList[] newArray(int size) {
            return new HomeDataList[size];
        }
    };

    @SuppressWarnings("unchecked")
    private HomeDataList(Parcel in) {
        // HomeDataStudent's class loader is needed so readList can resolve the elements' class.
        in.readList(this, HomeDataStudent.class.getClassLoader());
    }

}
