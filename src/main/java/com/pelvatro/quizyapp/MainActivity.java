/*
 * Hosts the main screen: a toolbar with a drawer toggle, a navigation drawer whose header shows
 * the stored user profile, three buttons that swap fragments in the frame container, and an
 * app-bar menu. Every fragment swap goes through switchFragment, which first requires a signed-in
 * Firebase user. It then sends a notification-count request through ApiHelper with this activity
 * as the callback. onSuccess applies whatever keys the reply carries: the badge count, statistics
 * for userInfoView, and a version check that can open the update screen. sessionManager is shared
 * by onCreate, createHomeFragment and switchFragment, so it must be set before the first swap.
 */
package com.pelvatro.quizyapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiCallback;
import app.models.UserProfile;
import com.android.volley.VolleyError;
import app.requests.ApiHelper;
import app.screens.ChallengesFragment;
import app.screens.JHSHomeFragment;
import app.screens.NotificationsFragment;
import app.screens.PlaceholderFragment;
import app.screens.ShsHomeFragment;
import app.storage.PreferencesManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvatro.quizyapp.activities.AppUpdateActivity;
import com.pelvatro.quizyapp.activities.NotificationsActivity;
import com.pelvatro.quizyapp.activities.ProfileActivity;
import com.pelvatro.quizyapp.activities.RegistrationOverviewActivity;
import com.pelvatro.quizyapp.activities.SettingsActivity;
import com.pelvatro.quizyapp.components.views.BaseFragment;
import com.pelvatro.quizyapp.components.views.BaseView;
import com.pelvatro.quizyapp.components.views.UserInfoView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseView
        implements
        View.OnClickListener,
        ApiCallback,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so one fixed pool of 50 threads is created with the class and shared by every
     * MainActivity instance.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(50);
    public PreferencesManager sessionManager;
    public TextView notificationBadge;
    public UserInfoView userInfoView;
    public DrawerLayout drawerLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_drawer_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userInfoView = findViewById(R.id.user_info_view);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Must be set before the first switchFragment call below, since createHomeFragment and
        // switchFragment both read the stored profile through it.
        sessionManager = PreferencesManager.getInstance(this);
        // Assigned before the first swap because that swap sends the request whose reply onSuccess
        // writes into this badge.
        notificationBadge = findViewById(R.id.num_of_notification);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // If no Firebase user is signed in, this opens registration and finishes the activity, yet
        // the rest of onCreate still runs.
        switchFragment(createHomeFragment());

        findViewById(R.id.nav_challenges).setOnClickListener(this);
        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_notification).setOnClickListener(this);

        View navigationHeaderView = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);
        // Header fields are filled only when a profile is stored; otherwise the layout's own
        // header contents stay.
        if (sessionManager.getUserData() != null) {
            UserProfile userProfile = sessionManager.getUserData();
            TextView name = navigationHeaderView.findViewById(R.id.user_name);
            name.setText(userProfile.name);


            TextView schoolFullName = navigationHeaderView.findViewById(R.id.school_full_name);
            schoolFullName.setText(userProfile.schoolFullName);

            TextView schoolNickName = navigationHeaderView.findViewById(R.id.school_nick_name);
            // Plain concatenation, so nick "A" and location "B" give "A, B", and a null part shows
            // as "null".
            String nickNameAndLocation = userProfile.schoolNickName + ", " + userProfile.schoolLocation;
            schoolNickName.setText(nickNameAndLocation);

            String uriString = userProfile.imageUrl;
            // A missing URL becomes a null URI; Glide then shows the student drawable instead of
            // loading anything, as it also does on a load error.
            Uri uri = uriString == null ? null : Uri.parse(uriString);
            CircleImageView imageView = navigationHeaderView.findViewById(R.id.imageView);
            RequestBuilder<Drawable> imageRequest = Glide.with(MainActivity.this).load(uri).placeholder(R.drawable.student).error(R.drawable.student);
            imageRequest.into(imageView);

        }

    }

    /**
     * Picks the home fragment from the stored level code and sets the matching title. A
     * NullPointerException anywhere in the choice, such as sessionManager not yet being set, falls
     * back to ShsHomeFragment without touching the title.
     */
    public Fragment createHomeFragment() {

        BaseFragment fragment;
        try {
            if (sessionManager.getUserData() != null) {


                String selectedEducationLevelCode = sessionManager.getUserData().levelCode;
                // The code is trimmed and compared case-insensitively: " 001 " gives
                // JHSHomeFragment, "002" gives ShsHomeFragment, and any other value gives
                // PlaceholderFragment. A null code gives ShsHomeFragment, and no profile at all
                // gives JHSHomeFragment.
                if (selectedEducationLevelCode != null) {
                    if (selectedEducationLevelCode.trim().equalsIgnoreCase("001")) {
                        fragment = new JHSHomeFragment();
                    } else if (selectedEducationLevelCode.trim().equalsIgnoreCase("002")) {
                        fragment = new ShsHomeFragment();
                    } else {
                        fragment = new PlaceholderFragment();
                    }
                } else {
                    fragment = new ShsHomeFragment();
                }
            } else {
                fragment = new JHSHomeFragment();
            }


            // The title is chosen by the class's simple name, so only JHSHomeFragment gets "JHS
            // Home". ShsHomeFragment and PlaceholderFragment both get "SHS Home", and renaming the
            // class would change this.
            if (PreferencesManager.getInstance(this).getUserData() != null) {
                if (fragment.getClass().getSimpleName().equals("JHSHomeFragment")) {
                    setTitle("JHS Home");
                } else {
                    setTitle("SHS Home");
                }
            } else {
                setTitle("JHS Home");
            }
        } catch (NullPointerException e) {
            /* if the shared preferences does not exist just navigate to the SHS home screen */
            fragment = new ShsHomeFragment();
        }
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Home takes its title from createHomeFragment, while the other two set theirs here after
        // the swap, even when switchFragment has redirected to registration.
        switch (view.getId()) {
            case R.id.nav_home:
                switchFragment(createHomeFragment());
                break;
            case R.id.nav_notification:
                switchFragment(new NotificationsFragment());
                setTitle("Notifications");
                break;
            case R.id.nav_challenges:
                switchFragment(new ChallengesFragment());
                setTitle("Challenges");
        }
    }

    /**
     * Every fragment change passes through here. With no signed-in user it opens registration and
     * finishes without sending a request or changing fragments. Otherwise each call asks the
     * server for the new-notification count before replacing the frame contents.
     */
    public final void switchFragment(Fragment fragment) {

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, RegistrationOverviewActivity.class));
            finish();
            return;
        }

        // get the number of notifications
        JSONObject requestJson = new JSONObject();
        // A JSONException only prints its trace, and the request is still sent with whatever was
        // built. Without a stored profile, data is an empty object with no user_uid.
        try {
            requestJson.put("action", "notifications@getNumberOfNewNotifications");
            JSONObject dataJson = new JSONObject();

            if (sessionManager.getUserData() != null) {
                dataJson.put("user_uid", sessionManager.getUserData().uid);
            }
            requestJson.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives through onSuccess or onFailure on this activity, so the badge,
        // statistics and update check refresh on every swap.
        ApiHelper.sendRequest(requestJson, this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Each replacement of a shown fragment goes on the back stack, so Back steps through
        // earlier screens before leaving; the first one does not, so Back from it leaves.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {
            fragmentTransaction.addToBackStack(null);
        }
        // A null fragment is replaced by a JHSHomeFragment, so the container is never emptied.
        if (fragment == null) {
            fragmentTransaction.replace(R.id.frame_container, new JHSHomeFragment()).commit();
        } else {
            fragmentTransaction.replace(R.id.frame_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.profile:
                // Profile needs a stored profile; without one the user goes to registration
                // instead. Both paths still return the superclass result.
                if (PreferencesManager.getInstance(MainActivity.this).getUserData() != null) {
                    startActivity(new Intent(this, ProfileActivity.class));
                } else {
                    startActivity(new Intent(this, RegistrationOverviewActivity.class));
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Failures change nothing, so the badge and statistics keep their last values.
     */
    @Override
    public void onFailure(VolleyError error) {

    }

    /**
     * Each key is handled in its own try block, so a bad value in one does not stop the others.
     * Keys absent from the reply leave their views untouched.
     */
    @Override
    public void onSuccess(JSONObject response) {

        if (response.has("number_of_notifications")) {
            try {
                int numberOfNotifications = response.getInt("number_of_notifications");
                // For example, a count of 3 shows the badge with "3", while 0 or a negative count
                // hides it.
                if (numberOfNotifications > 0) {
                    notificationBadge.setVisibility(View.VISIBLE);
                    notificationBadge.setText(String.valueOf(numberOfNotifications));
                } else {
                    notificationBadge.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // userInfoView is null when the layout has no user_info_view, and statistics are skipped
        // then.
        if (response.has("statistics") && userInfoView != null) {
            try {
                userInfoView.setStatistics(response.getJSONObject("statistics"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (response.has("version_code")) {
            try {
                // A version_code above 9 opens the update screen with the whats_new text. If
                // whats_new is missing, getString throws, the exception is printed and no screen
                // opens. Because the request goes out on every swap, this screen can open again on
                // each one.
                if (response.getInt("version_code") > 9) {
                    Intent intent = new Intent(this, AppUpdateActivity.class);
                    intent.putExtra("message", response.getString("whats_new"));
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Handle navigation view item clicks here.
        switch (menuItem.getItemId()) {
            case R.id.nav_notification:
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_share:
                // Any failure while building or starting the share chooser is swallowed, so
                // sharing then does nothing.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Quizy App");
                    String sAux = "Hi! I'm improving upon my academics with this app. It has questions that mostly appear in BECE and WASSCE. Install and play with me. \n\n";
                    // The shared text ends with a store listing link built from a fixed package
                    // id.
                    sAux += "https://play.google.com/store/apps/details?id=" + "com.example.quizyapp" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
                break;
        }

        // Every selection, matched or not, closes the drawer, and returning false leaves the
        // tapped item unhighlighted.
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }
}
