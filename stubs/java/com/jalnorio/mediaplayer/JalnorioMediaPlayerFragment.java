// Stand-in for the com.jalnorio.mediaplayer player view (outside code that can't be had): a fragment with
// a video surface and a small controller (play/pause, full screen) over a JalnorioMediaPlayer. A tap on the
// video shows or hides the controller; with cellular access off, playback pauses on a mobile network.
package com.jalnorio.mediaplayer;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class JalnorioMediaPlayerFragment extends Fragment {

    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    private JalnorioMediaPlayer player;
    private boolean allowsCellularAccess = true;
    private FullScreenHandler fullScreenHandler;
    private ControllerViewHideShowListener controllerListener;
    private LinearLayout controller;
    private TextView playButton;

    public JalnorioMediaPlayer getMediaPlayer() {
        if (player == null) {
            player = new JalnorioMediaPlayer();
            player.addListener(new JalnorioMediaPlayer.Listener() {
                @Override
                public void onPlaybackStateChange(JalnorioMediaPlayer p) {
                    if (playButton != null) {
                        playButton.setText(p.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Started ? "暂停" : "播放");
                    }
                    if (p.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Started) {
                        checkNetwork();
                    }
                }

                @Override
                public void onVideoSizeChanged(JalnorioMediaPlayer p) {
                }

                @Override
                public void onSubtitle(JalnorioMediaPlayer p, String subtitle) {
                }
            });
        }
        return player;
    }

    public boolean getAllowsCellularAccess() {
        return allowsCellularAccess;
    }

    public void setAllowsCellularAccess(boolean allows) {
        allowsCellularAccess = allows;
        if (getMediaPlayer().getPlaybackState() == JalnorioMediaPlayer.PlayerState.Started) {
            checkNetwork();
        }
    }

    public void setFullScreenHandler(FullScreenHandler handler) {
        fullScreenHandler = handler;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener listener) {
        controllerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                getMediaPlayer().setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                getMediaPlayer().setDisplay(null);
            }
        });
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new LinearLayout(context);
        controller.setBackgroundColor(0x99000000);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        playButton = button(context, "播放");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMediaPlayer().getPlaybackState() == JalnorioMediaPlayer.PlayerState.Started) {
                    getMediaPlayer().pause();
                } else {
                    getMediaPlayer().start();
                }
            }
        });
        TextView fullScreen = button(context, "全屏");
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenHandler != null) {
                    fullScreenHandler.toggleFullScreen();
                }
            }
        });
        controller.addView(playButton);
        controller.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        controller.addView(fullScreen);
        root.addView(controller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = controller.getVisibility() != View.VISIBLE;
                controller.setVisibility(show ? View.VISIBLE : View.GONE);
                if (controllerListener != null) {
                    if (show) {
                        controllerListener.onShowMediaController();
                    } else {
                        controllerListener.onHideMediaController();
                    }
                }
            }
        });
        return root;
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(32, 24, 32, 24);
        return button;
    }

    /** Pauses when only wifi is allowed and the active network is a mobile one. */
    private void checkNetwork() {
        Context context = getActivity();
        if (allowsCellularAccess || context == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            getMediaPlayer().pause();
            Toast.makeText(context, "当前为移动网络，只允许wifi观看", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
