// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.trackselection.TrackSelectionArray (a parameter type
// of ExoPlayer.EventListener).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
