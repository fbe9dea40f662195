/*
 * Contract for the on-screen playback controls: showing, hiding and toggling the progress and menu
 * layers; reflecting position, duration, speed and decoder type; and reporting user changes back
 * through the nested listener interfaces.
 */
package com.dalsaria.screencast.player;

public interface PlayerControlPanel {
    boolean isShowing();

    void showProgressLayer();
    void showMenuLayer();
    void updateProgress(int curPosition, int duration);

    void hideLayer();
    void setPosition(long seekTo, boolean fromUser, boolean b, int i);

    int getCurrentDecodeType();

    boolean isExpanded();

    void toggleLayer();

    void setCurrentDecodeType(int type);

    void setCurrentSpeed(float speed);

    void setDuration(int duration);

    void setLogoRes(int logoId);

    void setOnDecodeTypeChangedListener(PlayerControlPanel.DecodeTypeListener decodeTypeListener);

    void setOnPlayButtonClickListener(PlayerControlPanel.PlayButtonListener playButtonListener);

    void setOnProgressChangedListener(PlayerControlPanel.ProgressChangeListener changeListener);

    void setOnSpeedChangedListener(PlayerControlPanel.SpeedChangeListener changedListener);

    void setSpeedEnable(boolean b);

    void setType(int videoType);

    void setVideoInfo(VideoInfo info);

    /**
     * Declares no methods, so an implementation has no callbacks to receive.
     */
    interface PlayButtonListener {
        //暂时无动作
    }
    interface DecodeTypeListener {
        void onDecodeTypeChanged(int decodeType);
    }
    interface SpeedChangeListener {
        void onSpeedChanged(float speed);
    }
    interface ProgressChangeListener {
        void onProgressChanged(int progress, boolean fromUser);
    }

    final class ControlPanelUtil {
        /**
         * Forwards to setPosition with false and 0 as its last two arguments, so callers supply
         * only a position and whether the user caused the change.
         */
        public static void seekTo(PlayerControlPanel panel, long position, boolean fromUser) {
            panel.setPosition(position, fromUser,false,0);
        }
    }
    final class ControlPanelStub {

    }
}
