/*
 * Parcelable student record whose fifteen strings travel as one array, followed by the type int.
 * createFromParcel rebuilds the object by array index.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student: the signed-in user, an opponent or a challenger. type is a ViewType value in mixed lists.
 */
public class Opponent2 implements Parcelable {
    public String uid, name, email, profilePictureUrl, schoolNickname, schoolName, course, level, country,
            countryFlagUrl, countryUid, userCountry, onlineStatus, gender, info;
    public int type;

    public Opponent2() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value's position here is the index createFromParcel reads back; for example, email
        // is at 2 and info at 14. A new string must take the same position on both sides.
        dest.writeStringArray(new String[]{uid, name, email, profilePictureUrl, schoolNickname, schoolName, course,
                level, country, countryFlagUrl, countryUid, userCountry, onlineStatus, gender, info});
        // type is written after the array and must be read after it. An ad-slot row from
        // ApiHelper.parseOpponents has only type set, so all its strings are null.
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Opponent2> CREATOR = new Creator<Opponent2>() {
        @Override
        public Opponent2 createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            // Fields are assigned one by one because the class has only the empty constructor.
            Opponent2 user = new Opponent2();
            user.uid = f[0];
            user.name = f[1];
            user.email = f[2];
            user.profilePictureUrl = f[3];
            user.schoolNickname = f[4];
            user.schoolName = f[5];
            user.course = f[6];
            user.level = f[7];
            user.country = f[8];
            user.countryFlagUrl = f[9];
            user.countryUid = f[10];
            user.userCountry = f[11];
            user.onlineStatus = f[12];
            user.gender = f[13];
            user.info = f[14];
            user.type = in.readInt();
            return user;
        }

        @Override
        public Opponent2[] newArray(int size) {
            return new Opponent2[size];
        }
    };
}
