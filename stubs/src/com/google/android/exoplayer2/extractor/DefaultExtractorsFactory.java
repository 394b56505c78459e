// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.extractor.DefaultExtractorsFactory, written from its
// callers. MediaPlayer picks the container format itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
