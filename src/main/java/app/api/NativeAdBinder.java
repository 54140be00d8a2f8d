/*
 * Binds a loaded unified native ad into the native ad view inside a template view. On load it
 * first notifies the optional callback. It then looks up the child views by id, registers them
 * with the ad view, attaches the ad and fills each view only from assets that are non-null. A
 * missing or wrongly typed view is caught and logged, so binding can stop partway without
 * crashing.
 */
package app.api;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class NativeAdBinder implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final NativeAdCallback callback;
    public final TemplateView templateView;
    public final Activity activity;

    public NativeAdBinder(NativeAdCallback callback, TemplateView templateView, Activity activity){
        this.callback = callback;
        this.templateView = templateView;
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

        // The callback runs before any view is filled, so it sees the ad before it is displayed
        // here.
        if (callback != null) {
            callback.onLoad(unifiedNativeAd);
        }
        // This lookup sits outside the try block, so a null templateView throws to the caller
        // instead of being logged.
        UnifiedNativeAdView adView = templateView.findViewById(R.id.native_ad_view);

        try {
            ImageView icon = adView.findViewById(R.id.icon);
            TextView primary = adView.findViewById(R.id.primary);
            TextView secondary = adView.findViewById(R.id.secondary);
            TextView tertiary = adView.findViewById(R.id.tertiary);
            RatingBar ratingBar = adView.findViewById(R.id.rating_bar);
            Button cta = adView.findViewById(R.id.cta);

            adView.setIconView(icon);
            adView.setHeadlineView(primary);
            adView.setAdvertiserView(secondary);
            adView.setBodyView(tertiary);
            adView.setStarRatingView(ratingBar);
            adView.setCallToActionView(cta);
            // The asset views are registered before the ad is attached.
            adView.setNativeAd(unifiedNativeAd);

            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
            }

            // Each asset is optional. A null asset leaves that view's earlier content in place, so
            // a null star rating keeps whatever rating the bar already showed.
            if (unifiedNativeAd.getCallToAction() != null) {
                cta.setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getHeadline() != null) {
                primary.setText(unifiedNativeAd.getHeadline());
            }
            if (unifiedNativeAd.getAdvertiser() != null) {
                secondary.setText(unifiedNativeAd.getAdvertiser());
            }

            if (unifiedNativeAd.getBody() != null) {
                tertiary.setText(unifiedNativeAd.getBody());
            }
            if (unifiedNativeAd.getIcon() != null) {
                icon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            }

            if (unifiedNativeAd.getStarRating() != null) {
                ratingBar.setRating(unifiedNativeAd.getStarRating().floatValue());
            }
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }catch (ClassCastException cce){
            cce.printStackTrace();
        }

    }
}
