/*
 * Parcelable news notification whose setters map row column names onto its fields. In the parcel,
 * two ints come first and eight strings follow.
 */
package app.models.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored news notification, one row of the app_notifications table.
 */
public class AppNotification implements Parcelable {
    public int nid, viewed;
    public String code, title, description, imageUrl, actionText, actionUrl, actionTarget, date;

    public AppNotification() {
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The image url column value is stored in imageUrl.
     */
    public void setImageurl(String imageurl) {
        this.imageUrl = imageurl;
    }

    /**
     * The button text column value is stored in actionText.
     */
    public void setButtontext(String buttontext) {
        this.actionText = buttontext;
    }

    /**
     * The play store url column value is stored in actionUrl.
     */
    public void setPlaystoreurl(String playstoreurl) {
        this.actionUrl = playstoreurl;
    }

    /**
     * The app store url column value is stored in actionTarget, not in a url field of its own.
     */
    public void setAppstoreurl(String appstoreurl) {
        this.actionTarget = appstoreurl;
    }

    /**
     * The timestamp string is kept unchanged in date.
     */
    public void setTstamp(String tstamp) {
        this.date = tstamp;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the other models, the ints are written before the strings. The int array holds
        // nid at 0 and viewed at 1, and createFromParcel reads in this same order.
        dest.writeIntArray(new int[]{nid, viewed});
        dest.writeStringArray(new String[]{code, title, description, imageUrl, actionText, actionUrl, actionTarget, date});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppNotification> CREATOR = new Creator<AppNotification>() {
        @Override
        public AppNotification createFromParcel(Parcel in) {
            AppNotification notification = new AppNotification();
            // The int array is read first to match writeToParcel, and the string array second. In
            // the string array, code is at 0 and date at 7.
            int[] n = in.createIntArray();
            String[] f = in.createStringArray();
            notification.nid = n[0];
            notification.viewed = n[1];
            notification.code = f[0];
            notification.title = f[1];
            notification.description = f[2];
            notification.imageUrl = f[3];
            notification.actionText = f[4];
            notification.actionUrl = f[5];
            notification.actionTarget = f[6];
            notification.date = f[7];
            return notification;
        }

        @Override
        public AppNotification[] newArray(int size) {
            return new AppNotification[size];
        }
    };
}
