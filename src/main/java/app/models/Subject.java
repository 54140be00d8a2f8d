/*
 * Parcelable subject record whose strings and numbers are written as two arrays. createFromParcel
 * reads both arrays back by position.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Subject implements Parcelable {
    public String uid, name, image, levelUid;
    public int subjectId, questionSet;
    public boolean isCoreSubject;

    public Subject() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{uid, name, image, levelUid});
        // isCoreSubject has no slot of its own type, so it is stored as 1 or 0 at index 2. It is
        // restored by comparing that value with 1.
        dest.writeIntArray(new int[]{subjectId, questionSet, isCoreSubject ? 1 : 0});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            // The ints are read second because they were written second. uid through levelUid come
            // from the strings, and subjectId and questionSet from the ints.
            int[] n = in.createIntArray();
            Subject subject = new Subject();
            subject.uid = f[0];
            subject.name = f[1];
            subject.image = f[2];
            subject.levelUid = f[3];
            subject.subjectId = n[0];
            subject.questionSet = n[1];
            subject.isCoreSubject = n[2] == 1;
            return subject;
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
