/*
 * Parcelable school record carried as a five-string array. getName returns the full name.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class School implements Parcelable {
    public String uid, fullName, nickName, levelCode, countryUid;

    public School() {
    }

    /**
     * This returns fullName. The short form is kept separately in nickName.
     */
    public String getName() {
        return fullName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the indexes read back in createFromParcel: uid 0, fullName 1,
        // nickName 2, levelCode 3, countryUid 4.
        dest.writeStringArray(new String[]{uid, fullName, nickName, levelCode, countryUid});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            School school = new School();
            school.uid = f[0];
            school.fullName = f[1];
            school.nickName = f[2];
            school.levelCode = f[3];
            school.countryUid = f[4];
            return school;
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
