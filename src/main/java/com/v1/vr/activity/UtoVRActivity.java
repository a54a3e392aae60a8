/*
 * Plays the address in the "url" extra in a VideoView built in code, with a MediaController for
 * play, pause and seek; playback starts as soon as the activity is created.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 类描述：播放器，用VideoView播放传入的地址url
 */
public class UtoVRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
