/*
 * Wraps android.media.MediaPlayer behind VideoPlayer, building a fresh MediaPlayer on each open
 * and preparing it asynchronously. BufferingListener, CompletionListener, ErrorListener and
 * SeekCompleteListener each hold a back-reference and write this object's public fields, so
 * seeking, prepared, bufferedPosition and state are shared between those callbacks and the caller.
 * Every state change goes through setState, which notifies the event listener only when the value
 * actually changes. The codes used are 0 new, 1 source set, 2 prepared, 3 playing, 4 paused, 6
 * completed and 7 released. A seek pauses first and is resumed when it completes.
 */
package com.dalsaria.screencast.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

public final class SystemVideoPlayer implements VideoPlayer {

  public static final int DEFAULT_STATE = 0;

  public final Context context;
  public MediaPlayer mediaPlayer;
  public VideoSizeListener videoSizeListener;
  public PlayerEventListener playerEventListener;
  /**
   * Sent as request headers on the next open; filled only through setOptions.
   */
  public Map<String, String> headers;
  /**
   * Filled in onPrepared and cleared on open and reset; codec lookups return null while it is
   * null.
   */
  public MediaPlayer.TrackInfo[] trackInfos;
  /**
   * Kept so that open can attach it to each newly created MediaPlayer.
   */
  public Surface surface;
  /**
   * Last published state code; getCurrentState returns it, and seek reads it to decide whether to
   * resume afterwards.
   */
  public int state = 0;
  /**
   * Volatile so that writes from the listener callbacks are visible to callers on other threads.
   */
  public volatile boolean seeking = false;
  /** False when the player was paused before a seek, so the seek's completion leaves it paused. */
  public volatile boolean resumeAfterSeek = true;
  public volatile boolean prepared = false;
  /**
   * Buffered position in milliseconds, computed by BufferingListener from the duration and
   * percent; zeroed on open and on reset.
   */
  public int bufferedPosition = 0;

    public SystemVideoPlayer(Context context) {
      Logger.log("i", "SystemMediaPlayerImpl: ");
      this.context = context;
  }

  public void seek(long position) {
      Logger.log("i", "seek: " + position);
      // Without a player the seek is dropped and no flags change.
      if (null != mediaPlayer) {
          try {
              // A seek made while another is still running keeps that seek's choice, since the
              // state 4 in place then is the seek's own pause.
              if (!seeking) {
                  resumeAfterSeek = state != 4;
              }
              seeking = true;
              // Pausing before seekTo puts state 4 in place; SeekCompleteListener resumes playback
              // afterwards unless it was paused before.
              mediaPlayer.pause();
              setState(4);

              Logger.log("i", "seek: seekTo:" + position);
              // The position is narrowed to int because MediaPlayer.seekTo takes milliseconds as
              // an int.
              mediaPlayer.seekTo((int) position);
          } catch (Exception ex) {
              ex.printStackTrace();
          }
      }
  }

  public boolean isPrepared() {
      // Becomes true only in onPrepared, and false again on open or release.
      return null != mediaPlayer && prepared;
  }

  public String getAudioCodecName() {
      String audioCodecName = null;
      try {
          // Returns null before preparation, and an empty string when tracks exist but none is
          // audio; see getTrackCodecs.
          audioCodecName = getTrackCodecs(2 /* MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO*/);
      } catch (Exception ignore) {
      }
      return audioCodecName;
  }

