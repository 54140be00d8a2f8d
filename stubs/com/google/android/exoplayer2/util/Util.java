// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): helpers.
package com.google.android.exoplayer2.util;

import android.os.Looper;

public class Util {
    /** The current thread's looper, else the main one. */
    public static Looper getLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }
}
