/*
 * Plays a video from a URI string passed in the "path" intent extra. The view is sized to at least
 * the screen's pixel dimensions and gets standard media controls. A progress bar stays visible
 * until the player reports it is prepared. The activity needs that extra to be present: getExtras
 * returns null when there are none, and a null path makes Uri.parse throw.
 */
package com.dalnonor.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalnonor.R;

public class PlayVideofcmActivity extends BaseActivity {

    private VideoView vidPlay;
    private String path;
    private MediaController mediaController;
    private ProgressBar progBar;
    private Bundle args;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_new);
        args = getIntent().getExtras();
        path = args.getString("path");
        vidPlay = (VideoView)findViewById(R.id.vidPlay1);
        progBar = (ProgressBar)findViewById(R.id.progBar1);
        mediaController = new MediaController(this);
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the screen size in pixels; for example, 1080 by 1920 becomes
        // the view's minimum width and height.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int h = displayMetrics.heightPixels;
        int w = displayMetrics.widthPixels;
        vidPlay.setMinimumWidth(w);
        vidPlay.setMinimumHeight(h);
        mediaController.setAnchorView(vidPlay);
        vidPlay.setMediaController(mediaController);
        Uri uri = Uri.parse(path);
        vidPlay.setVideoURI(uri);
        // The prepared listener is registered after start. Preparation in VideoView finishes
        // asynchronously, so the callback still arrives and hides the progress bar.
        vidPlay.start();
        // Hide the loading indicator once the video is ready
        vidPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progBar.setVisibility(ProgressBar.GONE);

            }
        });
    }
}
