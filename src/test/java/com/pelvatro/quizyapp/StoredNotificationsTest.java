/*
 * Robolectric tests for notifications kept in the app's local database. The store helper writes
 * rows straight into the app_notifications table through DatabaseHelper and returns the open
 * database, so tests can check the viewed flags. The tests cover three areas. First, paging ten
 * notifications at a time with an ad row at list position 1. Second, how loadNotifications pages
 * by offset and collapses duplicate codes. Third, the details screen's text, action, share menu
 * and timed ad refresh, which stops while the activity is paused.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import app.models.notifications.AppNotification;

import com.pelvatro.quizyapp.activities.NotificationDetailsActivity;
import com.pelvatro.quizyapp.activities.NotificationsActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StoredNotificationsTest extends AppTest {

    /** Stores one notification per code, titled "News " + code, newest last. */
    static SQLiteDatabase store(String... codes) {
        // Values are bound as parameters. Every row gets the same timestamp and an image URL on
        // the local server.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String code : codes) {
            db.execSQL("INSERT INTO app_notifications(code,title,description,imageurl,tstamp) VALUES(?,?,?,?,?)", new Object[]{code,
                    "News " + code, "About " + code, "http://127.0.0.1:18089/img/" + code + ".png", "2024-05-01"});
        }
        return db;
    }

    @Test
    public void storedNotificationsAreListedTenAtATimeAroundTheAdRow() throws Exception {
        List<String> codes = new ArrayList<>();
        for (int i = 1; i <= 12; i++) codes.add("N" + i);
        SQLiteDatabase db = store(codes.toArray(new String[0]));
        register("drawer-kofi", "Kofi Boateng");
        // The notifications screen is reached through the drawer's notification item. The intent
        // that item starts is then used to open the screen.
        MainActivity main = start(MainActivity.class, new Intent());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notification, 0);
        Intent opened = nextStarted(main);
        assertEquals(NotificationsActivity.class.getName(), opened.getComponent().getClassName());
        NotificationsActivity activity = start(NotificationsActivity.class, opened);
        RecyclerView list = activity.notificationsRecycler;
        // There are twelve stored rows, but the first page holds ten notifications plus the ad row
        // at position 1, giving 11 items. After that load no stored row is still unviewed,
        // including the two not yet shown.
        assertEquals(11, list.getAdapter().getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.medium_ad));
        assertEquals(0, db.rawQuery("SELECT * FROM app_notifications WHERE viewed=0", null).getCount());

        // Scrolling to the end should load the last two notifications. The clock moves one second
        // per check until the count reaches 13: twelve notifications plus the ad.
        list.smoothScrollToPosition(10);
        waitFor(() -> {
            advance(1000);
            return list.getAdapter().getItemCount() == 13;
        });
        List<String> shown = new ArrayList<>();
        // Position 1 is the ad, so it is skipped. The other twelve titles run newest first, from
        // News N12 down to News N1, with no repeats.
        for (int i = 0; i < 13; i++) {
            if (i != 1) shown.add(texts(ChallengesTest.row(list, i)).get(0));
        }
        assertEquals("News N12", shown.get(0));
        assertEquals("News N1", shown.get(11));
        assertEquals(12, new java.util.HashSet<>(shown).size());

        // Position 2 holds the second notification, after the ad, so clicking it must open details
        // for News N11.
        ChallengesTest.row(list, 2).findViewById(R.id.notification_root).performClick();
        Intent details = nextStarted(activity);
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("News N11", ((AppNotification) details.getParcelableExtra("notification_key")).title);
    }

    @Test
    public void loadNotificationsPagesByRowOffsetKeepsOneRowPerCodeAndMarksThemViewed() {
        // The twelve inserts hold only eleven codes because B appears twice, so at most 11 rows
        // are expected across all pages.
        SQLiteDatabase db = store("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "B");
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Offset 0 gives ten rows, newest first by nid. Offset 10 gives the one row left, and
        // offset 11 gives none. The first page comes back unviewed, yet the later row already
        // reads viewed 1, so the first call marked rows beyond its own page.
        List<AppNotification> first = helper.loadNotifications(0, db);
        assertEquals(10, first.size());
        assertTrue(first.get(0).nid > first.get(9).nid);
        assertEquals(0, first.get(0).viewed);
        List<AppNotification> next = helper.loadNotifications(10, db);
        assertEquals(1, next.size());
        assertEquals(1, next.get(0).viewed);
        List<String> codes = new ArrayList<>();
        for (AppNotification n : first) codes.add(n.code);
        codes.add(next.get(0).code);
        assertEquals(11, new java.util.HashSet<>(codes).size());
        assertTrue(helper.loadNotifications(11, db).isEmpty());
    }

    /** A native ad that records whether it was destroyed. */
    static class Ad extends UnifiedNativeAd {
        /**
         * This is set by destroy, so the test can tell that a replaced ad was released.
         */
        boolean destroyed;

        public String getHeadline() { return "Ad"; }
        public String getBody() { return null; }
        public String getCallToAction() { return null; }
        public String getAdvertiser() { return null; }
        public NativeAd.Image getIcon() { return null; }
        public Double getStarRating() { return null; }
        public void destroy() { destroyed = true; }
    }

    @Test
    public void notificationDetailsShowTheNotificationItsActionShareAndRefreshTheAd() {
        AppNotification notification = new AppNotification();
        notification.title = "New questions";
        // The description holds HTML markup, and the screen is expected to show it as the plain
        // text Fifty more.
        notification.description = "<b>Fifty</b> more";
        notification.date = "2024-05-01";
        notification.imageUrl = "http://127.0.0.1:18089/img/news.png";
        notification.actionText = "Update";
        notification.actionUrl = "https://play.google.com/store/apps/details?id=com.pelvatro.quizyapp";
        notification.actionTarget = "";
        Ad first = new Ad(), second = new Ad();
        // The ad handed to fillNextLoad is the one the screen's first ad load should receive. The
        // wait also covers downloading the image from the local server.
        AdLoader.fillNextLoad(first);
        ActivityController<NotificationDetailsActivity> controller = Robolectric.buildActivity(NotificationDetailsActivity.class,
                new Intent().putExtra("notification_key", notification)).setup();
        NotificationDetailsActivity details = controller.get();
        waitFor(() -> details.nativeAd == first && ((ImageView) details.findViewById(R.id.image)).getDrawable() != null);
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("New questions", "Fifty more", "2024-05-01", "Update")));

        details.findViewById(R.id.action_button).performClick();
        assertEquals(notification.actionUrl, nextStarted(details).getDataString());
        assertTrue(details.toolbar.getMenu().findItem(R.id.btn_share).isVisible());
        shadowOf(details).clickMenuItem(R.id.btn_share);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does. The
        // share text starts with the title between asterisks, then a space, a blank line and the
        // plain description.
        Intent share = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*New questions* \n\nFifty more"));

        AdLoader.fillNextLoad(second);
        // Seventy seconds allows one refresh: the second ad must replace the first, and the first
        // must be destroyed.
        advance(70000);
        waitFor(() -> details.nativeAd == second);
        assertTrue(first.destroyed);
        // While the screen is paused, 140 seconds pass with no refresh, so the third ad is never
        // shown and the second one stays.
        controller.pause();
        AdLoader.fillNextLoad(new Ad());
        advance(140000);
        assertEquals(second, details.nativeAd);
        controller.resume();

        // Both the home item and the back press must finish the screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
        NotificationDetailsActivity other = start(NotificationDetailsActivity.class, new Intent().putExtra("notification_key", notification));
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
