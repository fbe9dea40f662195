package app.util;

import com.dalsaria.screencast.mirror_common.entity.Frame;

/**
 * 视频帧回调。
 *
 */
public interface VideoFrameListener {

    /**
     * on video.
     *
     * @param frame frame.
     */
    void onVideo(Frame frame);
}
