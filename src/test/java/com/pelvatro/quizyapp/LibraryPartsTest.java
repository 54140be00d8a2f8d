/*
 * Tests library-level parts in isolation: the indirect outcome sender and its JSON, the
 * authenticated Volley request classes, the OneSignal subscription helper, and the loading and
 * layout dialogs. Recorder implements both the network client and the logger, so the outcome test
 * reads what was sent and logged without any network. LayoutDialogFragment takes its layout,
 * callback and animation from static fields, which the dialog test sets before each show.
 */
package com.pelvatro.quizyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import app.Logger;
import app.OutcomeNetworkClient;
import app.ResponseHandler;
import app.api.AuthFormRequest;
import app.api.AuthJsonRequest;
import app.api.OneSignalHelper;
import app.api.UsernameRequest;
import app.outcomes.IndirectOutcomeSender;
import app.outcomes.MeasureSourcesRequest;
import app.outcomes.model.OutcomeEventParams;
import app.outcomes.model.OutcomeSource;
import app.outcomes.model.OutcomeSourceBody;
import app.storage.PreferencesManager;
import app.ui.dialogs.LayoutDialogFragment;
import app.ui.dialogs.LoadingDialog;

import com.android.volley.Request;
import com.onesignal.OneSignal;
import com.pelvatro.quizyapp.activities.PlayTestBoardActivity;
import com.pelvatro.quizyapp.api.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LibraryPartsTest extends AppTest {

    /** The outcome service client and logger a caller hands in: records what goes through them. */
    static class Recorder implements OutcomeNetworkClient, Logger {
        /**
         * Each entry holds url, json and handler in that order, and is read back by index.
         */
        final List<Object[]> sent = new ArrayList<>();
        /**
         * Only the message is kept; the throwable is dropped.
         */
        final List<String> errors = new ArrayList<>();

        @Override
        public void send(String url, JSONObject json, ResponseHandler handler) {
            sent.add(new Object[]{url, json, handler});
        }

        @Override
        public void error(String message, Throwable throwable) {
            errors.add(message);
        }
    }

    @Test
    public void indirectOutcomeGoesToMeasureSourcesWithAppIdAndDeviceType() throws Exception {
        Recorder recorder = new Recorder();
        // One recorder is both the logger and, inside MeasureSourcesRequest, the client.
        IndirectOutcomeSender sender = new IndirectOutcomeSender(null, recorder, new MeasureSourcesRequest(recorder));
        ResponseHandler handler = new ResponseHandler() { };
        sender.sendIndirectOutcome("app-1", 1, new OutcomeEventParams("won", null, 2f, 0), handler);
        assertEquals(1, recorder.sent.size());
        assertEquals("outcomes/measure_sources", recorder.sent.get(0)[0]);
        // Time 0 is left out of the JSON, and weight 2f is written as 2.
        assertEquals("{\"id\":\"won\",\"weight\":2,\"app_id\":\"app-1\",\"device_type\":1}", recorder.sent.get(0)[1].toString());
        assertSame(handler, recorder.sent.get(0)[2]);

        // JSONObject rejects an infinite number, so building the body fails. Nothing new is sent,
        // sent stays at one entry and the logger gets the failure message.
        sender.sendIndirectOutcome("app-1", 1, new OutcomeEventParams("won", null, Float.POSITIVE_INFINITY, 0), handler);
        assertEquals(1, recorder.sent.size());
        assertEquals("Generating indirect outcome:JSON Failed.", recorder.errors.get(0));
    }

    @Test
    public void outcomeJsonOmitsMissingSourcesAndNonPositiveWeightAndTime() throws Exception {
        // Missing sources, a weight of 0 or less and a time of 0 or less are all left out. A
        // source with no bodies still appears as an empty object, and a direct body lists both id
        // arrays even when one is empty.
        assertEquals("{\"id\":\"won\"}", new OutcomeEventParams("won", null, 0f, 0).toJson().toString());
        assertEquals("{\"id\":\"won\",\"sources\":{}}", new OutcomeEventParams("won", new OutcomeSource(null, null), -1f, -5).toJson().toString());
        OutcomeSourceBody direct = new OutcomeSourceBody();
        direct.notificationIds.put("n1");
        assertEquals("{\"id\":\"won\",\"sources\":{\"direct\":{\"notification_ids\":[\"n1\"],\"in_app_message_ids\":[]}},"
                + "\"weight\":1.5,\"timestamp\":7}", new OutcomeEventParams("won", new OutcomeSource(direct, null), 1.5f, 7).toJson().toString());
    }

    @Test
    public void requestsCarryTheirHeadersParamsAndBodyType() throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance();
        UsernameRequest username = new UsernameRequest(Request.Method.POST, "http://127.0.0.1/u", r -> { }, e -> { }, prefs);
        // The username is read from the preferences when asked: empty before register, then the
        // new uid after it.
        assertEquals("", username.getParams().get("username"));
        String uid = register("r1", "Kofi Form").getString("user_uid");
        assertEquals("{Content-Type=application/x-www-form-urlencoded}", username.getHeaders().toString());
        assertEquals(uid, username.getParams().get("username"));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", username.getBodyContentType());

        AuthJsonRequest json = new AuthJsonRequest(Request.Method.POST, "http://127.0.0.1/j", new JSONObject(), r -> { }, e -> { }, prefs);
        AuthFormRequest form = new AuthFormRequest(Request.Method.POST, "http://127.0.0.1/f", new JSONObject(), r -> { }, e -> { }, prefs);
        // Authorization joins type and token with a space, so with neither set it is a single
        // space. The headers are built on each call, which is why setting the token afterwards
        // changes them.
        assertEquals(" ", json.getHeaders().get("Authorization"));
        prefs.setString("authentication_type_key", "Bearer");
        prefs.setString("authentication_token", "t0k");
        assertEquals("application/json;charset=utf-8", json.getHeaders().get("Content-Type"));
        assertEquals("Bearer t0k", json.getHeaders().get("Authorization"));
        assertEquals("application/x-www-form-urlencoded", form.getHeaders().get("Content-Type"));
        assertEquals("Bearer t0k", form.getHeaders().get("Authorization"));
        // Both classes report the JSON body type, even the form one, and the form body is the JSON
        // text.
        assertEquals("application/json; charset=utf-8", json.getBodyContentType());
        assertEquals("application/json; charset=utf-8", form.getBodyContentType());
        assertEquals("{}", new String(form.getBody()));
    }

    @Test
    public void oneSignalIdFailsBeforeStartAndIsNullAfter() {
        // After starting with a null context, the helper throws NullPointerException; with the app
        // context it returns null.
        OneSignal.startInit(null).init();
        try {
            new OneSignalHelper().getPermissionSubscriptionId();
            fail();
        } catch (NullPointerException expected) {
        }
        OneSignal.startInit(AppContext.getAppContext()).init();
        assertNull(new OneSignalHelper().getPermissionSubscriptionId());
    }

    @Test
    public void dialogsShowAsTheScreensUseThem() {
        PlayTestBoardActivity activity = start(PlayTestBoardActivity.class, new Intent());
        // The dialog is a non-cancelable ProgressDialog with the given message. LoadingDialog's
        // own isShowing stays false while it shows.
        LoadingDialog loading = new LoadingDialog(activity);
        loading.showMessage("Please wait...");
        ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertSame(loading.dialog, shown);
        assertTrue(shown.isShowing());
        assertFalse(loading.isShowing());
        assertFalse(shadowOf(shown).isCancelable());
        assertEquals("Please wait...", shadowOf(shown).getMessage().toString());
        loading.dismiss();
        assertFalse(shown.isShowing());

        List<Object[]> ready = new ArrayList<>();
        // These statics must be set before show. They persist, so the second dialog below reuses
        // the layout and callback.
        LayoutDialogFragment.layoutRes = R.layout.take_department_ui;
        LayoutDialogFragment.callback = (root, args) -> ready.add(new Object[]{root, args});
        LayoutDialogFragment.animStyle = R.style.DialogAnimation;
        LayoutDialogFragment dialog = new LayoutDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Advancing the clock lets the fragment transaction run, so the dialog exists and shows.
        advance(100);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(shadowOf(dialog.getDialog()).isCancelable());
        assertTrue(((View) ready.get(0)[0]).findViewById(R.id.button_ok) != null);
        assertSame(args, ready.get(0)[1]);
        assertEquals(R.style.DialogAnimation, dialog.getDialog().getWindow().getAttributes().windowAnimations);
        // Showing the dialog locked the activity to no-sensor orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // With animStyle -1 and the orientation reset first, the second dialog still fires the
        // callback but leaves the orientation unspecified.
        LayoutDialogFragment.animStyle = -1;
        new LayoutDialogFragment().show(activity.getSupportFragmentManager(), "plain");
        advance(100);
        assertEquals(2, ready.size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
