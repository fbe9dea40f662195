/*
 * Declares a decoder that is fed byte frames with a rotation angle and dimensions, and reports to
 * a VideoFrameListener given through setListener.
 */
package app.util;

public interface VideoDecoder {

    void setListener(VideoFrameListener listener);

    void feed(int angle, int width, int height, byte[] data);
}
