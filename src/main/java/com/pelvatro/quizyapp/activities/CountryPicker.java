package com.pelvatro.quizyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.w.k0;

import c.a.b.f;
import c.a.b.o;
import c.a.b.p;
import c.a.b.q;
import c.c.g;
import c.c.k;
import c.c.n0.d_2;
import c.c.o0.t;
import app.models.Country;
import app.models.Opponent2;
import c.e.b.b.b.a.d.c_2;
import c.e.b.b.b.a.d.d.h;
import c.e.b.b.b.a.d.i;
import c.e.c.k.b0.a0;
import c.e.c.k.b0.v;
import c.e.c.k.s;
import c.e.c.k.z;

import app.storage.PreferencesManager;
import app.ui.dialogs.LoadingDialog;

import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.adapters.CountriesAdapter;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a country from a list fetched over the network, then sign in with Google or
 * Facebook through Firebase and continue to RegistrationActivity with the chosen country.
 */
public class CountryPicker extends BaseView implements TextWatcher, CountriesAdapter.CountrySelectListener, View.OnClickListener {
    public c.e.b.c.m.a_2 platformSheet;
    public EditText searchField;
    public List<Country> countries;
    public List<Country> allCountries;
    public CountriesAdapter countriesAdapter;
    public PreferencesManager sessionManager;
    public SignInButton googleSignInButton;
    public c.e.b.b.b.a.d.b_2 googleSignInClient;
    public GoogleSignInOptions googleSignInOptions;
    public FirebaseAuth firebaseAuth;
    public LoginButton facebookLoginButton;
    public RecyclerView countriesRecyclerView;
    public g callbackManager;
    public LoadingDialog progressDialog;
    public Integer sourceCode;
    public String platform = "", photoUrl = "";
    public Country selectedCountry = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_picker_layout);

        setStatus();

        searchField = findViewById(R.id.search_country);
        searchField.addTextChangedListener(this);

        sessionManager = PreferencesManager.getInstance(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // Callback manager for the Facebook login button
        callbackManager  = new d_2();


        countriesRecyclerView = findViewById(R.id.countries_recycler_view);
        countriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        countriesRecyclerView.hasFixedSize();

        // Bottom sheet for choosing the sign-in platform
        platformSheet = new c.e.b.c.m.a_2(this);

        View dialogView = getLayoutInflater().inflate(R.layout.reg_platform_sheet_layout, null);
        platformSheet.setContentView(dialogView);

        googleSignInButton = dialogView.findViewById(R.id.sign_in_with_google);
        facebookLoginButton = dialogView.findViewById(R.id.sign_in_with_facebook);

        googleSignInButton.setOnClickListener(this);
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        facebookLoginButton.a(callbackManager , new k<t>() {

            @Override
            public void onSuccess(t loginResult) {
                // Handles Facebook login response
                handleFacebookAccessToken(loginResult.a);
            }

            @Override
            public void onCancel() {
                // Handles Facebook login cancellation
            }

            @Override
            public void onError(FacebookException exception) {
                // Handles Facebook login error
            }
        });

        Bundle extras = getIntent().getExtras();
        // sourceCode stays null when the extra is absent and is passed to the adapter as it is.
        if(extras != null && extras.containsKey("picker_source_code"))
            sourceCode = extras.getInt("picker_source_code");

        progressDialog = new LoadingDialog(this);
        progressDialog.showMessage("Loading countries....");
        String countriesApi = "https://api.example/apps/travelemercyapi/";

        // Create Volley request to fetch countries on the app
        p queue = k0.g(this);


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

        body.toString();

        q.b_2<JSONObject> successListener = response -> {
            progressDialog.dismiss();
            // countries is cleared and refilled on every search, so it must be a different list
            // object from allCountries or the full set would be lost.
            allCountries = k0.a(response);
            countries = k0.a(response);

            // The adapter holds the countries list, which onTextChanged changes in place before
            // calling notifyDataSetChanged.
            countriesAdapter = new CountriesAdapter(this, countries, this, sourceCode);
            countriesRecyclerView.setAdapter(countriesAdapter);
        };

        q.a_2 errorListener = error -> {
            error.toString();
            progressDialog.dismiss();
        };

        o countriesRequest = new c.a.b.w.h(
            1, countriesApi, body, successListener, errorListener
        );
        countriesRequest.n = new f(30000, 1, 1.0f);

        queue.a(countriesRequest);


        // Configure Google Sign In
        GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.p);
        optionsBuilder.a.add(GoogleSignInOptions.l);
        String serverClientId = getString(R.string.default_web_client_id);
        optionsBuilder.d = true;
        k0.d(serverClientId);
        String existingClientId = optionsBuilder.e;
        // This check runs before the id is assigned, so it compares against any id already on the
        // builder and stops two different ids from being mixed.
        k0.b(existingClientId == null || existingClientId.equals(serverClientId), "two different server client ids provided");
        optionsBuilder.e = serverClientId;
        optionsBuilder.a.add(GoogleSignInOptions.k);
        googleSignInOptions = optionsBuilder.a();

        k0.b(googleSignInOptions);
        googleSignInClient = new c.e.b.b.b.a.d.b_2(this, googleSignInOptions);

    }

    @Override
    public void onSelect(Country country) {
        // Method to handle selected country
        selectedCountry = country;

        // The timezone is built as continent/capital; for example "Africa" and "Nairobi" give
        // "Africa/Nairobi".
        sessionManager.setCountryUid(country.uid);
        sessionManager.setUserTimezone(country.continent+"/"+country.capital);

        // The sheet opens only after a country is stored, because completeFirebaseSignIn reads
        // selectedCountry.uid without a null check.
        platformSheet.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Text typed before the list loads filters nothing, and it is not applied when the list
        // arrives.
        if(countries != null && allCountries != null) {
            countries.clear();
            for (Country country : allCountries) {
                // Case-insensitive substring match with both sides trimmed; an empty or blank
                // query matches every country.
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
        if(v.getId() == R.id.sign_in_with_google) {
            // Method to sign in wit Google

            platformSheet.hide();

            // Build the Google sign in intent for the available implementation
            c.e.b.b.b.a.d.b_2 client = googleSignInClient;
            Context context = client.a;
            Intent signInIntent;
            switch (i.a[client.c() - 1]) {
                case 1: {
                    GoogleSignInOptions options = client.c_4;
                    h.a.a("getFallbackSignInIntent()");
                    signInIntent = h.a(context, options);
                    signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                    break;
                }
                case 2:
                    signInIntent = h.a(context, client.c_4);
                    break;
                default: {
                    GoogleSignInOptions options = client.c_4;
                    h.a.a("getNoImplementationSignInIntent()");
                    signInIntent = h.a(context, options);
                    signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                    break;
                }
            }
            // Request code 1 must match the Google branch in onActivityResult.
            startActivityForResult(signInIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled Google or Facebook flow is never
        // passed to the Facebook callback manager.
        if(resultCode == RESULT_OK) {

            // Code 1 is the Google sign-in; every other request code goes to the Facebook callback
            // manager.
            if(requestCode == 1) {
                // Handles Google Sign In response
                c_2 signInTask = h.a(data);
                c.e.b.b.m.g task = signInTask == null ? c.e.b.b.d.q.e.a(k0.a(Status.g))
                        : signInTask.b.g() && signInTask.a() != null ? c.e.b.b.d.q.e.c(signInTask.a())
                        : c.e.b.b.d.q.e.a(k0.a(signInTask.b));
                try {
                    GoogleSignInAccount account = (GoogleSignInAccount) task.a(c.e.b.b.d.m.b_2.class);

                    if (account == null) {
                        return;
                    }

                    // Google Sign In was successful, authenticate with Firebase
                    s credential = new s(account.d, null);
                    firebaseAuth.a(credential).a(this, runnable -> {
                        // platform is set only after Firebase sign-in succeeds, and
                        // completeFirebaseSignIn relies on it being set.
                        if (runnable.d() && runnable.b() != null) {
                            platform = "Google";
                            v user = (v) runnable.b();
                            completeFirebaseSignIn(user.b_4);
                        }
                    });

                    String email = account.f;
                } catch (Exception e) {
                    String msg = e.getMessage();

                    e.printStackTrace();
                }
            } else  {
                d_2.a_2 callback = ((d_2) callbackManager).a.get(requestCode);
                if (callback != null) {
                    callback.a(resultCode, data);
                } else {
                    d_2.a_2 onActivityResult = d_2.a(requestCode);
                    if (onActivityResult != null)
                        onActivityResult.a(resultCode, data);
                }
            }
        }
    }

    /**
     * Hides the platform sheet, exchanges the Facebook token for a Firebase credential, and on
     * success continues with the Firebase current user.
     */
    public final void handleFacebookAccessToken(c.c.a_2 token) {
        // Handles Facebook signin

        String msg = "handleFacebookAccessToken:" + token;

        platformSheet.hide();
        c.e.c.k.e credential = new c.e.c.k.e(token.f);
        firebaseAuth.a(credential)
                .a(this, task -> {
                    if (task.d()) {
                        // Sign in success, update UI with the signed-in user's information
                        c.e.c.k.o user = firebaseAuth.a();
                        platform = "Facebook";
                        completeFirebaseSignIn(user);
                    }
                });
    }

    /**
     * Needs a selected country, and a user of type a0 whenever i() is non-null.
     */
    public final void completeFirebaseSignIn(c.e.c.k.o user) {
        progressDialog.showMessage("Please wait...");

        // Get photo url from Facebook or Google
        if(user.i() != null) {
            // Get Google picture from here

            photoUrl = user.i().toString();

            a0 fbUser = (a0) user;
            if (!fbUser.f.isEmpty()) {
                // Index 1 is read, so the list must hold more than one entry. Google sign-ins keep
                // the URL taken from i().
                if (fbUser.f.size() > 1 && !platform.equals("Google"))
                    photoUrl = "https://graph.facebook.com/" + ((z) fbUser.f.get(1)).e() + "/picture?type=large";
            }

        }
        Opponent2 appUser = new Opponent2();
        appUser.name = user.g();
        appUser.email = user.h();
        appUser.photoUrl = photoUrl;
        appUser.uid = appUser.uid;
        appUser.countryUid = selectedCountry.uid;

        progressDialog.dismiss();
        Intent registerIntent = new Intent(this, RegistrationActivity.class);
        // Only the country and the platform name are passed to RegistrationActivity.
        registerIntent.putExtra("country_key", selectedCountry);
        registerIntent.putExtra("platform_key", platform);
        startActivity(registerIntent);

    }
}
