/*
 * Shows a vertical list of schools fetched from the API, and acts as the ApiCallback for its own
 * requests. Callers configure it with the fluent setters and then call initializeSchools, which
 * reads those values once, so a search button or field set later is not wired. Each request body
 * comes from getPayload. A successful reply builds a new SchoolsAdapter from the parsed list,
 * while a failure empties the current one, and both callbacks stop the swipe-refresh spinner and
 * notify OnFetchFinish.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiCallback;
import com.android.volley.VolleyError;
import app.storage.PreferencesManager;
import app.models.School;
import app.models.UserProfile;

import app.requests.ApiHelper;

import com.pelvatro.quizyapp.components.adapters.SchoolsAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Schools extends RecyclerView implements ApiCallback {
    public Context context;
    public LinearLayout searchButton;
    public EditText searchSchool;
    public String levelCode;
    public String countryUID;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Schools.OnFetchFinish onFetchFinish;

    public OnSchoolClicked onSchoolClicked;
    public SchoolsAdapter adapter;
    public Integer PICKER_REQUEST_CODE;

    public Schools(Context context) {
        super(context);
        this.context = context;
    }

    public Schools(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Schools(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Builds {action, data}, where data holds school_country_uid, search_string and level_code. A
     * countryUID set on this view wins over the profile's country, and a levelCode set here wins
     * over the profile's level. With no levelCode and no stored profile, level_code is left out. A
     * null country drops its key, because org.json removes a key put with null. A JSONException is
     * only printed, so the payload may be partly filled.
     */
    private JSONObject getPayload(String searchString) {
        JSONObject payload = new JSONObject();

        UserProfile userProfile = PreferencesManager.getInstance(context).getUserData();

        try {
            payload.put("action", "schools@getSchoolsByCountry");
            JSONObject data = new JSONObject();
            data.put("school_country_uid", getCountryUID());
            data.put("search_string", searchString);

            // Fall back to the stored user profile's country and level when none was set.
            if (levelCode != null) {
                if (userProfile != null && getCountryUID() == null) {
                    data.put("school_country_uid", userProfile.countryUid);
                }
                data.put("level_code", levelCode);
            }else if(userProfile != null){

                if (getCountryUID() == null) {
                    data.put("school_country_uid", userProfile.countryUid);
                }

                data.put("level_code", userProfile.levelCode);
            }

            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    public Schools setLevelCode(String levelCode) {
        this.levelCode = levelCode;

        return this;
    }

    public Schools setSearchButton(LinearLayout searchButton) {
        this.searchButton = searchButton;
        return this;
    }

    public LinearLayout getSearchButton() {
        return searchButton;
    }

    public Schools setOnFetchFinish(OnFetchFinish finish) {
        this.onFetchFinish = finish;
        return this;
    }

    public Schools.OnFetchFinish getOnFetchFinish() {
        return this.onFetchFinish;
    }

    public Schools setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public Schools setCountryUID(String countryUID) {
        this.countryUID = countryUID;
        return this;
    }

    public String getCountryUID() {
        return countryUID;
    }

    public Schools setPickerRequestCode(Integer requestCode) {
        this.PICKER_REQUEST_CODE = requestCode;
        return this;
    }

    public Integer getPickerRequestCode() {
        return this.PICKER_REQUEST_CODE;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public Schools bindSearchEditText(EditText searchSchool) {
        this.searchSchool = searchSchool;
        return this;
    }

    public EditText getSearchSchool() {
        return searchSchool;
    }

    /**
     * Must run after the setters. A search click shows the spinner and sends the trimmed text of
     * the search field. Old items are cleared, then one request with an empty search string is
     * sent at once.
     */
    public void initializeSchools() {
        if (getSearchButton() != null && getSearchSchool() != null) {
            getSearchButton().setOnClickListener(v -> {
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(true);
                }

                ApiHelper.sendRequest(getPayload(getSearchSchool().getText().toString().trim()), this);
            });
        }

        if (adapter != null) {
            adapter.clearItems();
        }

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setHasFixedSize(true);
        ApiHelper.sendRequest(getPayload(""), this);
    }

    /**
     * Only a reply with status true is used. A missing or false status still stops the spinner but
     * leaves the list and OnFetchFinish untouched. The listener is told before the new adapter is
     * attached, so zero schools gives onFinish(false) and an empty list.
     */
    @Override
    public void onSuccess(JSONObject response) {
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }

        try {
            if (response.has("status") && response.getBoolean("status")) {
                List<School> schools = ApiHelper.parseSchools(response);

                if (getOnFetchFinish() != null) {
                    getOnFetchFinish().onFinish(schools.size() > 0);
                }

                adapter = new SchoolsAdapter(context, schools, getOnSchoolClicked(), getPickerRequestCode());

                setAdapter(adapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public OnSchoolClicked getOnSchoolClicked() {
        return onSchoolClicked;
    }

    /**
     * A failed request always reports false and clears the schools left in the adapter from an
     * earlier success.
     */
    @Override
    public void onFailure(VolleyError error) {
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }

        if (getOnFetchFinish() != null) {
            getOnFetchFinish().onFinish(false);
        }

        if (adapter != null) {
            adapter.clearItems();
        }
    }

    public Schools setOnSchoolClicked(OnSchoolClicked onSchoolClicked) {
        this.onSchoolClicked = onSchoolClicked;
        return this;
    }

    public interface OnFetchFinish {
        public void onFinish(boolean hasData);
    }

    /**
     * The listener is captured by each new SchoolsAdapter, so it must be set before a fetch
     * completes to take effect for that list.
     */
    public interface OnSchoolClicked {
        public void onClick(School school);
    }

}
