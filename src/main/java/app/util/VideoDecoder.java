package app.util;

public interface VideoDecoder {

    void onFrame(VideoFrameListener listener);

    void onPixels(int width, int height, int stride, byte[] pixels);
}
