package com.dranerio.gamesdk.ui.view;

/**
 * A screen showing the game stream; {@link BaseDialog} blocks the stream surface while it shows.
 */
public interface GameInputView {

    void setStreamSurfaceBlockedForOverlay(boolean blocked);
}
