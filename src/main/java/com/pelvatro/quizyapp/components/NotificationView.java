/*
 * Loads the signed-in user's challenge notifications from the API and shows them as a vertical
 * list. initializeNotification shows a loading dialog, sets the layout manager and sends the
 * payload from getRequestPayload, with this view as the callback. onSuccess dismisses the dialog
 * and turns each server item into a ChallengeNotification holding a Challenge, an Opponent2
 * challenger and a Subject. It puts one ad slot first and then attaches a NotificationsAdapter
 * that carries the item-selected listener. onFailure and parse errors report through
 * onNothingToDisplay, and so does a successful response with no items.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.api.ApiCallback;
import app.storage.PreferencesManager;
import app.ui.dialogs.LoadingDialog;
import app.models.Challenge;
import app.models.ChallengeNotification;
import app.models.Opponent2;
import app.models.Subject;
import app.models.types.ViewType;

import com.pelvatro.quizyapp.components.adapters.NotificationsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationView extends RecyclerView implements ApiCallback {

    /**
     * Rows handed to the adapter in display order. onSuccess appends to this list and nothing in
     * this class clears it, so a second load adds its rows after the earlier ones.
     */
    public List<ChallengeNotification> notifications = new ArrayList<>();
    /**
     * Created only in initializeNotification. onFailure dismisses it without a null check, so a
     * failure callback needs initializeNotification to have run first.
     */
    public LoadingDialog progressDialog;
    /**
     * Listener type taken from ChallengesRecyclerView. Every call site checks it for null first.
     */
    public ChallengesRecyclerView.OnNothingToDisplay onNothingToDisplay;
    /**
     * Read only when onSuccess builds the adapter, so it must be set before the response arrives
     * if the rows are to get it.
     */
    public OnNotificationItemSelected onNotificationItemSelected;
    public NotificationsAdapter notificationsAdapter;
    public Context context;

    public NotificationView(Context context) {
        super(context);
        this.context = context;
    }
    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NotificationsAdapter getNotificationsAdapter() {
        return notificationsAdapter;
    }

    public ChallengesRecyclerView.OnNothingToDisplay getOnNothingToDisplay() {
        return onNothingToDisplay;
    }

    public OnNotificationItemSelected getOnNotificationItemSelected() {
        return onNotificationItemSelected;
    }

    /**
     * initialize notifications
     */
    public void initializeNotification() {
        // The dialog is shown before the request is sent, and each callback dismisses it.
        progressDialog = new LoadingDialog(context);
        progressDialog.showMessage("Loading notifications...");

        // Vertical and not reversed, so the ad slot is the top row.
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.setHasFixedSize(true);
        // Results come back through onSuccess or onFailure on this object.
        ApiHelper.sendRequest(getRequestPayload(), this);

    }

    /**
     * get request payload
     */
    private JSONObject getRequestPayload() {
        //build request
        JSONObject payload = new JSONObject();

        try {
            // The action value picks the server handler; the parameters go under "data".
            payload.put("action", "notifications@getNotifications");
            //add data
            JSONObject data = new JSONObject();
            // The empty-string concatenation turns userUid into a String, and a null userUid
            // becomes the text "null".
            data.put("user_uid", ""+PreferencesManager.getInstance(context).getUserData().userUid);

            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        // The payload is returned even after an exception, so it may be partial.
        return payload;
    }

    @Override
    public void onFailure(VolleyError error) {
        progressDialog.dismiss();
        // true is passed on failure, on a parse error and when a successful response has no
        // notifications.
        if(onNothingToDisplay != null) onNothingToDisplay.onNoData(true);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (progressDialog != null) progressDialog.dismiss();

        try {
            // A response with no "status", or with a false one, does nothing more: no adapter is
            // attached and onNoData is not called.
            if (response.has("status")) {
                if (response.getBoolean("status")) {
                    JSONArray data = response.getJSONArray("data");
                    JSONObject dataItem;

                    Subject subject;
                    Opponent2 opponent;
                    Challenge challenge;
                    ChallengeNotification notification;

                    JSONArray subjectArray, opponentArray, userCountryArray;
                    JSONObject subjectData, opponentData, userCountryData;
                    for (int x = 0; x < data.length(); x++){
                        // One ad slot goes first, added only when data has at least one item, so
                        // an empty array adds no ad slot.
                        if (x == 0) {
                            ChallengeNotification adSlot = new ChallengeNotification();
                            adSlot.type = ViewType.AD.value;
                            notifications.add(adSlot);
                        }
                        notification = new ChallengeNotification();
                        dataItem = data.getJSONObject(x);
                        challenge = new Challenge();

                        // getString throws JSONException when a key is missing. That ends the
                        // loop, and rows added earlier stay in the list without an adapter being
                        // attached.
                        challenge.challengeId = dataItem.getString("challenge_id");
                        challenge.uid = dataItem.getString("challenge_uid");
                        challenge.levelUid = dataItem.getString("level_uid");
                        challenge.subjectCode = dataItem.getString("subject_uid");
                        challenge.challengerId = dataItem.getString("challenger_uid");
                        challenge.date = dataItem.getString("challenge_date");

                        //challenger
                        subject = new Subject();
                        opponent = new Opponent2();
                        //opponent details
                        opponentArray = dataItem.getJSONArray("challenger");
                        // Only the first element of "challenger" is used. An empty array makes
                        // getJSONObject(0) throw JSONException.
                        opponentData = opponentArray.getJSONObject(0);
                        opponent.name = opponentData.getString("user_name");
                        opponent.email = opponentData.getString("user_email");
                        opponent.uid = opponentData.getString("user_uid");
                        opponent.userCountry = opponentData.getString("user_country");
                        opponent.profilePictureUrl = opponentData.getString("image_url");
                        opponent.level = opponentData.getString("level");
                        opponent.gender = opponentData.getString("gender");
                        opponent.schoolName = opponentData.getString("school_name");
                        opponent.schoolNickname = opponentData.getString("school_nick_name");

                        //subject details
                        subjectArray = dataItem.getJSONArray("subject");
                        subjectData = subjectArray.getJSONObject(0);
                        subject.name = subjectData.getString("subject_name");
                        subject.levelUid = subjectData.getString("level_uid");
                        subject.image = subjectData.getString("subject_image");
                        subject.subjectId = subjectData.getInt("subject_id");
                        subject.uid = subjectData.getString("subject_uid");

                        //get country details
                        userCountryArray = dataItem.getJSONArray("user_country");
                        userCountryData = userCountryArray.getJSONObject(0);
                        // The country name and flag come from the separate "user_country" array,
                        // not from the challenger object's own "user_country" string read above.
                        opponent.country = userCountryData.getString("COUNTRY_NAME");
                        opponent.countryFlagUrl = userCountryData.getString("COUNTRY_FLAG");

                        notification.challenge = challenge;
                        notification.challenger = opponent;
                        notification.course = subject;
                        // A notification row, set apart from the ad slot.
                        notification.type = ViewType.VIEW.value;

                        notifications.add(notification);
                    }

                    // Reached only when data is empty, because any item also adds the ad slot; the
                    // empty adapter is still attached.
                    if(notifications.size() < 1 && onNothingToDisplay != null) onNothingToDisplay.onNoData(true);
                    // The adapter gets this same list instance, and the item-selected listener is
                    // read at this point.
                    notificationsAdapter = new NotificationsAdapter(context, notifications, getOnNotificationItemSelected());
                    setAdapter(notificationsAdapter);
                }
            }
        }catch (JSONException e) {
            //error parsing now
            if(onNothingToDisplay != null) onNothingToDisplay.onNoData(true);
            e.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Setters return this so they can be chained before initializeNotification.
     */
    public NotificationView setOnNothingToDisplay(ChallengesRecyclerView.OnNothingToDisplay onNothingToDisplay) {
        this.onNothingToDisplay = onNothingToDisplay;
        return this;
    }

    public NotificationView setOnNotificationItemSelected(OnNotificationItemSelected onNotificationItemSelected) {
        this.onNotificationItemSelected = onNotificationItemSelected;
        return this;
    }

    /**
     * Callback for a tapped row; it reaches the adapter when the adapter is built.
     */
    public interface OnNotificationItemSelected{
        void OnItemSelect(ChallengeNotification notification);
    }

}
