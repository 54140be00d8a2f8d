/*
 * Home screen with three subject groups, where tapping a subject routes the user according to
 * login and profile state. onViewCreated reads the current Firebase user and the preferences
 * singleton, starts ad loading through ApiHelper with this fragment as the native-ad callback, and
 * registers itself as the click listener on each CourseGroup. The native ad delivered to onLoad is
 * kept so that onDestroy can destroy it.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.requests.ApiHelper;

import app.api.NativeAdCallback;
import app.models.Subject;
import app.models.UserProfile;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.activities.ChooseOpponent;
import com.pelvatro.quizyapp.activities.RegistrationActivity;
import com.pelvatro.quizyapp.activities.RegistrationOverviewActivity;
import com.pelvatro.quizyapp.components.CourseGroup;
import com.pelvatro.quizyapp.components.interfaces.CourseClickListener;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.pelvatro.quizyapp.components.views.BaseFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class JHSHomeFragment extends BaseFragment implements CourseClickListener,NativeAdCallback {
    /**
     * nativeAd is set only through onLoad; user and sessionManager are set in onViewCreated.
     */
    public UnifiedNativeAd nativeAd;
    public FirebaseUser user;
    public PreferencesManager sessionManager;
    @Override
    public void courseClicked(Subject subject) {
        // The profile is read fresh from the singleton, so changes saved since the view was
        // created are seen.
        UserProfile profile = PreferencesManager.getInstance(getContext()).getUserData();
        // A Firebase user with no stored profile or uid goes to registration. A stored profile
        // with a uid goes to ChooseOpponent with the subject. Anyone else goes to the registration
        // overview. This check uses sessionManager, so it relies on onViewCreated having run.
        if(user != null && (sessionManager.getUserData() == null || sessionManager.getUserData().uid == null)){
            startActivity(new Intent(getContext(), RegistrationActivity.class));
        }else if (profile != null && profile.uid != null){
            Intent chooseOpponent = new Intent(getContext(), ChooseOpponent.class);
            chooseOpponent.putExtra("subject",subject);
            startActivity(chooseOpponent);
        }else{
            startActivity(new Intent(getContext(),RegistrationOverviewActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jhs_home_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = PreferencesManager.getInstance(getContext());
        user = FirebaseAuth.getInstance().getCurrentUser();
        AdView bannerAd = view.findViewById(R.id.banner_ad);
        TemplateView listAd = view.findViewById(R.id.template_ad);
        // This fragment is passed as the NativeAdCallback, so a loaded native ad arrives in
        // onLoad.
        ApiHelper.loadAds(getActivity(),listAd,bannerAd,this,"JHS_FRAGMENT");
        CourseGroup coreSubject = view.findViewById(R.id.core_subject);
        // setCourseClickListener returns the group, so initializeComponent runs after the listener
        // is in place.
        coreSubject.setCourseClickListener(this).initializeComponent();
        CourseGroup electives = view.findViewById(R.id.electives);
        electives.setCourseClickListener(this).initializeComponent();
        CourseGroup languages = view.findViewById(R.id.languages);
        languages.setCourseClickListener(this).initializeComponent();
    }

    @Override
    public void onDestroy() {
        // The ad may never have loaded, in which case nothing is destroyed.
        if(nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd ad) {
        nativeAd = ad;
    }
}
