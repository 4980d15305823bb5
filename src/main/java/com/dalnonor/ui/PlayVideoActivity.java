/*
 * Plays a video bundled in the app's raw resources, with standard media controls, as soon as the
 * screen opens. The action bar shows an up arrow. Any options item, including that arrow, closes
 * the screen.
 */
package com.dalnonor.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalnonor.R;

public class PlayVideoActivity extends BaseActivity {

    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setTitle(getString(R.string.title_awareness_video));

        setContentView(R.layout.activity_play_video);
        initialiseViews();

    }

    private void initialiseViews() {
        // Create object of MediaController class
        final VideoView video = (VideoView) findViewById(R.id.videoView1);
        final MediaController controller = new MediaController(this);
        // Anchoring to the VideoView places the controller's bar over the video.
        controller.setAnchorView(video);


        // Video bundled in the app's raw resources
        String uriPath = "android.resource://com.dalnonor/raw/m";
        Uri uri = Uri.parse(uriPath);
        video.setMediaController(controller);
        // The URI must be set before start, which begins playback once the player has prepared the
        // file.
        video.setVideoURI(uri);
        video.requestFocus();
        video.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu adds no items. The home button still reaches
        // onOptionsItemSelected.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including home, finishes the activity.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