    public int getVideoWidth() {
        int videoWidth = 0;
        if (null != mediaPlayer) {
            try {
                videoWidth = mediaPlayer.getVideoWidth();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return videoWidth;
    }

  public boolean isSeeking() {
      return seeking;
  }

  public void setSurface(Surface surface) {
      this.surface = surface;
      if (null != mediaPlayer && null != surface) {
          try {
              mediaPlayer.setSurface(surface);
          } catch (Exception ex) {
              ex.printStackTrace();
          }
      }
  }

    public float getRate() {
        // Only a playing player on API 23 or later is queried; when paused, stopped or on an older
        // device, 1 is returned.
        float rate = 1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    rate = mediaPlayer.getPlaybackParams().getSpeed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rate;
    }

    public long getBufferSize() {
        // No buffer size is tracked for this player, so 0 is always reported.
        return 0;
    }

    public long getCurrentPosition() {
        long currentPosition = 0;
        // Returns 0 until onPrepared has run, so an unprepared player is never asked for its
        // position.
        if (null != mediaPlayer && isPrepared()) {
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return currentPosition;
    }

    public int getCurrentState() {
        return state;
    }

    public long getDuration() {
        long duration = 0;
        if (null != mediaPlayer && isPrepared()) {
            try {
                duration = mediaPlayer.getDuration();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return duration;
    }

    public int getRotation() {
        // Rotation is not read from MediaPlayer; the video size callback also passes 0.
        return 0;
    }

    public void open(String url) {
        // Per-stream data is cleared first, so values from the previous URL never carry over to
        // the new one.
        trackInfos = null;
        bufferedPosition = 0;
        if (null != mediaPlayer) {
            // The old player's listeners are removed before it is torn down, so its late callbacks
            // cannot change this object's fields for the new stream.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            // Passing true keeps playerEventListener and skips state 7, so the caller keeps
            // receiving events across a reopen.
            resetPlayer(true);
        }
        mediaPlayer = new MediaPlayer();
        // Example: reopening after playback moves state 3 to 0 and reports that change, while a
        // fresh object already at 0 reports nothing.
        setState(0);
        if (null != surface) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Each helper listener receives this object, which lets it update seeking, state and
        // bufferedPosition directly.
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this));
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
        if (null != mediaPlayer) {
            try {
                Logger.log("i", "open: headers:" + headers);
                mediaPlayer.setDataSource(context, Uri.parse(url), headers);
                // Reached only if setDataSource succeeded; on failure the state stays at 0.
                setState(1);
                // The prepared listener is attached before prepareAsync, so preparation cannot
                // finish before it is in place.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logger.log("i", "onPrepared: ");
                        trackInfos = mp.getTrackInfo();
                        seeking = false;
                        prepared = true;
                        // State 2 is published before onPrepared, so a listener that plays from
                        // onPrepared is not set back to prepared.
                        setState(2);
                        if (null != playerEventListener) {
                            playerEventListener.onPrepared();
                        }
                    }
                });
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Logger.log("i", "onVideoSizeChanged: [" + width + "," + height + "]");
                        if (null != videoSizeListener) {
                            videoSizeListener.onVideoSizeChanged(0, width, height);
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (null != playerEventListener) {
                    // An IOException maps to -1011, matching ErrorListener's code for
                    // MEDIA_ERROR_IO, and any other failure becomes -1 with extra 0. prepareAsync
                    // is skipped, so no onPrepared follows.
                    playerEventListener.onError(ex instanceof IOException ? -1011 : -1, 0);
                }
            }
        }
    }

    public boolean isPlaying() {
        return null != mediaPlayer && mediaPlayer.isPlaying();
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public String getVideoCodecName() {
        String videoCodecName = null;
        try {
            videoCodecName = getTrackCodecs(1 /*MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO*/);
        } catch (Exception ignore) {
        }
        return videoCodecName;
    }

    public void play() {
      Logger.log("i", "play: ");
        if (null != mediaPlayer) {
            try {
                mediaPlayer.start();
                // State 3 is published only after start returns; if start throws, the state is
                // left as it was.
                setState(3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setOptions(Map<String, String> options) {
        // Only the reference is stored, and it is used at the next open; for example, a map with a
        // User-Agent entry is sent with that request.
        this.headers = options;
    }

    public void pause(boolean pause) {
      Logger.log("i", "pause:" + pause);
      // seeking is cleared on both branches; SeekCompleteListener relies on this call to end a
      // seek and to choose between pausing and resuming.
      seeking = false;
      if (null != mediaPlayer) {
            try {
                if (pause) {
                    mediaPlayer.pause();
                    setState(4);
                } else {
                    mediaPlayer.start();
                    setState(3);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean setRate(float rate) {
        boolean result = false;
      Logger.log("i", "setRate: " + rate);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is applied only once the player is prepared on API 23 or later. Otherwise
                // false is returned and the value is not kept for later.
                if (null != mediaPlayer && prepared) {
                  Logger.log("i", "setRate: really setRate");
                    // The current params are read and only the speed is changed, so other playback
                    // settings stay as they were.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public int getVideoHeight() {
        int videoHeight = 0;
        if (null != mediaPlayer) {
            try {
                videoHeight = mediaPlayer.getVideoHeight();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return videoHeight;
    }

    public long getBufferPosition() {
        return bufferedPosition;
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    public void release() {
        Logger.log("i", "release: ");
        resetPlayer(false);
    }

    public void setState(int newState) {
        // Repeated codes are swallowed, so listeners never see oldState equal to newState.
        if (newState == state) {
            return;
        }
        int oldState = state;
        state = newState;
        if (null != playerEventListener) {
            playerEventListener.onStateChanged(oldState, newState);
        }
    }

    public String getTrackCodecs(int type) {
        // Returns null when no track info exists yet; otherwise returns a comma-joined string,
        // which may be empty.
        if (null != trackInfos && trackInfos.length > 0) {
            StringBuilder trackCodecs = new StringBuilder();
            for (MediaPlayer.TrackInfo trackInfo : trackInfos) {
                if (trackInfo.getTrackType() == type) {
                    String format = trackInfo.toString();
                    String codecName = null;
                    try {
                        // \w stops at the first non-word character and the group is optional. For
                        // text containing mime=abc_1/x the match is abc_1; when mime= is followed
                        // by a non-word character, group(1) is null and the track is skipped.
                        Pattern pattern = Pattern.compile("mime=(\\w+)?");
                        Matcher matcher = pattern.matcher(format);
                        if (matcher.find()) {
                            codecName = matcher.group(1);
                        }
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(codecName)) {
                        // A comma goes only between names, so two matches a and b give a,b.
                        if (!TextUtils.isEmpty(trackCodecs)) {
                            trackCodecs.append(",");
                        }
                        trackCodecs.append(codecName);
                    }
                }
            }
            return trackCodecs.toString();
        }
        return null;
    }

    public void resetPlayer(boolean internalOperation) {
        bufferedPosition = 0;
        seeking = false;
        prepared = false;
        // From release (false), state 7 is published before the listener is dropped, so that
        // listener still hears it; open passes true and keeps both.
        if (!internalOperation) {
            setState(7);
            playerEventListener = null;
        }
      Logger.log("i", "playerStop: ");
        trackInfos = null;
        if (null != mediaPlayer) {
            // stop, reset and release each have their own try, so a failure in one still lets the
            // next one run.
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
      Logger.log("i", "playerReset: ");
        if (null != mediaPlayer) {
            try {
                mediaPlayer.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
      Logger.log("i", "playerRelease: ");
        if (null != mediaPlayer) {
            try {
                mediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Nulled even if release threw, so every later call sees no player.
        mediaPlayer = null;
    }
}
