/*
 * Stand-in for the OpenGL output helper of the media engine (com.dalsaria.media.opengl), which is
 * not in the tree.
 * Without the engine's renderer the decoder draws straight into the view's surface.
 */
package com.dalsaria.media.opengl;

import android.view.Surface;

public final class OpenGLHelperFactory {

    private OpenGLHelperFactory() {
    }

    public static IOpenGLHelper createOpenGLHelper() {
        return new IOpenGLHelper() {
            private Surface output;

            @Override
            public void init(Surface outputSurface, Callback callback) {
                output = outputSurface;
                callback.initResult(outputSurface != null && outputSurface.isValid());
            }

            @Override
            public Surface createSurface(Surface outputSurface) {
                return outputSurface != null ? outputSurface : output;
            }

            @Override
            public void setSurfaceSize(int width, int height) {
            }

            @Override
            public void release() {
                output = null;
            }
        };
    }
}
