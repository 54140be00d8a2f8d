/*
 * Drives a list of ChallengeNotification items where each item's type decides whether its row is a
 * NotificationItem or a small native ad template. getItemViewType hands that type to
 * onCreateViewHolder, and onBindViewHolder repeats the same test to either fill the row with the
 * notification and its selection callback or request an ad for the template. Finished ad loads
 * come back through onLoad, which keeps only the latest ad in a public field shared by all ad
 * rows.
 */
package com.pelvatro.quizyapp.components.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.requests.ApiHelper;

import app.api.NativeAdCallback;
import app.models.ChallengeNotification;
import app.models.types.ViewType;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.NotificationView;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.pelvatro.quizyapp.components.views.NotificationItem;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NativeAdCallback {
    public Context context;
    public List<ChallengeNotification> notifications;
    public NotificationView.OnNotificationItemSelected onNotificationItemSelected;

    public NotificationsAdapter(Context context, List<ChallengeNotification> notifications, NotificationView.OnNotificationItemSelected onNotificationItemSelected) {
        this.context = context;
        this.notifications = notifications;
        this.onNotificationItemSelected = onNotificationItemSelected;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        return notifications.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding depends on the item's type still matching the viewType the holder was created
        // with, since each branch reads a different holder field.
        ChallengeNotification notification = notifications.get(holder.getAdapterPosition());
        // type 0 is a notification row, any other type is a native ad slot
        if (notification.type == ViewType.VIEW.value) {
            ((NotificationViewHolder) holder).notificationItem.setItem(notification, onNotificationItemSelected);
        } else {
            // Needs an Activity as context; an ad is requested on every bind of an ad row, so
            // scrolling an ad row back into view loads again.
            ApiHelper.loadAds((Activity) context, ((NotificationViewHolder) holder).templateView, null, this, "");
        }
    }


    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a slot rather than a notification.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewType.VIEW.value) {
            NotificationItem notificationItem = new NotificationItem(context);
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // The top margin is in pixels and spaces notification rows 5 px apart; ad rows keep
            // the template's own layout parameters.
            p.topMargin = 5;
            notificationItem.setLayoutParams(p);
            holder = new NotificationViewHolder(notificationItem);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_native_small_template, parent, false);
            holder = new NotificationViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public UnifiedNativeAd unifiedNativeAd;

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public NotificationItem notificationItem;
        public TemplateView templateView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            try {
                // For ad rows the template view is not a NotificationItem, so the caught cast
                // failure leaves notificationItem null.
                notificationItem = (NotificationItem) itemView;
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // Looks up the ad template by id; the field is used only when binding ad rows.
                templateView = itemView.findViewById(R.id.small_add);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
}
