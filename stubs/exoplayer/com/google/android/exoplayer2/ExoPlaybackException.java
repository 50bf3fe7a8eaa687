/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
