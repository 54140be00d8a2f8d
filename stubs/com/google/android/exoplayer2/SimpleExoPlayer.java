// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): the raw resource a source names goes to MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private final Context context;
    private MediaPlayer player;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Nothing plays when the resource is unknown or MediaPlayer.create gives null. */
    public void prepare(MediaSource source) {
        stop();
        Uri uri = source.getUri();
        if (uri == null) return;
        // Unlike ExoPlayer, which reads media through its data sources, this stub plays only a raw
        // resource whose id is the uri's last path segment.
        player = MediaPlayer.create(context, Integer.parseInt(uri.getLastPathSegment()));
        if (player == null) return;
        player.setLooping(source instanceof LoopingMediaSource);
        if (playWhenReady) player.start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player == null) return;
        if (playWhenReady) player.start();
        else if (player.isPlaying()) player.pause();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void stop() {
        if (player != null) player.release();
        player = null;
    }

    public void seekTo(long ms) {
        if (player != null) player.seekTo((int) ms);
    }
}
