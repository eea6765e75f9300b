// Stand-in for GSYVideoPlayer's SampleCoverVideo: a plain view holding the loading video's place
// in the game layout. Nothing is played.
package com.dranerio.gamesdk.gsyvideo.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SampleCoverVideo extends View {

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
