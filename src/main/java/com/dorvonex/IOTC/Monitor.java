/*
 * Shows one camera channel on a SurfaceView. attachCamera registers the view as a VideoCallback
 * with the session, which then hands it decoded bitmaps through onBitmap, and onDraw draws the
 * newest one into destRect. A pinch scales the zoom between 1 and maxZoom, and a drag pans the
 * enlarged picture. A fling at zoom 1 becomes a PTZ command for the listener, followed a second
 * later by a MonitorTask. detachCamera undoes attachCamera's registration and stops its
 * RenderThread.
 */
package com.dorvonex.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The live video view: shows the bitmaps of the attached session's channel, zooms by pinch and
 * turns drag gestures into PTZ commands for its listener.
 */
public class Monitor extends SurfaceView implements VideoCallback {

	/** PTZ command codes of the gestures; MonitorTask sends 0 to stop the move. */
	public static final int PTZ_UP = 1;
	public static final int PTZ_DOWN = 2;
	public static final int PTZ_LEFT = 3;
	public static final int PTZ_RIGHT = 6;

	/**
	 * connection and channel decide which onBitmap calls are shown; channel -1 means no camera is
	 * attached.
	 */
	Session connection = null;
	int channel = -1;
	PtzListener callback = null;
	Bitmap bitmap = null;
	SurfaceHolder surfaceHolder;
	Rect destRect = new Rect();
	/**
	 * While maxZoom stays 1, a pinch cannot zoom, so drags never pan and flings always reach
	 * sendPtz.
	 */
	private float maxZoom = 1.0f;
	private float zoom = 1.0f;
	private float offsetX = 0, offsetY = 0;
	private RenderThread renderThread = null;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		setWillNotDraw(false);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// At zoom 1 the picture exactly fills the view, so there is nothing to pan.
				if (zoom <= 1.0f)
					return false;
				offsetX -= dx;
				offsetY -= dy;
				updateRect();
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A drag while zoomed pans instead of steering the camera; e1 can be null when the
				// detector missed the down event.
				if (zoom > 1.0f || e1 == null)
					return false;
				float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
				int cmd;
				// The longer axis decides, and screen y grows downward: dx=120, dy=-40 gives
				// PTZ_RIGHT, while dx=10, dy=-80 gives PTZ_UP.
				if (Math.abs(dx) > Math.abs(dy))
					cmd = dx > 0 ? PTZ_RIGHT : PTZ_LEFT;
				else
					cmd = dy > 0 ? PTZ_DOWN : PTZ_UP;
				sendPtz(cmd);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				// For example, zoom 1.5 with scale factor 2 and maxZoom 2 gives 3, which is
				// clamped to 2.
				zoom = Math.max(1.0f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				updateRect();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setOnPtzListener(PtzListener listener) {
		this.callback = listener;
	}

	/** The listener of the commands that gestures give: the PTZ listener. */
	public void setOnGestureListener(PtzListener listener) {
		this.callback = listener;
	}

	/** Shows the session's channel from now on. */
	public void attachCamera(Session session, int ch) {
		// Detaching first stops the old session from calling this view and stops its render
		// thread.
		if (connection != null)
			detachCamera();
		connection = session;
		channel = ch;
		// With a null session, no callback is registered and no render thread starts.
		if (session == null)
			return;
		// Shows the channel's last decoded frame at once, instead of waiting for the next one.
		bitmap = session.getLastFrame(ch);
		session.registerCallback(this);
		renderThread = new RenderThread(this);
		renderThread.start();
	}

	public void detachCamera() {
		if (connection != null)
			connection.unregisterCallback(this);
		connection = null;
		channel = -1;
		if (renderThread != null) {
			renderThread.stopRendering();
			renderThread = null;
		}
	}

	/** Sends the command of a gesture, and the stop command a second later. */
	private void sendPtz(int cmd) {
		if (connection == null || channel < 0)
			return;
		// The command carries the session handle, so a listener shared by several views can tell
		// the sessions apart.
		post(this, new PtzCommand(this, connection.getHandle(), cmd));
		postDelayed(new MonitorTask(this), 1000);
	}

	/** Hands a PTZ command to the listener. */
	void post(Monitor monitor, PtzCommand command) {
		if (callback != null)
			callback.onPtzCommand(command);
	}

	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/** The bitmap fills the view, enlarged by the zoom and moved by the drag offset. */
	private void updateRect() {
		int w = getWidth(), h = getHeight();
		float zw = w * zoom, zh = h * zoom;
		// The offset is clamped so the enlarged bitmap always covers the view: w=400 and zoom 2
		// give zw=800 and an offset in [-200,200]. At zoom 1 the offset is forced to 0.
		offsetX = Math.max((w - zw) / 2, Math.min((zw - w) / 2, offsetX));
		offsetY = Math.max((h - zh) / 2, Math.min((zh - h) / 2, offsetY));
		int left = (int) ((w - zw) / 2 + offsetX), top = (int) ((h - zh) / 2 + offsetY);
		destRect.set(left, top, left + (int) zw, top + (int) zh);
		postInvalidate();
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateRect();
	}

	protected void onDraw(Canvas canvas) {
		// Reading the field once keeps the check and the draw on the same bitmap, even if onBitmap
		// replaces it in between.
		Bitmap bmp = bitmap;
		if (bmp != null && !bmp.isRecycled())
			canvas.drawBitmap(bmp, null, destRect, null);
	}

	public void onStatus(Session session, int status) {
	}

	public void onProgress(Session session, int ch, int speed) {
	}

	public void onData(Session session, int ch, int type, byte[] data) {
	}

	public void onFrameInfo(Session session, int ch, long bitrate, int fps, int onlineNum, int frameCount, int incompleteFrameCount) {
	}

	public void onBitmap(Session session, int ch, Bitmap bmp) {
		// A session gives every callback the bitmaps of all its channels, so only the attached
		// session and channel are shown.
		if (session == connection && ch == channel) {
			bitmap = bmp;
			postInvalidate();
		}
	}
}
