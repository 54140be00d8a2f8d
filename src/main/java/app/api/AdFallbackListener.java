/*
 * Switches between a native template ad and a banner ad according to ad load events. When the ad
 * this listener watches loads, the template is shown and the banner hidden. When it fails, a
 * banner is requested and given its own listener, which shows the banner and hides the template
 * once it loads.
 */
package app.api;

import android.view.View;

import app.requests.ApiHelper;

import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class AdFallbackListener extends AdListener {
    public final AdView adView;
    public final TemplateView templateView;
    public final String tag;

    public AdFallbackListener(AdView adView, TemplateView templateView, String tag){
        this.adView = adView;
        this.templateView = templateView;
        this.tag = tag;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // With a null adView a failure does nothing, so both views keep their current visibility.
        if (adView != null) {
            ApiHelper.loadBannerAd(adView);
            // This replaces this listener on the banner, so only the banner's own load result
            // changes visibility from here on.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    templateView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // templateView is used without a null check, so it must be non-null for this listener.
        templateView.setVisibility(View.VISIBLE);
        if(adView != null){
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

    }
}
