/*
 * Stand-in for the OpenGL output helper of the media engine (com.dalsaria.media.opengl), which is
 * not in the tree.
 */
package com.dalsaria.media.opengl;

import android.view.Surface;

public interface IOpenGLHelper {

    void init(Surface outputSurface, Callback callback);

    /** The surface the decoder draws into, given the view's output surface. */
    Surface createSurface(Surface outputSurface);

    void setSurfaceSize(int width, int height);

    void release();

    interface Callback {
        void initResult(boolean isSuccess);
    }
}
