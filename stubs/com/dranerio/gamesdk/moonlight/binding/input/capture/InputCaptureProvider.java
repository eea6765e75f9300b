// Stand-in for the streaming core's InputCaptureProvider base class. Subclasses do the work;
// the base keeps nothing.
package com.dranerio.gamesdk.moonlight.binding.input.capture;

public abstract class InputCaptureProvider {

    public void hideCursor() {
    }

    public void showCursor() {
    }

    public void destroy() {
    }
}
