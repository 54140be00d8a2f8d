/*
 * Shows or hides a native template view from ad load results: it is hidden on failure and shown,
 * along with its inner native ad view, on load.
 */
package app.api;

import android.view.View;

import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.google.android.gms.ads.AdListener;

public final class TemplateAdListener extends AdListener {
    public final TemplateView templateView;
    public final String tag;

    public TemplateAdListener(TemplateView templateView, String tag){
        this.templateView = templateView;
        this.tag = tag;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        templateView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        templateView.setVisibility(View.VISIBLE);
        // The inner native ad view has its own visibility, so it is made visible separately;
        // making only the template visible would leave the inner view's visibility unchanged.
        templateView.getNativeAdView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

    }
}
