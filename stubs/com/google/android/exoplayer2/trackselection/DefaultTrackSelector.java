// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): a type only.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
