/*
 * Keeps each loaded native ad on the activity that owns the given answers adapter, reached through
 * that adapter's activity field, without touching the list itself.
 */
package app.ui.callbacks;

import app.api.NativeAdCallback;

import com.pelvatro.quizyapp.activities.CorrectAnswersActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoadedListener implements NativeAdCallback {
    public final CorrectAnswersActivity.AnswersAdapter adapter;

    public NativeAdLoadedListener(CorrectAnswersActivity.AnswersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        adapter.activity.nativeAd = nativeAd;
    }
}
