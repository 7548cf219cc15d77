/*
 * Plays one video, whose address comes from the launching intent, in a player fragment, with
 * buttons for playback speed, cellular-data permission and going back. onCreate takes the player
 * from the fragment, sizes the fragment view, wires the buttons, registers this activity as the
 * fragment's full-screen handler and controller listener, then sets the source and starts
 * preparing. Full screen is tied to landscape: toggleFullScreen requests the other orientation,
 * and adjustVideoView sizes the player for the current one.
 */
package com.jalnorio.college.student.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayerFragment;

import java.net.URLDecoder;

public class VideoPlayerActivity extends Activity implements JalnorioMediaPlayerFragment.FullScreenHandler,JalnorioMediaPlayerFragment.ControllerViewHideShowListener{
    JalnorioMediaPlayerFragment demo_fragment ;
    JalnorioMediaPlayer player ;
    Button changePlaybackRate;
    Button allNotWifi;
    View titleView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_videoplayer);
        MyApplication.getInstance().addActivity(this);

        demo_fragment = (JalnorioMediaPlayerFragment) this.getFragmentManager().findFragmentById(R.id.videoplayer);
        player = demo_fragment.getMediaPlayer();

        adjustVideoView();

        titleView = findViewById(R.id.titleView);



        changePlaybackRate = (Button)findViewById(R.id.chang_playback_rate);
        changePlaybackRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle(null);
                // Each rate becomes a label with an X suffix, so 0.25 reads 0.25X and 1.0 reads
                // 1.0X; both arrays share indexes, so the dialog's index picks the rate for the
                // player and the label for the button, e.g. index 3 gives 1.5 and 1.5X.
                final double rates[] = {0.25,0.5,1.0,1.5,2.0,3.0,4.0};
                final String items[] = new String[rates.length];
                for (int i= 0; i < rates.length; i++) {
                    items[i] = rates[i] + "X";
                }
                builder.setItems(items , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        player.setPlayBackRate(rates[i]);
                        changePlaybackRate.setText(items[i]);
                    }
                });
                builder.show();

            }
        });


        allNotWifi = (Button)findViewById(R.id.chang_net);


        allNotWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the fragment's cellular-access flag; the button text then offers the
                // opposite of the new state.
                if (demo_fragment.getAllowsCellularAccess()) {
                    demo_fragment.setAllowsCellularAccess(false);
                    allNotWifi.setText("允许移动网络观看");
                } else {
                    demo_fragment.setAllowsCellularAccess(true);
                    allNotWifi.setText("只允许wifi观看");
                }


            }
        });

        demo_fragment.setFullScreenHandler(this);
        demo_fragment.setControllerViewHideShowListener(this);

        String videoName = getIntent().getStringExtra("videoURL");
        // Plus signs become %20 before decoding, so a name such as a+b.mp4 turns into a%20b.mp4
        // and then decodes to a space.
        if (videoName != null && videoName.contains("+")) {
            videoName = videoName.replace("+", "%20");
        }

        // The raw name is set first, so if decoding throws, for example on a null name, the player
        // keeps this undecoded source; otherwise the decoded address replaces it.
        player.setDataSource(videoName);

        try
        {
            String  mp4Url = URLDecoder.decode(videoName, "utf-8");
            player.setDataSource(mp4Url);
        }catch (Exception e) {
            e.printStackTrace();
        }

        player.seekTo(0);
        player.prepareAsync();

        player.addListener(new JalnorioMediaPlayer.Listener() {
            @Override
            public void onPlaybackStateChange(JalnorioMediaPlayer player) {
                JalnorioMediaPlayer.PlayerState playerState = player.getPlaybackState();
                switch (playerState) {
                    // On completion the player is rewound to position 0 and paused, so it rests at
                    // the start instead of the end.
                    case PlaybackCompleted:
                        VideoPlayerActivity.this.player.seekTo(0);
                        VideoPlayerActivity.this.player.pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onVideoSizeChanged(JalnorioMediaPlayer player) {

            }

            @Override
            public void onSubtitle(JalnorioMediaPlayer player, String subtitle) {

            }
        });

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Landscape gets the full-screen window flag and a fragment view as tall as its parent;
     * portrait clears the flag and sets a 16:9 height from the screen width, e.g. 1080 pixels wide
     * gives 1080 * 9 / 16 = 607 after integer division.
     */
    void adjustVideoView() {
        if (isFullScreen()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            android.view.ViewGroup.LayoutParams p = demo_fragment.getView().getLayoutParams();
            p.height = FrameLayout.LayoutParams.MATCH_PARENT;
            demo_fragment.getView().setLayoutParams(p);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            android.view.ViewGroup.LayoutParams p = demo_fragment.getView().getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            p.height = dm.widthPixels * 9 / 16;
            demo_fragment.getView().setLayoutParams(p);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the sizing whenever a configuration change is delivered here, so the player
        // height follows the new orientation.
        super.onConfigurationChanged(newConfig);
        adjustVideoView();
    }

    @Override
    public boolean isFullScreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // Requests the opposite orientation and sets or clears the window flag to match; from API
        // 18 the user-portrait and user-landscape variants are used, which can follow the sensor
        // within that orientation, while older versions use the fixed ones.
        if (isFullScreen()) {
            if ( Build.VERSION.SDK_INT >=  18 ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if ( Build.VERSION.SDK_INT >=  18 ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onHideMediaController() {
        // The title bar hides and shows together with the media controller; the null check keeps a
        // missing titleView from throwing.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowMediaController() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity registration made in onCreate.
        MyApplication.getInstance().removeTopActivity(this);
    }
}
