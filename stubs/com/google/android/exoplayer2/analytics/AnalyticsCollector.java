// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): a type only.
package com.google.android.exoplayer2.analytics;

public class AnalyticsCollector {
    public static class Factory {
    }
}
