/*
 * Lets callers receive each unified native ad once it has loaded.
 */
package app.api;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface NativeAdCallback {
    void onLoad(UnifiedNativeAd ad);
}
