// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): creates the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class ExoPlayerFactory {
    /**
     * All arguments but the context are ignored here, unlike ExoPlayer, which builds the player
     * from them.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager<?> drmSessionManager,
            BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Looper looper) {
        return new SimpleExoPlayer(context);
    }
}
