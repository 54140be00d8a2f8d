package app.models;

/**
 * The signed-in student's stored profile. Screens read some values under more than one name, so
 * PreferencesManager.getUserData fills each name.
 */
public class UserProfile {
    public String uid, userUid, name, fullName, userName, userNick, imageUrl, photoUrl, profilePictureUrl,
            levelCode, levelUid, levelPost, levelName, gender, schoolNickName, schoolNick, schoolFullName, schoolName,
            form, levelRow, level, platform, source, department, programUid, countryFlag, countryUid, countryName,
            schoolLocation;
    /**
     * creditLimit is 0 until it is set, and setCreditLimit assigns without any range check.
     */
    public int creditLimit;

    public void setCreditLimit(int creditLimit) {
        this.creditLimit = creditLimit;
    }
}
