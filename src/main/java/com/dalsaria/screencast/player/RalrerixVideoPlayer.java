/*
 * Wraps one RalrerixPlayer per instance. The constructor builds it with fixed timeouts and buffer
 * size, and registers a listener that turns its callbacks into VideoPlayer events. open sets a
 * reconnect option and opens the URL; openSuccess then either rejects certain audio codecs or
 * applies the stored rate and reports preparation. State queries read the player's int state
 * directly, and every call becomes a no-op or a default once release has nulled the player.
 */
package com.dalsaria.screencast.player;

import android.util.Log;
import android.view.Surface;

import com.dalsaria.media.player.RalrerixPlayer;

import java.util.Iterator;
import java.util.Map;

import logging.Logger;

/**
 * Adapter from RalrerixPlayer to VideoPlayer. After release() the player is null and every getter
 * falls back to a default; getCurrentState then reports 7.
 */
public final class RalrerixVideoPlayer implements VideoPlayer {

  public static final int DEFAULT_STATE = 0;
  public RalrerixPlayer player;
  public VideoSizeListener videoSizeListener;
  public PlayerEventListener playerEventListener;
  /**
   * Requested speed, kept so that openSuccess can apply it once the stream is open; release resets
   * it to 1.
   */
  public float rate = 1f;

    /**
     * Convenience constructor that chooses audio-and-video playback, normal demuxing and
     * AudioTrack output, leaving only the decoder to the caller.
     */
    public RalrerixVideoPlayer(RalrerixPlayer.DecodeType decodeType) {
      this(RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO,
              RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL,
            decodeType, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_AUDIOTRACK);
  }

