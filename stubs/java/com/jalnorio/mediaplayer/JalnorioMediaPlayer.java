// Stand-in for the com.jalnorio.mediaplayer video player (outside code that can't be had): a player built
// on android.media.MediaPlayer with the members VideoPlayerActivity calls. It plays as soon as it is
// prepared, keeps a seek asked for before that, and tells its listeners of each state change.
package com.jalnorio.mediaplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.os.Build;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class JalnorioMediaPlayer {

    public enum PlayerState {
        Idle, Initialized, Preparing, Prepared, Started, Paused, PlaybackCompleted, Error
    }

    public interface Listener {
        void onPlaybackStateChange(JalnorioMediaPlayer player);

        void onVideoSizeChanged(JalnorioMediaPlayer player);

        void onSubtitle(JalnorioMediaPlayer player, String subtitle);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private PlayerState state = PlayerState.Idle;
    private int pendingSeek = -1;
    private double rate = 1.0;

    JalnorioMediaPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(PlayerState.Prepared);
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.PlaybackCompleted);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(PlayerState.Error);
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                for (Listener listener : new ArrayList<Listener>(listeners)) {
                    listener.onVideoSizeChanged(JalnorioMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                for (Listener listener : new ArrayList<Listener>(listeners)) {
                    listener.onSubtitle(JalnorioMediaPlayer.this, text == null ? null : text.getText());
                }
            }
        });
    }

    /** A new source; any earlier one is dropped. */
    public void setDataSource(String url) {
        mediaPlayer.reset();
        pendingSeek = -1;
        try {
            mediaPlayer.setDataSource(url);
            setState(PlayerState.Initialized);
        } catch (Exception e) {
            setState(PlayerState.Error);
        }
    }

    public void prepareAsync() {
        if (state == PlayerState.Initialized) {
            setState(PlayerState.Preparing);
            mediaPlayer.prepareAsync();
        }
    }

    public void seekTo(int msec) {
        if (isPrepared()) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    public void start() {
        if (isPrepared()) {
            mediaPlayer.start();
            applyRate();
            setState(PlayerState.Started);
        }
    }

    public void pause() {
        if (state == PlayerState.Started || state == PlayerState.PlaybackCompleted) {
            mediaPlayer.pause();
            setState(PlayerState.Paused);
        }
    }

    /** Playback speed, 1.0 = normal. */
    public void setPlayBackRate(double rate) {
        this.rate = rate;
        if (state == PlayerState.Started) {
            applyRate();
        }
    }

    public PlayerState getPlaybackState() {
        return state;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    void release() {
        mediaPlayer.release();
        setState(PlayerState.Idle);
    }

    private boolean isPrepared() {
        return state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted;
    }

    private void applyRate() {
        if (Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) rate));
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onPlaybackStateChange(this);
        }
    }
}
