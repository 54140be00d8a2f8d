/*
 * Static helpers that send Volley requests to the quiz backend, load AdMob native and banner ads,
 * and turn JSON replies into model lists. sendRequest and sendGetRequest both go through send.
 * send builds a request from the api_url string plus a query and queues it on the shared
 * NetworkManager, creating that manager on first use. Each reply reaches the callback's onSuccess
 * or onFailure. The parse methods read the reply's data array and return an empty list when that
 * array is absent.
 */
package app.requests;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.api.AdFallbackListener;
import app.api.ApiCallback;
import app.api.AuthJsonRequest;
import app.api.NativeAdBinder;
import app.api.NativeAdCallback;
import app.api.NetworkManager;
import app.api.TemplateAdListener;
import app.api.TemplateNativeAdListener;
import app.models.Country;
import app.models.Opponent2;
import app.models.School;
import app.models.types.ViewType;
import app.storage.PreferencesManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.api.AppContext;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the quiz backend at the api_url setting, loads the ads, and parses the replies the
 * screens share.
 */
public class ApiHelper {

    /**
     * Posts {"action": ..., "data": ...} to the API; a null callback ignores the reply.
     */
    public static void sendRequest(JSONObject request, ApiCallback callback) {
        // With an empty query, the body is posted to the bare api_url address.
        send(Request.Method.POST, "", request, callback);
    }

    /**
     * GETs the API address followed by the query, e.g. "?action=levels@getLevels".
     */
    public static void sendGetRequest(String query, ApiCallback callback) {
        // A GET carries no body, so every parameter must be in the query string.
        send(Request.Method.GET, query, null, callback);
    }

    /**
     * This is the single path shared by the POST and GET helpers.
     */
    private static void send(int method, String query, JSONObject body, ApiCallback callback) {
        Context context = AppContext.getAppContext();
        // The query is appended verbatim to api_url, so the query must supply its own separator.
        // The request is also given the PreferencesManager instance.
        AuthJsonRequest request = new AuthJsonRequest(method, context.getString(R.string.api_url) + query, body,
                response -> {
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    if (callback != null) callback.onFailure(error);
                }, PreferencesManager.getInstance(context));
        // The first attempt times out after 30000 ms. The single retry gets 30000 + 30000 × 1.0 =
        // 60000 ms, so an unresponsive server reaches onFailure after roughly 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The shared NetworkManager is created on the first send, and later sends reuse its queue.
        if (NetworkManager.instance == null) {
            NetworkManager.instance = new NetworkManager();
        }
        NetworkManager.instance.getRequestQueue().add(request);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Loads a native ad into the template; when none comes, the banner is loaded in its place.
     */
    public static void loadAds(Activity activity, TemplateView templateView, AdView bannerAd, NativeAdCallback callback, String tag) {
        // The ad unit id comes from admob_native_id. NativeAdBinder receives a loaded ad, and
        // AdFallbackListener is given the banner for the case where no native ad arrives.
        new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id))
                .forUnifiedNativeAd(new NativeAdBinder(callback, templateView, activity))
                .withAdListener(new AdFallbackListener(bannerAd, templateView, tag))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a native ad into the template, which hides itself when none comes.
     */
    public static void loadNativeAd(Context context, NativeAdCallback callback, TemplateView templateView, String tag) {
        // This uses the same ad unit as loadAds, with no banner involved.
        new AdLoader.Builder(context, context.getString(R.string.admob_native_id))
                .forUnifiedNativeAd(new TemplateNativeAdListener(templateView, callback))
                .withAdListener(new TemplateAdListener(templateView, tag))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static BandwidthMeter getBandwidthMeter() {
        // Each call builds a fresh meter, so callers do not share readings.
        return new DefaultBandwidthMeter();
    }

    public static List<Country> parseCountries(JSONObject response) {
        List<Country> countries = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        // The null check sits in the loop condition, so a missing data array yields an empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            // Each element is expected to be a JSON object. optString returns an empty string for
            // any absent key.
            JSONObject item = data.optJSONObject(i);
            // Countries use upper-case keys, unlike the lower-case keys of schools and opponents.
            countries.add(new Country(item.optString("COUNTRY_UID"), item.optString("COUNTRY_NAME"),
                    item.optString("COUNTRY_FLAG"), item.optString("COUNTRY_DIAL_CODE"), item.optString("COUNTRY_REGION"),
                    item.optString("COUNTRY_CONTINENT"), item.optString("COUNTRY_CAPITAL")));
        }
        return countries;
    }

    public static List<School> parseSchools(JSONObject response) {
        List<School> schools = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            School school = new School();
            school.uid = item.optString("school_uid");
            school.fullName = item.optString("school_full_name");
            school.nickName = item.optString("school_nick_name");
            school.levelCode = item.optString("level_code");
            school.countryUid = item.optString("school_country_uid");
            schools.add(school);
        }
        return schools;
    }

    /**
     * Opponents from the reply's data; with ad slots, one follows every fifth opponent.
     */
    public static List<Opponent2> parseOpponents(JSONObject response, boolean withAdSlots) {
        List<Opponent2> opponents = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            Opponent2 opponent = new Opponent2();
            opponent.uid = item.optString("user_uid");
            opponent.name = item.optString("user_name");
            opponent.profilePictureUrl = item.optString("image_url");
            opponent.schoolNickname = item.optString("school_nick_name");
            opponent.course = item.optString("course");
            opponent.level = item.optString("level");
            opponent.country = item.optString("country");
            opponent.countryFlagUrl = item.optString("country_flag");
            opponent.onlineStatus = item.optString("online_status");
            // Real rows are marked VIEW so that list adapters can tell them apart from ad slots.
            opponent.type = ViewType.VIEW.value;
            opponents.add(opponent);
            // (i + 1) counts opponents from one. With 12 opponents, slots follow the 5th and 10th,
            // giving 14 rows, and no slot follows the last two.
            if (withAdSlots && (i + 1) % 5 == 0) {
                // The slot carries only type, and all its strings stay null.
                Opponent2 adSlot = new Opponent2();
                adSlot.type = ViewType.AD.value;
                opponents.add(adSlot);
            }
        }
        return opponents;
    }
}
