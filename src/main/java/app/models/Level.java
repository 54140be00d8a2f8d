package app.models;

/**
 * An education level, or any other choice shown as a tab: code, uid and the name shown.
 */
public class Level {
    public String code, uid, name;

    /**
     * All three are strings, so swapping code, uid and name still compiles.
     */
    public Level(String code, String uid, String name) {
        this.code = code;
        this.uid = uid;
        this.name = name;
    }
}
