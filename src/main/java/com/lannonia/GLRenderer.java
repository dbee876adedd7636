/*
 * Maps the GLSurfaceView.Renderer callbacks to three hooks: create when the surface is created,
 * resize on each size change and draw for every frame, all called on the GL thread. The context is
 * stored separately and stays null until setContext is called.
 */
package com.lannonia;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLRenderer implements GLSurfaceView.Renderer {

    String TAG = "GLRender";

    @Override
    public void onDrawFrame(GL10 gl) {
        draw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        create();

    }

    /**
     * Draws one frame.
     */
    public abstract void draw();

    public abstract void create();

    public abstract void resize(int width, int height);
    

    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
