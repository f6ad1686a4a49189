/*
 * A GLSurfaceView whose drawing is done by native code. init creates a native renderer handle,
 * requests an OpenGL ES 2 context and installs PlayRenderer. PlayRenderer forwards surface
 * creation, resizing and each frame to the native gL methods on the GL thread.
 */
package com.dramero.communication;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dramero.login.SettingManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderView extends GLSurfaceView{
	
	public boolean cleared = false;
	
	private long nativeVideoRender = 0;
	
	public VideoRenderView(Context context) {
		this(context, null);
	}
	public VideoRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private PlayRenderer playRenderer = null;

	private void init () {
		nativeVideoRender = create();
		// Must come before setRenderer, because GLSurfaceView only accepts the context version
		// before a renderer is set.
		this.setEGLContextClientVersion(2);
		playRenderer = new PlayRenderer();
		this.setRenderer(playRenderer);
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // GL state is released each time the surface goes away, on the GL thread while its context
        // is still current; onSurfaceCreated runs gLInit again for a new surface.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                gLUninit();
            }
        });
        super.surfaceDestroyed(holder);
    }

	class PlayRenderer implements GLSurfaceView.Renderer {
		private final boolean enable;
		public PlayRenderer() {
			// Read only once, so a later change to the setting does not affect this renderer.
			enable = SettingManager.getInstance().getOpenVideo();
		}
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gLResize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Passes mode 1 while cleared is set; otherwise 2 if video was enabled when the
			// renderer was built, and 0 if not.
			gLRender(cleared ? 1 : (enable ? 2: 0));
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gLInit();
		}
	}

	public native long create();
    public native void gLInit();
    public native void gLUninit();
    public native void gLResize(int width, int height);
    public native void gLRender(int type);
    public native void dispose();
}
