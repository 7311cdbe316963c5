/*
 * Wraps another SurfaceHolder and forwards each call to it with the same arguments, returning its
 * result unchanged, so callbacks, sizes and canvases all belong to the wrapped surface.
 */
package com.ixravex.ace;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/*
 * The engine's SurfaceHolder for MediaPlayer.setDisplay: every call is handed on but
 * setKeepScreenOn, which a wallpaper's holder refuses with UnsupportedOperationException.
 */
public class VideoSurfaceHolder implements SurfaceHolder {

	/**
	 * Set only by the constructor; a null here shows up as a NullPointerException on the first
	 * forwarded call.
	 */
	private final SurfaceHolder surfaceHolder;

	public VideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void addCallback(Callback callback) {
		surfaceHolder.addCallback(callback);
	}

	@Override
	public void removeCallback(Callback callback) {
		surfaceHolder.removeCallback(callback);
	}

	@Override
	public boolean isCreating() {
		return surfaceHolder.isCreating();
	}

	/**
	 * The annotation only silences the deprecation warning; the type is still passed on.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setType(int type) {
		surfaceHolder.setType(type);
	}

	@Override
	public void setFixedSize(int width, int height) {
		surfaceHolder.setFixedSize(width, height);
	}

	@Override
	public void setSizeFromLayout() {
		surfaceHolder.setSizeFromLayout();
	}

	@Override
	public void setFormat(int format) {
		surfaceHolder.setFormat(format);
	}

	/**
	 * Does nothing and throws nothing, so the screen-on state is left to the wrapped holder.
	 */
	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	/**
	 * May return null if the wrapped holder cannot lock; a canvas it returns must go back through
	 * unlockCanvasAndPost.
	 */
	@Override
	public Canvas lockCanvas() {
		return surfaceHolder.lockCanvas();
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return surfaceHolder.lockCanvas(dirty);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public Rect getSurfaceFrame() {
		return surfaceHolder.getSurfaceFrame();
	}

	@Override
	public Surface getSurface() {
		return surfaceHolder.getSurface();
	}
}
