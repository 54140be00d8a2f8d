/*
 * Shows suggested opponents for a subject as a vertical list, with a SwipeRefreshLayout showing
 * the load state. Callers set the refresh layout, and set either the subject or a custom payload,
 * before calling initializeOpponents. initializeOpponents turns the refresh spinner on, picks the
 * payload and sends it from a one-off background thread. onSuccess builds an OpponentsAdapter from
 * ApiHelper.parseOpponents and posts setAdapter and onFinish(true) to the main looper. onFailure
 * stops the spinner and reports false, and reloadOpponents clears the current adapter and runs the
 * load again.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.requests.ApiHelper;

import com.android.volley.VolleyError;
import app.api.ApiCallback;
import app.storage.PreferencesManager;
import app.models.Opponent2;
import app.models.Subject;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.adapters.OpponentsAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Opponents extends RecyclerView implements ApiCallback {

    public Subject subject;
    public ExecutorService service;
    public PreferencesManager preferencesManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as "limit" in the default payload. A custom payload ignores this value.
     */
    public int limit = 20;
    public OpponentsAdapter opponentsAdapter;
    public OnOpponentFetched opponentFetched;
    public OpponentClickListener opponentClickListener;
    /**
     * When non-null it is sent exactly as given in place of the default payload.
     */
    public JSONObject customPayload;
    public Context context;

    public Opponents(Context context) {
        super(context);
        this.context = context;
    }

    public Opponents(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttributes(attrs);
    }

    public Opponents(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributes(attrs);
    }

    public JSONObject getCustomPayload() {
        return customPayload;
    }

    public OnOpponentFetched getOpponentFetched() {
        return opponentFetched;
    }

    public OpponentsAdapter getOpponentsAdapter() {
        return opponentsAdapter;
    }

    public Subject getSubject() {
        return subject;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * initializes opponents
     */
    public void initializeOpponents() {
        // Each call makes a new single-thread pool, which is shut down once its one task is
        // handed over, so its thread ends after sending the request.
        service = Executors.newFixedThreadPool(1);
        // Must be assigned before getRequestPayload runs, because that method reads it.
        preferencesManager = PreferencesManager.getInstance(context);
        // swipeRefreshLayout must already be set. Both callbacks also call it without a null
        // check.
        swipeRefreshLayout.setRefreshing(true);

        this.setHasFixedSize(true);
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The default payload is built only when no custom one is set. Building it dereferences
        // subject, so subject is needed only in that case.
        final JSONObject payload = getCustomPayload() != null ? getCustomPayload() : getRequestPayload();
        // The request is sent from the executor's thread rather than the caller's thread.
        service.execute(new Runnable() {
            @Override
            public void run() {
                ApiHelper.sendRequest(payload, Opponents.this);
            }
        });
        // shutdown still lets the queued task run but accepts no more tasks.
        service.shutdown();
    }

    private JSONObject getRequestPayload() {
        //build request
        JSONObject payload = new JSONObject();

        try {
            payload.put("action", "user@getSuggestionOponents");
            //add data
            JSONObject data = new JSONObject();
            data.put("limit", limit);
            // Only JSONException is caught here, so preferencesManager, its user data and subject
            // must all be non-null.
            data.put("user_uid", preferencesManager.getUserData().userUid);
            data.put("subject_uid", subject.uid );
            // The subject's isCoreSubject value is sent as "is_core_subject".
            data.put("is_core_subject", subject.isCoreSubject );

            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    @Override
    public void onFailure(VolleyError error) {
        // The old adapter and its items are left in place on failure.
        swipeRefreshLayout.setRefreshing(false);
        if(opponentFetched != null) opponentFetched.onFinish(false);
    }

    @Override
    public void onSuccess(final JSONObject response) {
        swipeRefreshLayout.setRefreshing(false);
        // The adapter is built in the callback. Attaching it and notifying the listener are posted
        // to the main looper, so both run on the main thread whatever thread delivered the
        // response.
        opponentsAdapter = new OpponentsAdapter(context, ApiHelper.parseOpponents(response, true), opponentClickListener);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                setAdapter(opponentsAdapter);
                if(opponentFetched != null) { opponentFetched.onFinish(true); }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * reloads opponents
     */
    public void reloadOpponents() {
        // Does nothing until a first success has created an adapter. The old adapter is emptied
        // first, and a successful reload replaces it with a new one.
        if(opponentsAdapter != null) {
            opponentsAdapter.clearItems();
            initializeOpponents();
        }
    }

    private void setAttributes(AttributeSet attributeSet) {
        // Reads this view's XML attributes; the TypedArray is recycled in finally even if reading
        // fails.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Opponents, 0, 0);
        try{
            // 20 is used when the attribute is absent.
            limit = typedArray.getInt(R.styleable.Opponents_limit, 20);
        }finally{
            typedArray.recycle();
        }
    }


    /**
     * Read when onSuccess builds the adapter, so set it before the load finishes.
     */
    public Opponents setOpponentClickListener(OpponentClickListener opponentClickListener) {
        this.opponentClickListener = opponentClickListener;
        return this;
    }

    public Opponents setOpponentFetched(OnOpponentFetched opponentFetched) {
        this.opponentFetched = opponentFetched;
        return this;
    }

    public Opponents setSubject(Subject subject) {
        this.subject = subject;
        return this;
    }

    public Opponents setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public Opponents setCustomPayload(JSONObject customPayload) {
        this.customPayload = customPayload;
        return this;
    }

    public interface OpponentClickListener {
        void onOpponentClicked(Opponent2 opponent);
    }

    /**
     * Receives true after the adapter is attached on the main thread, or false on a request
     * failure.
     */
    public interface OnOpponentFetched {
        void onFinish(boolean success);
    }
}
