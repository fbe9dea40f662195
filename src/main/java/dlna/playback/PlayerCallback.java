/*
 * Callback interface that a player uses to be told to start playback of a URI, start a jump with a
 * jump config, change its playing state, or exit. Each call is given a Context.
 */
package dlna.playback;

import android.content.Context;

import com.dalsaria.screencast.dlna.dmr.JumpSupportList;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;

public interface PlayerCallback {

    void setPlaying(Context context, boolean isPlaying);

    void startPlayback(Context context, String uri, PlayInfo playInfo, String title, String subtitle);

    void startJump(Context context, String uri, String title, String subtitle, JumpSupportList.JumpConfig jumpConfig);

    void exitPlayback(Context context);

}
