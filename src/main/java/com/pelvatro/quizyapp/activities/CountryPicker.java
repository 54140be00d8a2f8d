/*
 * Lets the user pick a country from a list fetched from the countries API, filter it by typing,
 * and then sign in with Google or Facebook through Firebase before moving on to registration.
 * onCreate loads the list with one Volley POST and hands it to a CountriesAdapter. onSelect
 * records the chosen country in preferences and opens the platform bottom sheet. The Google path
 * comes back through onActivityResult, the Facebook path through the login button callback and
 * handleFacebookAccessToken, and both end in completeFirebaseSignIn. That method reads the shared
 * selectedCountry and platform fields, so a country must be selected before either sign-in
 * completes.
 */
package com.pelvatro.quizyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.requests.ApiHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import app.models.Country;
import app.models.Opponent2;

import app.storage.PreferencesManager;
import app.ui.dialogs.LoadingDialog;

import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.adapters.CountriesAdapter;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryPicker extends BaseView implements TextWatcher, CountriesAdapter.CountrySelectListener, View.OnClickListener {
    public BottomSheetDialog platformSheet;
    public EditText searchField;
    /**
     * countries is the list the adapter shows and is cleared and refilled in place by
     * onTextChanged; allCountries keeps the full list as the filter source. Each is filled by its
     * own parseCountries call on the same response.
     */
    public List<Country> countries;
    public List<Country> allCountries;
    public CountriesAdapter countriesAdapter;
    public PreferencesManager sessionManager;
    public SignInButton googleSignInButton;
    public GoogleSignInClient googleSignInClient;
    public GoogleSignInOptions googleSignInOptions;
    public FirebaseAuth firebaseAuth;
    public LoginButton facebookLoginButton;
    public RecyclerView countriesRecyclerView;
    public CallbackManager callbackManager;
    public LoadingDialog progressDialog;
    /**
     * Stays null unless the launching intent carries "picker_source_code"; it is only passed on to
     * the adapter.
     */
    public Integer sourceCode;
    /**
     * platform is set to "Google" or "Facebook" just before completeFirebaseSignIn runs and
     * decides there which photo URL is used; photoUrl stays empty when the Firebase user has no
     * photo.
     */
    public String platform = "", photoUrl = "";
    /**
     * Set by onSelect and dereferenced in completeFirebaseSignIn.
     */
    public Country selectedCountry = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_picker_layout);

        setStatus();

        searchField = findViewById(R.id.search_country);
        // Each edit in the search field re-filters the list through onTextChanged.
        searchField.addTextChangedListener(this);

        sessionManager = PreferencesManager.getInstance(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // Callback manager for the Facebook login button
        callbackManager  = CallbackManager.Factory.create();


        countriesRecyclerView = findViewById(R.id.countries_recycler_view);
        countriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        countriesRecyclerView.setHasFixedSize(true);

        // Bottom sheet for choosing the sign-in platform
        platformSheet = new BottomSheetDialog(this);

        // Inflated without a parent because the bottom sheet becomes its container on the next
        // line.
        View dialogView = getLayoutInflater().inflate(R.layout.reg_platform_sheet_layout, null);
        platformSheet.setContentView(dialogView);

        googleSignInButton = dialogView.findViewById(R.id.sign_in_with_google);
        facebookLoginButton = dialogView.findViewById(R.id.sign_in_with_facebook);

        googleSignInButton.setOnClickListener(this);
        // The login result reaches this callback only after onActivityResult forwards it to
        // callbackManager.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        facebookLoginButton.registerCallback(callbackManager , new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Handles Facebook login response
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            // Cancel and error do nothing: the sheet is not hidden and no message is shown.
            @Override
            public void onCancel() {
                // Handles Facebook login cancellation
            }

            @Override
            public void onError(FacebookException exception) {
                // Handles Facebook login error
            }
        });

        // Without the extra, sourceCode keeps its null value.
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("picker_source_code"))
            sourceCode = extras.getInt("picker_source_code");

        progressDialog = new LoadingDialog(this);
        // Stays visible until one of the two Volley listeners dismisses it.
        progressDialog.showMessage("Loading countries....");
        String countriesApi = getString(R.string.countries_api_url);

        // Create Volley request to fetch countries on the app
        RequestQueue queue = Volley.newRequestQueue(this);


        // Body sent is {"action": ..., "data": {"ApiKey": ...}}; a JSONException is only printed
        // and the request is still sent with whatever was put before it.
        JSONObject body = new JSONObject();
        try {
            body.put("action", "countriesprocessor@getCountries");

            // Put the data/parameter to send in another JSON Object
            JSONObject paramsData = new JSONObject();
            paramsData.put("ApiKey", "YOUR_API_KEY");

            // Put the data in the the main body of JSON Object
            body.put("data", paramsData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> successListener = response -> {
            progressDialog.dismiss();
            // Filling allCountries here is what enables filtering; typing before this point has no
            // effect, and earlier text is not re-applied when the list arrives.
            allCountries = ApiHelper.parseCountries(response);
            countries = ApiHelper.parseCountries(response);

            countriesAdapter = new CountriesAdapter(this, countries, this, sourceCode);
            countriesRecyclerView.setAdapter(countriesAdapter);
        };

        Response.ErrorListener errorListener = error -> {
            progressDialog.dismiss();
            // Only a message is shown; the list stays empty and there is no retry from this
            // screen.
            ApiHelper.showMessage(this, "Error has occurred. Please again later");
        };

        Request<JSONObject> countriesRequest = new JsonObjectRequest(
            Request.Method.POST, countriesApi, body, successListener, errorListener
        );
        // 30 s initial timeout, one retry, multiplier 1.0: Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 60 s and a dead server reaches errorListener after about
        // 90 s.
        countriesRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        // Runs asynchronously; both listeners are called later on the main thread.
        queue.add(countriesRequest);


        // Configure Google Sign In
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Requesting the ID token with the web client id is what makes account.getIdToken() usable
        // for the Firebase credential in onActivityResult.
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

    }

    @Override
    public void onSelect(Country country) {
        // Method to handle selected country
        selectedCountry = country;

        // Timezone is built as continent + "/" + capital, for example "Europe" and "Paris" give
        // "Europe/Paris".
        sessionManager.setCountryUid(country.uid);
        sessionManager.setUserTimezone(country.continent+"/"+country.capital);

        platformSheet.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both lists are null until the countries response arrives.
        if(countries != null && allCountries != null) {
            countries.clear();
            for (Country country : allCountries) {
                // Case-insensitive substring match on trimmed text: "ger" matches "Germany",
                // "Niger" and "Algeria", and an empty query matches every country, restoring the
                // full list.
                if (country.name.toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim()))
                    countries.add(country);
            }

            if (countriesAdapter != null)
                countriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void onClick(View v) {
        // Only the Google button uses this listener; the Facebook LoginButton handles its own
        // clicks.
        if(v.getId() == R.id.sign_in_with_google) {
            // Method to sign in wit Google

            platformSheet.hide();

            // Build the Google sign in intent
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // Request code 1 is how onActivityResult tells the Google result apart from the
            // Facebook one.
            startActivityForResult(signInIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are dropped for both providers, so they never reach
        // callbackManager.
        if(resultCode == RESULT_OK) {

            if(requestCode == 1) {
                // Handles Google Sign In response
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // Throws ApiException when Google sign-in failed, which the catch below turns
                    // into a message.
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    if (account == null) {
                        return;
                    }

                    // Google Sign In was successful, authenticate with Firebase
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    // Completes asynchronously; a failed Firebase sign-in leaves the screen
                    // unchanged and shows nothing.
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, authTask -> {
                        if (authTask.isSuccessful() && authTask.getResult() != null) {
                            platform = "Google";
                            completeFirebaseSignIn(authTask.getResult().getUser());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ApiHelper.showMessage(this, "Sign in failed. Please try again");
                }
            } else  {
                // Any other request code is treated as the Facebook login result and passed to the
                // Facebook SDK, which calls the registered callback.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential, then reads the signed-in user
     * from firebaseAuth instead of from the task result.
     */
    public final void handleFacebookAccessToken(AccessToken token) {
        // Handles Facebook signin
        platformSheet.hide();
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        platform = "Facebook";
                        completeFirebaseSignIn(user);
                    }
                });
    }

    /**
     * Needs a selected country.
     */
    public final void completeFirebaseSignIn(FirebaseUser user) {
        // Shown and dismissed within the same synchronous call.
        progressDialog.showMessage("Please wait...");

        // Get photo url from Facebook or Google
        if(user.getPhotoUrl() != null) {
            // Get Google picture from here

            photoUrl = user.getPhotoUrl().toString();

            if (!user.getProviderData().isEmpty()) {
                // Index 1 is read, so the list must hold more than one entry. Google sign-ins keep
                // the URL taken from getPhotoUrl().
                if (user.getProviderData().size() > 1 && !platform.equals("Google"))
                    photoUrl = "https://graph.facebook.com/" + user.getProviderData().get(1).getUid() + "/picture?type=large";
            }

        }
        Opponent2 appUser = new Opponent2();
        appUser.name = user.getDisplayName();
        appUser.email = user.getEmail();
        appUser.profilePictureUrl = photoUrl;
        appUser.countryUid = selectedCountry.uid;

        progressDialog.dismiss();
        // This activity is not finished, so going back from registration returns to the picker.
        Intent registerIntent = new Intent(this, RegistrationActivity.class);
        registerIntent.putExtra("country_key", selectedCountry);
        registerIntent.putExtra("platform_key", platform);
        startActivity(registerIntent);

    }
}
