/*
 * Parcelable model of a challenge, flattened into one string array and one int array so it can
 * travel as an Intent extra. writeToParcel and CREATOR must agree on the position of every field.
 * Strings sit at indexes 0 to 10 and numbers at 0 to 4, with the challenger flag stored as 1 or 0.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A challenge between two students; challenger tells whether the signed-in user started it, and the
 * answered counts how far each side has played. type is a ViewType value in mixed lists.
 */
public class Challenge implements Parcelable {
    public String uid, challengeId, levelUid, subjectCode, subjectTitle, subjectImage, challengerId, challengerName,
            opponentId, opponentName, date;
    public int questionSet, challengerAnswered, opponentAnswered, type;
    public boolean challenger;

    public Challenge() {
    }

    public boolean isChallenger() {
        return challenger;
    }

    public int getChallengerAnswered() {
        return challengerAnswered;
    }

    public int getOpponentAnswered() {
        return opponentAnswered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here sets the indexes createFromParcel reads. A new field must be appended to
        // the same array on both sides, or every later index shifts and values land in the wrong
        // fields.
        dest.writeStringArray(new String[]{uid, challengeId, levelUid, subjectCode, subjectTitle, subjectImage,
                challengerId, challengerName, opponentId, opponentName, date});
        // Booleans have no slot in an int array, so challenger is written as 1 for true and 0 for
        // false. A challenge the signed-in user started gives n[4] == 1.
        dest.writeIntArray(new int[]{questionSet, challengerAnswered, opponentAnswered, type, challenger ? 1 : 0});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Challenge> CREATOR = new Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel in) {
            // Strings are read before ints because they were written first, and the two reads must
            // stay in that order.
            String[] f = in.createStringArray();
            int[] n = in.createIntArray();
            Challenge challenge = new Challenge();
            challenge.uid = f[0];
            challenge.challengeId = f[1];
            challenge.levelUid = f[2];
            challenge.subjectCode = f[3];
            challenge.subjectTitle = f[4];
            challenge.subjectImage = f[5];
            challenge.challengerId = f[6];
            challenge.challengerName = f[7];
            challenge.opponentId = f[8];
            challenge.opponentName = f[9];
            challenge.date = f[10];
            challenge.questionSet = n[0];
            challenge.challengerAnswered = n[1];
            challenge.opponentAnswered = n[2];
            challenge.type = n[3];
            // Any value other than 1 restores as false.
            challenge.challenger = n[4] == 1;
            return challenge;
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };
}
