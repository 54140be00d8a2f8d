/*
 * Shows notifications stored in the local database in a vertical list. onCreate loads the first
 * page, and each time the list stops at the bottom another page is appended to the same list. The
 * inner adapter shares that list with the activity, puts a native ad row at position 1 and moves
 * every later notification down by one. The ad callback stores the loaded ad on the activity so
 * onDestroy can release it. Tapping a row opens the detail screen with the notification as an
 * extra, and the share button sends the title and a plain-text description through a chooser.
 */
package com.pelvatro.quizyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import app.requests.ApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.models.notifications.AppNotification;
import app.storage.PreferencesManager;
import app.db.DatabaseHelper;
import app.api.NativeAdCallback;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.api.AppContext;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity {
    /**
     * The adapter keeps this same list object and the scroll listener appends to it. Reassigning
     * the field after the adapter is built would leave the adapter showing the old list.
     */
    public List<AppNotification> notifications = new ArrayList<>();
    public RecyclerView notificationsRecycler;
    public Toolbar toolbar;
    /**
     * Holds the most recently loaded ad, set by the adapter's onLoad and destroyed in onDestroy.
     */
    public UnifiedNativeAd nativeAd;
    public AppNotificationsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.notifications_activity);

        PreferencesManager.getInstance();
        toolbar = (Toolbar) findViewById(R.id.notification_appbar);
        setSupportActionBar(toolbar);

        // The up arrow and title are turned on only from API 19 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        notificationsRecycler = (RecyclerView) findViewById(R.id.notification_rv);

        notificationsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        notificationsRecycler.setHasFixedSize(true);
        // One helper serves the first load and every later page. It is closed after each query,
        // and the next load asks it for a writable database again.
        final DatabaseHelper dbHelper = new DatabaseHelper(this);

        // Loads the next page of notifications once the list is scrolled to the bottom
        notificationsRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when nothing is left below, and the idle
                // check limits loading to once per stop rather than once per scroll event.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The count already shown is passed where the first load passes 0. For
                    // example, with 20 rows loaded the call receives 20.
                    List<AppNotification> notificationList = dbHelper.loadNotifications(notifications.size(), dbHelper.getWritableDatabase());
                    // An empty result leaves the list and the adapter untouched, so each later
                    // stop at the end just repeats the query.
                    if (notificationList.size() > 0) {
                        notifications.addAll(notificationList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    dbHelper.close();
                }
            }
        });

        // This first call is made before the adapter exists, so the adapter receives this list
        // object.
        notifications = dbHelper.loadNotifications(0, dbHelper.getWritableDatabase());
        dbHelper.close();
        adapter = new AppNotificationsAdapter(this, notifications);
        notificationsRecycler.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // The field stays null when no ad has been loaded yet.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, which closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapts the shared notification list with one extra ad row, and receives the loaded ad
     * through NativeAdCallback.
     */
    public class AppNotificationsAdapter extends RecyclerView.Adapter implements NativeAdCallback {

        public List<AppNotification> items;
        public Activity activity;

        public AppNotificationsAdapter(Activity act, List<AppNotification>newsList) {
            activity = act;
            items = newsList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The view type is the position, so type 1 is the native ad row
            if (viewType != 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_notification_single_row, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_teplate_ad_layout, parent, false);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Converts a 10 dp gap below the ad row to pixels.
                layoutParams.bottomMargin = AppContext.dpToPx(10, NotificationsActivity.this);
                view.setLayoutParams(layoutParams);
            }
            // Both layouts use one holder class, so the fields for views missing from a layout
            // stay null.
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
            // Position 1 shows the ad, so each later position shows the notification one index
            // before it.
            if (position == 1) {
                // Passing this adapter as the callback routes the loaded ad to onLoad.
                ApiHelper.loadNativeAd(activity.getApplicationContext(), this, holder.adView, "NotificationsActivity.class");
            } else {
                // Examples: position 0 shows items[0], position 2 shows items[1], and position 3
                // shows items[2].
                int index = holder.getAdapterPosition();
                final AppNotification item = items.get(index > 1 ? index - 1 : index);
                holder.titleView.setText(item.title);
                holder.dateView.setText(item.date);

                try {
                    String desc = item.description;
                    // A description longer than 100 characters is cut to its first 100 characters
                    // plus four dots before HTML parsing. For example, a 250-character text shows
                    // characters 0–99.
                    if (desc.length() > 100) {
                        String subStr = desc.substring(0, 100) + "....";
                        holder.descriptionView.setText(Html.fromHtml(subStr));
                    } else {
                        holder.descriptionView.setText(Html.fromHtml(item.description));
                    }
                } catch (ArrayIndexOutOfBoundsException err) {
                    err.printStackTrace();
                } catch (IndexOutOfBoundsException err) {
                    err.printStackTrace();
                }
                // DiskCacheStrategy.ALL keeps both the fetched image and its resized version on
                // disk.
                Glide.with(NotificationsActivity.this).load(Uri.parse(item.imageUrl))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                holder.rootLayout.setOnClickListener(
                        v -> {
                            Intent intent = new Intent(activity, NotificationDetailsActivity.class);
                            // The notification object travels as an extra, so AppNotification has
                            // to be an extra-compatible type.
                            intent.putExtra("notification_key", item);
                            activity.startActivity(intent);
                        });
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Asterisks wrap the title, and Html.fromHtml turns the stored HTML
                        // description into plain text.
                        String message = "*" + item.title + "* \n\n" + Html.fromHtml(item.description).toString();

                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            String shareBody = message;
                            String shareSub = "Super Bible Messages";
                            share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                            // A download line is appended after the message body.
                            share.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n" + "Download Super Bible below. \n\n https://play.google.com/store/apps/details?id=com.example.messages" + "\n\n");
                            // The chooser lets the user pick the receiving app. Any failure here
                            // is ignored, and nothing is shared.
                            startActivity(Intent.createChooser(share, "Choose App To Share"));
                        } catch (Exception err) {
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The ad row adds one once there are two notifications to put it between.
            return items.size() > 1 ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only reused at the position it
            // was made for, and only type 1 gets the ad layout.
            return position;
        }

        @Override
        public void onLoad(UnifiedNativeAd unifiedNativeAd) {
            // Keeps the loaded ad on the activity so onDestroy can release it; a rebind's new ad
            // replaces the last one, which is released here.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = unifiedNativeAd;
        }

        /**
         * Looks up the views of both layouts in every holder. findViewById returns null for ids a
         * layout lacks, so no exception is thrown for them.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView descriptionView;
            public TextView dateView;
            public ImageView imageView;
            public TemplateView adView;
            public RelativeLayout rootLayout;
            public LinearLayout shareButton;

            public NotificationViewHolder(View v) {

                super(v);
                try {
                    titleView = (TextView) v.findViewById(R.id.notification_title);
                    dateView = (TextView) v.findViewById(R.id.notification_date);
                    descriptionView = (TextView) v.findViewById(R.id.notification_description);
                    imageView = (ImageView) v.findViewById(R.id.notification_image);
                    rootLayout = (RelativeLayout) v.findViewById(R.id.notification_root);
                    shareButton = (LinearLayout) v.findViewById(R.id.btn_share);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

                try {
                    // adView is set only when the holder wraps the ad layout.
                    adView = (TemplateView) v.findViewById(R.id.medium_ad);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }
    }
}
