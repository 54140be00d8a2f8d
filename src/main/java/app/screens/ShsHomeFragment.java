/*
 * Home screen with seven subject groups, a user-info control in the host activity, and a forced
 * department prompt. onViewCreated reads the Firebase user and the preferences singleton, hooks
 * the activity's user_info_view, and starts ad loading with this fragment as the native-ad
 * callback. When the stored profile lacks a department, it shows a non-cancelable dialog whose OK
 * button sends the user to registration and finishes the activity. Subject taps are routed by
 * login and profile state; the native ad from onLoad is kept for onDestroy.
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
import app.ui.dialogs.LayoutDialogFragment;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.activities.ChooseOpponent;
import com.pelvatro.quizyapp.activities.ProfileActivity;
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

public class ShsHomeFragment extends BaseFragment implements CourseClickListener, View.OnClickListener, NativeAdCallback {
    /**
     * nativeAd is set only in onLoad; takeDepartmentDialog is set only when the department prompt
     * is shown.
     */
    public UnifiedNativeAd nativeAd;
    public PreferencesManager sessionManager;
    public FirebaseUser user;
    public LayoutDialogFragment takeDepartmentDialog;
    @Override
    public void courseClicked(Subject subject) {
        UserProfile profile = PreferencesManager.getInstance(getContext()).getUserData();
        // Same routing as JHSHomeFragment, but both registration paths finish the activity so back
        // does not return here.
        if(user != null && (sessionManager.getUserData() == null || sessionManager.getUserData().uid == null)){
            startActivity(new Intent(getContext(), RegistrationActivity.class));
            if (getActivity() != null){
                getActivity().finish();
            }
        }else if (profile != null && profile.uid != null){
            // Unlike the two registration routes, this one leaves the activity running, so back
            // returns here.
            Intent chooseOpponent = new Intent(getContext(), ChooseOpponent.class);
            chooseOpponent.putExtra("subject",subject);
            startActivity(chooseOpponent);
        }else{
            startActivity(new Intent(getContext(),RegistrationOverviewActivity.class));
            if (getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only user_info_view is handled; clicks from any other id fall through and do nothing.
        switch (view.getId()){
            case R.id.user_info_view:{
                // A stored profile opens ProfileActivity, and no profile opens the registration
                // overview. Unlike courseClicked, this check looks at neither the uid nor the
                // Firebase user.
                if (sessionManager.getUserData() != null){
                    startActivity(new Intent(getContext(), ProfileActivity.class));
                }else{
                    startActivity(new Intent(getContext(),RegistrationOverviewActivity.class));
                }
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = FirebaseAuth.getInstance().getCurrentUser();
        sessionManager = PreferencesManager.getInstance(getContext());
        // The view is looked up in the host activity's layout rather than this fragment's, so
        // getActivity must be non-null here.
        getActivity().findViewById(R.id.user_info_view).setOnClickListener(this);
        AdView bannerAd = view.findViewById(R.id.banner_ad);
        TemplateView listAd = view.findViewById(R.id.template_ad);
        ApiHelper.loadAds(getActivity(), listAd, bannerAd,this,"SHS_FRAGMENT");
        // The lambda below captures this profile, so OK passes the platform that was stored when
        // the view was created.
        UserProfile profile = sessionManager.getUserData();

        // The prompt appears only for an existing profile whose department is null; with no
        // profile, no dialog is shown.
        if (profile != null && profile.department == null){
            //show department dialog to the user
            LayoutDialogFragment.ViewCreatedCallback callback = (root, args) -> {
                // The callback runs once the dialog's layout has been inflated, and wires its OK
                // button.
                View ok = root.findViewById(R.id.button_ok);
                ok.setOnClickListener(v -> {
                    Intent registration = new Intent(getContext(),RegistrationActivity.class);
                    registration.putExtra("platform_key",profile.platform);
                    // The extras are the profile's platform under platform_key and true under
                    // button_text.
                    registration.putExtra("button_text",true);
                    startActivity(registration);
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                });
            };

            // These static fields must be set before the dialog is shown, because
            // LayoutDialogFragment reads them while building its view. They remain set for any
            // later instance as well.
            LayoutDialogFragment.layoutRes = R.layout.take_department_ui;
            LayoutDialogFragment.callback = callback;
            LayoutDialogFragment.animStyle = R.style.DialogAnimation;
            takeDepartmentDialog = new LayoutDialogFragment();
            // setCancelable(false) stops back presses and outside touches from closing the prompt.
            // getDialog is usually still null before show, so the second guard normally does
            // nothing.
            takeDepartmentDialog.setCancelable(false);
            if (takeDepartmentDialog.getDialog() != null){
                takeDepartmentDialog.getDialog().setCancelable(false);
            }
            // The child fragment manager ties the dialog to this fragment rather than to the
            // activity.
            takeDepartmentDialog.show(getChildFragmentManager(),"dialog");
        }

        // The groups are wired whether or not the department prompt was shown.
        CourseGroup coreSubject = view.findViewById(R.id.core_subject);
        coreSubject.setCourseClickListener(this).initializeComponent();
        CourseGroup businessElectives = view.findViewById(R.id.business_electives);
        businessElectives.setCourseClickListener(this).initializeComponent();
        CourseGroup agricultureSubject = view.findViewById(R.id.agriculture_electives);
        agricultureSubject.setCourseClickListener(this).initializeComponent();
        CourseGroup generalArtsElectives = view.findViewById(R.id.general_arts_electives);
        generalArtsElectives.setCourseClickListener(this).initializeComponent();
        CourseGroup pureScience = view.findViewById(R.id.pure_science);
        pureScience.setCourseClickListener(this).initializeComponent();
        CourseGroup homeEconomics = view.findViewById(R.id.home_economics_electives);
        homeEconomics.setCourseClickListener(this).initializeComponent();
        CourseGroup trade = view.findViewById(R.id.technical);
        trade.setCourseClickListener(this).initializeComponent();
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
