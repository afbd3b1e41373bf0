/*
 * One notification preference holding its type, whether it is blocked and a delay in minutes, read
 * from JSON by Gson and passed between Android components as a Parcelable. Each field is parceled
 * as a tagged value, and the creator casts them back in the same order.
 */
package com.eldadex.skedula.ui.classroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class NotificationSetting implements Parcelable {

    @Expose
    @SerializedName("notificationType")
    private String notificationType;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    @Expose
    @SerializedName("isBlocked")
    private boolean isBlocked;

    public boolean isIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    @Expose
    @SerializedName("delayInMinutes")
    private int delayInMinutes;

    public int getDelayInMinutes() {
        return delayInMinutes;
    }

    public void setDelayInMinutes(int delayInMinutes) {
        this.delayInMinutes = delayInMinutes;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue boxes each field and records its type, so readValue in the creator returns a
     * String, a Boolean and an Integer that cast back directly. The order must match
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.notificationType);
        dest.writeValue(this.isBlocked);
        dest.writeValue(this.delayInMinutes);
    }

    public static final Parcelable.Creator<NotificationSetting> CREATOR = new Parcelable.Creator<NotificationSetting>() {
        @Override
        public NotificationSetting createFromParcel(Parcel source) {
            NotificationSetting newSetting = new NotificationSetting();
            // Fields are assigned directly because the creator is nested in this class. Unboxing
            // the Boolean and Integer works because the written values come from primitives and
            // are never null.
            newSetting.notificationType = (String) source.readValue(String.class.getClassLoader());
            newSetting.isBlocked = (Boolean) source.readValue(boolean.class.getClassLoader());
            newSetting.delayInMinutes = (Integer) source.readValue(int.class.getClassLoader());

            return newSetting;
        }

        @Override
        public NotificationSetting[] newArray(int size) {
            return new NotificationSetting[size];
        }
    };
}
