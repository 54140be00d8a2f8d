// Stand-in for ExoPlayer 2 (not served; plays through android.media.MediaPlayer): a type only.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
