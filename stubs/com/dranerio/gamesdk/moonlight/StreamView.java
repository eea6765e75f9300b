// Stand-in for the streaming core's StreamView: a plain view holding the stream's place in the
// game layout. Nothing is rendered.
package com.dranerio.gamesdk.moonlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StreamView extends View {

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
