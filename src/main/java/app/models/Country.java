/*
 * Parcelable country record whose seven values travel as one string array in constructor order.
 */
package app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of residence; continent and capital make the user's timezone.
 */
public class Country implements Parcelable {
    public String uid, name, flagUrl, dialCode, region, continent, capital;

    public Country(String uid, String name, String flagUrl, String dialCode, String region, String continent, String capital) {
        this.uid = uid;
        this.name = name;
        this.flagUrl = flagUrl;
        this.dialCode = dialCode;
        this.region = region;
        this.continent = continent;
        this.capital = capital;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order matches the constructor's parameters, so createFromParcel can pass f[0]
        // to f[6] straight through. Reordering either side swaps fields without any error.
        dest.writeStringArray(new String[]{uid, name, flagUrl, dialCode, region, continent, capital});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            // This expects the seven-entry array written above. The uid comes from f[0] and the
            // capital from f[6].
            return new Country(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