  public RalrerixVideoPlayer(RalrerixPlayer.PlayType playType, RalrerixPlayer.DemuxType demuxType, RalrerixPlayer.DecodeType decodeType, RalrerixPlayer.AudioOutputType audioOutputType) {
    player = new RalrerixPlayer(playType, demuxType, decodeType,audioOutputType);
    player.addPlayerListener(new RalrerixPlayer.PlayerListener() {
      @Override
      public void onStateChanged(int newState, int oldState) {
        if (null != playerEventListener) {
          // Ralrerix passes the new state first; the arguments are swapped here to match
          // VideoPlayer's order.
          playerEventListener.onStateChanged(oldState, newState);
        }
          //Ralrerix states: playing == 3, seeking == 5, completed == 6
          if (newState == 3 && oldState == 5) {
              // Only a 5 to 3 transition is reported as seek completion, so a seek that ends in
              // any other state raises nothing.
              if (null != playerEventListener) {
                  playerEventListener.onSeekCompleted();
              }
          } else if (newState == 6) {
              if (null != playerEventListener){
                  playerEventListener.onPlayCompleted();
              }
          }
      }
        @Override
        public void openSuccess(int value) {
            // The codec check runs before onPrepared, so a stream whose audio is ac3, dca, eac3 or
            // truehd is never reported as ready.
            String audioCodecName = getAudioCodecName();
            Logger.log("d", "openSuccess: ");
            boolean error = "ac3".equalsIgnoreCase(audioCodecName)||
                    "dca".equalsIgnoreCase(audioCodecName)||
                    "eac3".equalsIgnoreCase(audioCodecName)||
                    "truehd".equalsIgnoreCase(audioCodecName);
            if(error) {
              Log.e("d","getAudioCodecName: Unsupported audio format");
              // The error goes through this listener's own onError, where -1003 passes unchanged.
              // It is sent before release() because release clears playerEventListener.
              onError(-1003,-1);
              release();
              return;
            }
            // Reapplies the stored speed; for example, setRate(1.5f) called before open reaches
            // the opened stream here.
            setRate(rate);
            if (null != playerEventListener) {
                playerEventListener.onPrepared();
            }
        }
      @Override
      public void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty) {
          Logger.log("d", "onVideoSizeChanged: [" + videoProperty.width + "," + videoProperty.height + "]");
          if (null != videoSizeListener) {
              // Rotation comes from the stream here, whereas the system player always reports 0.
              videoSizeListener.onVideoSizeChanged(videoProperty.rotation, videoProperty.width, videoProperty.height);
          }
      }

      @Override
      public void onError(int errorCode, int extra) {
          if (null != playerEventListener) {
              int ralrerixErrorCode = -1;
              // Exactly the eight codes -1001 to -1008 pass through unchanged; anything else, such
              // as -2000, is reported as -1.
              switch (errorCode) {
                  case -1001: {
                      ralrerixErrorCode = -1001;
                      break;
                  }
                  case -1002: {
                      ralrerixErrorCode = -1002;
                      break;
                  }
                  case -1003: {
                      ralrerixErrorCode = -1003;
                      break;
                  }
                  case -1004: {
                      ralrerixErrorCode = -1004;
                      break;
                  }
                  case -1005: {
                      ralrerixErrorCode = -1005;
                      break;
                  }
                  case -1006: {
                      ralrerixErrorCode = -1006;
                      break;
                  }
                  case -1007: {
                      ralrerixErrorCode = -1007;
                      break;
                  }
                  case -1008: {
                      ralrerixErrorCode = -1008;
                      break;
                  }
              }
              playerEventListener.onError(ralrerixErrorCode, extra);
          }
      }
    });
    // Seek timeout is 30000 ms (30 s) and read timeout is 10000 ms (10 s); the buffer size unit is
    // whatever RalrerixPlayer defines.
    player.setSeekTimeout(30000L);
    player.setBufferSize(300);
    player.setReadTimeout(10000);
  }

  @Override
  public void seek(long position) {
      if (player != null) {
          player.seek(position);
      }
  }

  /**
   * Prepared means state 2 or higher but not 7, so both playing (3) and seeking (5) count.
   */
  public boolean isPrepared() {
      return player != null
              && player.getPlayerState() >= 2
              && player.getPlayerState() != 7;
  }

  public String getAudioCodecName() {
    String audioCodecName = null;
    if (null != player) {
        try {
            // Exceptions from the query are printed and give null, the same result as when no
            // player exists.
            audioCodecName = player.getAudioCodecName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    return audioCodecName;
  }

  public int getVideoWidth() {
      return null == player ? 0 : player.getVideoWidth();
  }

  public boolean isSeeking() {
      return player != null && player.getPlayerState() == 5;
  }

  public void setSurface(Surface surface) {
    // A null surface is ignored, so this method cannot detach the surface currently set.
    if (null != player && null != surface) {
      player.setSurface(surface);
    }
  }

  public float getRate() {
      return null == player ? 1f : player.getRate();
  }

    public long getBufferSize() {
        return null == player ? 0 : player.getBufferSize();
    }

    public long getCurrentPosition() {
        return null == player ? 0 : player.getCurrentPosition();
    }

    public int getCurrentState() {
        return null == player ? 7 : player.getPlayerState();
    }

    public long getDuration() {
        return null == player ? 0 : (int) player.getDuration();
    }

    public int getRotation() {
        return null == player ? 0 : player.getRotation();
    }

    public void open(String url) {
        if (null != player) {
            // Reconnect is enabled on every open, before the URL is handed to the player.
            player.setOption("reconnect", String.valueOf(1), 0);
            player.open(url);
        }
    }

    public boolean isPlaying() {
        // Seeking (5) counts as playing alongside 3.
        return player != null
                && (
                player.getPlayerState() == 3
                        || player.getPlayerState() == 5
        );
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public String getVideoCodecName() {
        String videoCodecName = null;
        if (null != player) {
            try {
                videoCodecName = player.getVideoCodecName();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return videoCodecName;
    }

    public void play() {
        if (null != player) {
            player.play();
        }
    }

    /**
     * Each map entry becomes a player option with the same trailing 0 used for reconnect; a null
     * map or a released player is ignored.
     */
    public void setOptions(Map<String, String> options) {
        if (player != null && options != null) {
            Iterator<Map.Entry<String, String>> it = options.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                player.setOption(entry.getKey(), entry.getValue(), 0);
            }
        }
    }

    public void pause(boolean pause) {
        new Throwable("pause" + pause).printStackTrace();
        if (null != player) {
              player.pause(pause);
        }
    }

    /**
     * The value is stored even when no player exists, and true is returned in every case.
     */
    public boolean setRate(float rate) {
        this.rate = rate;
        if (null != player) {
            Logger.log("d", "setRate: " + rate);
            player.setRate(rate);
        }
        return true;
    }

    public int getVideoHeight() {
        return null == player ? 0 : player.getVideoHeight();
    }

    public long getBufferPosition() {
        return null == player ? 0 : player.getBufferPosition();
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    /**
     * Resets the speed to 1 and drops the event listener so nothing is notified afterwards. A
     * second call only resets the fields again, because the player reference is already null.
     */
    public void release() {
        rate = 1f;
        if (null != player) {
            player.release();
            player = null;
        }
        playerEventListener = null;
    }
}
