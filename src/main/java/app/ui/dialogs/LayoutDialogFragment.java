/*
 * DialogFragment whose layout, window animation and post-inflation setup come from static fields
 * the caller sets before showing it. onCreateView inflates layoutRes. onViewCreated applies
 * animStyle, changes the activity's orientation, and then passes the root view and arguments to
 * the callback. Because the fields are static, every instance uses the last values assigned.
 */
package app.ui.dialogs;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import androidx.fragment.app.DialogFragment;

public class LayoutDialogFragment extends DialogFragment {
    public static int layoutRes;
    public static ViewCreatedCallback callback;
    public static int animStyle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The default animStyle of 0 also passes this check. requireNonNull throws if the
            // fragment has no dialog. The orientation is changed only when this branch runs.
            if(animStyle > -1 && Objects.requireNonNull(getDialog()).getWindow() != null){
                Objects.requireNonNull(getDialog().getWindow()).getAttributes().windowAnimations = animStyle;
                // The second call replaces the first, so the final request is NOSENSOR.
                Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        Bundle args = getArguments();
        // Without a callback, the layout is shown exactly as inflated.
        if (callback != null){
            callback.onViewReady(view,args);
        }
    }

    public interface ViewCreatedCallback{
        void onViewReady(View root, Bundle args);
    }
}
