// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.DefaultRenderersFactory, written from its callers
// (AudioOnlineAdapter). Rendering is left to android.media.MediaPlayer; only the context is kept.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context.getApplicationContext();
    }
}
