/* Stand-in for ExoPlayer 2.6 (not served in a version with this API): only what this project calls. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** A frame that shows the artwork (an audio-only channel's poster) when asked to; no video is drawn. */
public class SimpleExoPlayerView extends FrameLayout {
    private final ImageView artworkView;
    private boolean useArtwork;

    public SimpleExoPlayerView(Context context) {
        super(context);
        artworkView = new ImageView(context);
        artworkView.setVisibility(View.GONE);
        addView(artworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUseArtwork(boolean useArtwork) {
        this.useArtwork = useArtwork;
        artworkView.setVisibility(useArtwork && artworkView.getDrawable() != null ? View.VISIBLE : View.GONE);
    }

    public void setDefaultArtwork(Bitmap defaultArtwork) {
        artworkView.setImageBitmap(defaultArtwork);
        setUseArtwork(useArtwork);
    }

    /**
     * This is empty here, unlike ExoPlayer, where it binds the player so that video is drawn and
     * the controls act on it; the controller setters below are ignored as well.
     */
    public void setPlayer(SimpleExoPlayer player) {
    }

    public void hideController() {
    }

    public void setUseController(boolean useController) {
    }

    public void setControllerAutoShow(boolean autoShow) {
    }

    public void setResizeMode(int resizeMode) {
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
    }

    public void setRewindIncrementMs(int rewindMs) {
    }

    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
    }
}
