/*
 * Parcelable wrapper that pairs a received challenge with its challenger and course. It is written
 * as the type int followed by three nested parcelables, and createFromParcel reads them back in
 * the same order.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A challenge sent to the user: who challenges, in which course. type is a ViewType value.
 */
public class ChallengeNotification implements Parcelable {
    public int type;
    public Opponent2 challenger;
    public Subject course;
    public Challenge challenge;

    public ChallengeNotification() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // writeParcelable stores each nested object's class name so that readParcelable can
        // rebuild it. A null field is written as null and reads back as null.
        dest.writeParcelable(challenger, flags);
        dest.writeParcelable(course, flags);
        dest.writeParcelable(challenge, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChallengeNotification> CREATOR = new Creator<ChallengeNotification>() {
        @Override
        public ChallengeNotification createFromParcel(Parcel in) {
            ChallengeNotification notification = new ChallengeNotification();
            // The model classes' loader lets readParcelable find Opponent2, Subject and Challenge
            // when unmarshalling.
            ClassLoader loader = ChallengeNotification.class.getClassLoader();
            // The reads follow the exact write order of type, challenger, course and challenge.
            // Swapping any two would hand the wrong bytes to each creator.
            notification.type = in.readInt();
            notification.challenger = in.readParcelable(loader);
            notification.course = in.readParcelable(loader);
            notification.challenge = in.readParcelable(loader);
            return notification;
        }

        @Override
        public ChallengeNotification[] newArray(int size) {
            return new ChallengeNotification[size];
        }
    };
}
