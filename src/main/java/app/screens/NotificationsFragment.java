/*
 * Shows incoming challenge notifications and opens the decision screen for the one picked.
 * onViewCreated binds the empty-state views, then registers this fragment on NotificationView for
 * both item selection and the empty-state callback before calling initializeNotification. The
 * empty-state interface comes from ChallengesRecyclerView, so this fragment handles it the same
 * way the challenges screen does.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.ChallengeNotification;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.activities.ChallengeDecision;
import com.pelvatro.quizyapp.components.ChallengesRecyclerView;
import com.pelvatro.quizyapp.components.NotificationView;
import com.pelvatro.quizyapp.components.views.BaseFragment;

public class NotificationsFragment extends BaseFragment implements NotificationView.OnNotificationItemSelected,
        ChallengesRecyclerView.OnNothingToDisplay{
    public NotificationView notificationView;
    public LinearLayout emptyContainer;
    public TextView emptyMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = view.findViewById(R.id.ch_nothing_to_display_cnt);
        emptyMessage = view.findViewById(R.id.ch_nothing_to_display_msg);
        notificationView = view.findViewById(R.id.notification_view);
        // Both listeners are registered before initializeNotification starts loading.
        notificationView.setOnNotificationItemSelected(this)
                .setOnNothingToDisplay(this)
                .initializeNotification();
    }

    @Override
    public void OnItemSelect(ChallengeNotification notification) {
        // The chosen notification travels as the notification_key extra for ChallengeDecision to
        // read.
        Intent challengeDecision = new Intent(getContext(), ChallengeDecision.class);
        challengeDecision.putExtra("notification_key",notification);
        startActivity(challengeDecision);
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed only when the view, its adapter and the ad all exist.
        if (notificationView != null){
            if(notificationView.getNotificationsAdapter() != null){
                if (notificationView.getNotificationsAdapter().getUnifiedNativeAd() != null){
                    notificationView.getNotificationsAdapter().getUnifiedNativeAd().destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNoData(boolean status) {
        // true shows the container with the no_notification text; false hides it.
        if(status){
            emptyContainer.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.no_notification));
        }else{
            emptyContainer.setVisibility(View.GONE);
        }
    }
}
