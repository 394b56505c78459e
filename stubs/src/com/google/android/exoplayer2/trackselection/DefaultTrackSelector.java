// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.trackselection.DefaultTrackSelector, written from its
// callers. MediaPlayer picks the track itself.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
