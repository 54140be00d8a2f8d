/*
 * Plain record holding a department's uid, name and level uid.
 */
package app.models;

public class Department {
    public String uid, name, levelUid;
}
