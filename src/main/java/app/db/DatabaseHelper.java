/*
 * Stores app notifications in one SQLite table and reads them back ten at a time. The helper
 * creates the table when the database is first created at version 1. loadNotifications runs
 * against a database handle supplied by the caller and maps each row into an AppNotification. It
 * then sets viewed to 1 on every row in the table, so reading any single page marks all stored
 * notifications as seen.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.models.notifications.AppNotification;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // The database file is data.db at schema version 1; the null argument selects the default
        // cursor factory.
        super(context,"data.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The viewed column starts at 0 and is set to 1 by loadNotifications. IF NOT EXISTS makes
        // running this statement again harmless.
        String exp = "CREATE TABLE IF NOT EXISTS `app_notifications`(\n" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "code VARCHAR NOT NULL,\n" +
                "title VARCHAR NOT NULL DEFAULT '',\n" +
                "description TEXT NOT NULL DEFAULT '',\n" +
                "imageurl TEXT NULL DEFAULT '',\n" +
                "buttontext VARCHAR NULL DEFAULT '',\n" +
                "playstoreurl NULL DEFAULT '',\n" +
                "appstoreurl NULL DEFAULT '',\n" +
                "tstamp VARCHAR DEFAULT NULL,\n" +
                "viewed INTEGER NOT NULL DEFAULT 0\n" +
                ")";
        sqLiteDatabase.execSQL(exp);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * The offset is concatenated into the SQL text rather than bound as a parameter. An
     * SQLException yields whatever rows were collected before the failure, so a failing query
     * returns an empty list.
     */
    public List<AppNotification> loadNotifications(int offset,SQLiteDatabase db){
        List<AppNotification> notificationList = new ArrayList<>();
        try {
            // Skips offset rows and returns up to 10, so callers step by pages with multiples of 10.
            // GROUP BY code keeps one row per code.
            String query = "SELECT * FROM app_notifications GROUP BY code ORDER BY _id DESC LIMIT " + offset + ",10";
            // With offset 20 the query ends in "LIMIT 20,10" and yields rows 21 to 30 of the
            // grouped, newest-first result.
            Cursor cursor = db.rawQuery(query,null);
            // An empty result skips the loop but still closes the cursor in the else branch.
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    AppNotification notification = new AppNotification();
                    // Columns are looked up by name on each row, so their order in the table does
                    // not matter.
                    notification.setNid(cursor.getInt(cursor.getColumnIndex("_id")));
                    notification.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    notification.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
                    notification.setButtontext(cursor.getString(cursor.getColumnIndex("buttontext")));
                    notification.setPlaystoreurl(cursor.getString(cursor.getColumnIndex("playstoreurl")));
                    notification.setAppstoreurl(cursor.getString(cursor.getColumnIndex("appstoreurl")));
                    notification.setTstamp(cursor.getString(cursor.getColumnIndex("tstamp")));
                    // viewed is read before the UPDATE below runs, so the returned items show each
                    // row's state from before this call.
                    notification.setViewed(cursor.getInt(cursor.getColumnIndex("viewed")));
                    notificationList.add(notification);
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            //mark all past notifications as seen
            db.execSQL("UPDATE app_notifications SET viewed=1");
        }catch (SQLException ex){
            // An error in either the query or the UPDATE is printed and swallowed, so the caller
            // never sees it.
            ex.printStackTrace();
        }
        return notificationList;
    }
}
