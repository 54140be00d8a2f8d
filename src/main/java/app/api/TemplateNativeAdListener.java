/*
 * Hands each loaded unified native ad to a template view for display, then notifies the optional
 * callback.
 */
package app.api;

import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class TemplateNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final TemplateView templateView;
    public final NativeAdCallback callback;

    public TemplateNativeAdListener(TemplateView templateView, NativeAdCallback callback){
        this.templateView = templateView;
        this.callback = callback;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The template receives the ad before the callback runs, the opposite order to
        // NativeAdBinder. templateView must be non-null.
        templateView.setNativeAd(unifiedNativeAd);
        if(callback != null){
            callback.onLoad(unifiedNativeAd);
        }
    }
}
