/*
 * Base Android activity that hosts a continuously rendering GLSurfaceView and serves as its
 * renderer and touch listener. Subclasses supply restore, persist, render-ready and per-frame
 * drawing. onCreate restores state on a helper thread, and pause or destroy store it; each waits
 * until the task signals. onSurfaceChanged classifies device speed, records the view size and
 * creates a fresh RenderContext that the texture and font caches compare against. Touch events
 * record per-pointer positions and states, which fillTouchInfo hands out together with a
 * double-tap flag.
 */
package com.dallerix.spaceguru.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dallerix.spaceguru.TimingBenchmark;
import com.dallerix.spacegurulite.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLActivity extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener {

	/**
	 * When true, pause and destroy store with makePersistent false; exitOnError sets it.
	 */
	public boolean exiting = false;

	private GLSurfaceView glView;

	private GL10 gl;

	private float screenWidth;
	private float screenHeight;
	private float aspectRatio;

	private RenderContext renderContext;

	private RelativeLayout layout;

	protected PowerManager.WakeLock wakeLock;

	/**
	 * -1 means not measured yet; onSurfaceChanged overwrites it on every surface change.
	 */
	private volatile static int cpuClass = -1;
	/**
	 * Set when the longer view side exceeds 700 pixels.
	 */
	private static boolean highRes = false;

	public RelativeLayout getLayout() {
		return layout;
	}

	/**
	 * Stack of start times for nested pushTimer/popTimer pairs, at most 30 deep; deeper nesting
	 * overflows the array.
	 */
	static long[] timeStamps = new long[30];
	static int timeDepth = 0;

	public synchronized static void pushTimer() {
		timeStamps[timeDepth++] = System.nanoTime();
	}

	public synchronized static void popTimer(String text) {
		timeDepth--;
		double frameTimeSeconds = (System.nanoTime() - timeStamps[timeDepth])
				* 0.000001;
	}

	static private int testCpuClass(int reps) {
		float speed = getCpuSpeed(reps);

		logDebug("SpaceGuru", "CPU SPEED TEST: " + speed);

		return classifyCpuSpeed(speed);
	}

	/**
	 * Measures lazily, with 3 repetitions, on the first query only.
	 */
	private static int getCpuClass() {
		if (cpuClass == -1)
			cpuClass = testCpuClass(3);

		return cpuClass;
	}

	/**
	 * Re-measures with a single run and keeps the result only if it is a faster class, so it never
	 * lowers the class.
	 */
	static public void raiseCpuClass() {
		int higher = testCpuClass(1);

		if (cpuClass < higher)
			cpuClass = higher;
	}

	public static boolean isCpuNotSlow() {
		return getCpuClass() != 0;
	}

	public static boolean isCpuSlow() {
		return getCpuClass() == 0;
	}

	/**
	 * Glow layering and high quality both need class 2; high quality also needs highRes.
	 */
	public static boolean isGlowLayered() {
		return getCpuClass() == 2;
	}

	public static boolean isHighQuality() {
		return getCpuClass() == 2 && highRes;
	}

	/**
	 * Runs StoreTask on a thread with a 255000-byte stack request and blocks the caller until the
	 * task notifies the mutex. Holding the lock across start() means a notify on that monitor can
	 * only arrive after wait() has released it, so it cannot be lost. An interrupt ends the wait
	 * early and is only logged.
	 */
	private void runStoreThread(final boolean makePersistent) {
		Object mutex = new Object();

		Thread storeThread = new Thread(
				new ThreadGroup("StoreThreadGroup"),
				new StoreTask(this, makePersistent, mutex), "StoreThread",
				255000);
		synchronized (mutex) {
			storeThread.start();
			try {
				mutex.wait();
			} catch (InterruptedException e) {
				Log.e("SpaceGuru", "StoreWait" + e, e);
			}
		}
	}

	public synchronized void reportPerformance(String group, String event,
			String message, int detail) {
	}

	public synchronized void trackScreen(String event) {
	}

	/**
	 * Same blocking handshake as runStoreThread, but RestoreTask runs in the caller's thread
	 * group.
	 */
	private void runRestoreThread() {

		Object mutex = new Object();
		Thread restore = new Thread(Thread.currentThread().getThreadGroup(),
				new RestoreTask(this, mutex), "RestoreThread", 255000);
		synchronized (mutex) {
			restore.start();

			try {
				mutex.wait();
			} catch (InterruptedException e) {
				Log.e("SpaceGuru", "RestoreWait" + e);
			}
		}

	}

	TextureCache textureCache;

	TextureCache getTextureCache() {
		return textureCache;
	}

	FontCache fontCache;

	FontCache getFontCache() {
		return fontCache;
	}

	/**
	 * Held during each drawScene call, so other threads that lock it change the scene only between
	 * frames.
	 */
	public Object sceneLock = new Object();

	protected abstract void onRestore();

	protected abstract void drawScene(RenderContext gl);

	protected abstract void onPersist(boolean makePersistent);

	protected abstract void onRenderReady(RenderContext gl);

	/**
	 * Window feature and flags are set before super.onCreate and setContentView, as Android
	 * requires for requestWindowFeature. The later setContentView(layout) replaces the inflated
	 * main layout with a RelativeLayout holding only the GL view. Restore runs last, after both
	 * caches exist, and blocks onCreate until it signals.
	 */
	public void onCreate(Bundle savedInstanceState) {
		logDebug("SpaceGuru", "onCreate");

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService("power");
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"MyWakeLock");
		// Not reference counted, so one release undoes any number of acquires.
		wakeLock.setReferenceCounted(false);

		setContentView(R.layout.main);

		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		layout = new RelativeLayout(this);
		setContentView(layout);
		layout.addView(glView);

		glView.setOnTouchListener(this);

		textureCache = new TextureCache(this);
		fontCache = new FontCache(this);

		runRestoreThread();
	}

	public void releaseWakeLock() {
		this.wakeLock.release();
	}

	public void acquireWakeLock() {
		// The lock releases itself after 70000 ms unless acquired again.
		this.wakeLock.acquire(70000);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		logDebug("SpaceGuru", "onSurfaceCreated");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Benchmark build time scaled by 1000; larger values mean a slower device.
	 */
	static private float getCpuSpeed(int reps) {
		TimingBenchmark b = new TimingBenchmark();

		return b.measureBuildTime(reps) * 1000.0f;
	}

	// 0 = slow, 1 = medium, 2 = fast
	static private int classifyCpuSpeed(float speed) {

		if (speed > 630.0f) {
			return 0;
		} else if (speed < 160) {
			return 2;
		} else {
			return 1;
		}
	}

	protected void onStart() {
		super.onStart();

		logDebug("SpaceGuru", "onStart");
	}

	public static void logDebug(String tag, String msg) {
	}

	protected void onResume() {
		GLActivity.logDebug("SpaceGuru", "onResume");

		super.onResume();
		glView.onResume();
	}

	/**
	 * Rendering is paused before the store, and onPause blocks until the store task signals.
	 */
	protected void onPause() {

		super.onPause();
		glView.onPause();

		// Stores the game state unless exiting has been set.
		runStoreThread(!exiting);

		logDebug("SpaceGuru", "onPAUSE");

		logDebug("SpaceGuru", "Paused");
	}

	protected void onStop() {
		GLActivity.logDebug("SpaceGuru", "onStop");

		super.onStop();
	}

	protected void onDestroy() {

		// this call will block destruction until store is done...
		runStoreThread(!exiting);

		logDebug("SpaceGuru", "onDestroy");

		super.onDestroy();
	}

	volatile Object surfaceLock = new Object();

	volatile Object frameLock = new Object();

	volatile boolean running = true;

	/**
	 * drawCount rises when a frame starts and completedFrames when it ends, both under frameLock;
	 * the second also wakes threads waiting on frameLock.
	 */
	volatile int drawCount = 0;
	volatile int completedFrames = 0;

	private int frameCount;

	private long lastFrameNanos = 0;

	private float frameTime;

	/**
	 * Stores without making the state persistent and marks the activity as exiting, so later pause
	 * or destroy stores do the same.
	 */
	protected void exitOnError() {
		Log.e("SpaceGuru", "Exception Exit");
		exiting = true;
		runStoreThread(false);
	}

	/**
	 * Only the GL instance from the last onSurfaceChanged draws, and portrait frames are skipped.
	 * frameTime is the gap to the previous frame in seconds: 16,700,000 ns gives 0.0167. The first
	 * frame leaves it at 0.
	 */
	final public void onDrawFrame(GL10 rGl) {

		if (gl != rGl) {
			logDebug("SpaceGuru", "Wrong gl at onDrawFame!");
			return;
		}

		if (getViewWidth() < getViewHeight())
			return;

		frameCount++;
		long now = System.nanoTime();
		if (lastFrameNanos != 0)
			frameTime = (float) ((now - lastFrameNanos) / 1.0E9);

		lastFrameNanos = now;

		synchronized (frameLock) {
			drawCount++;
		}

		// An exception in drawScene stores state, logs it and is rethrown as an Error, so
		// completedFrames is not advanced for that frame.
		try {

			synchronized (sceneLock) {
				drawScene(renderContext);
			}

		} catch (Exception e) {

			exitOnError();
			Log.e("FullSpectrum", e.getMessage(), e);

			throw new Error(e);
		}

		synchronized (frameLock) {
			completedFrames++;
			frameLock.notify();
		}

	}

	public float getFrameTime() {
		return frameTime;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public RenderContext getRenderContext() {
		return renderContext;
	}

	public GL10 getGl() {
		return gl;
	}

	float getViewHeight() {
		return screenHeight;
	}

	float getViewWidth() {
		return screenWidth;
	}

	/**
	 * Runs on every surface change: re-measures speed once and forces class 0 for renderer strings
	 * containing pixelflinger or msm7500, overriding any earlier class.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		highRes = Math.max(width, height) > 700;

		float cpuSpeed = getCpuSpeed(1);

		String currentRenderer = gl.glGetString(GL10.GL_RENDERER);

		if (currentRenderer.toLowerCase().contains("pixelflinger")) {
			cpuClass = 0;
		} else if (currentRenderer.toLowerCase().contains("msm7500")) {
			cpuClass = 0;
		} else {
			cpuClass = classifyCpuSpeed(cpuSpeed);
		}

		logDebug("SpaceGuru", "CPU Class:" + cpuClass + " highres:" + highRes);

		GLActivity.logDebug("SpaceGuru", "onSurfaceChanged " + width + "+"
				+ height);

		this.gl = gl;
		this.screenWidth = width;
		screenHeight = height;
		aspectRatio = (float) width / height;
		// A new RenderContext each time makes every BitmapTexture and TextBlueprint whose stored
		// context no longer matches upload again on its next use.
		renderContext = new RenderContext(this);

		gl.glViewport(0, 0, width, height);

		// Portrait sizes stop here, so onRenderReady and the one-time performance report happen
		// only for landscape or square views.
		if (width < height) {
			return;
		}

		if (!perfReported) {

			String deviceInfo = "";
			deviceInfo += ":" + android.os.Build.BRAND;
			deviceInfo += ":" + android.os.Build.MANUFACTURER;
			deviceInfo += ":" + android.os.Build.PRODUCT;
			deviceInfo += ":" + android.os.Build.VERSION.RELEASE;

			reportPerformance("performancetest", "update", "device:"
					+ deviceInfo + " renderer:" + currentRenderer + " w:"
					+ width + " h:" + height, (int) cpuSpeed);

			perfReported = true;
		}

		onRenderReady(renderContext);
	}

	boolean perfReported = false;

	public float getScreenHeight() {
		return screenHeight;
	}

	public float getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Maps pixels to GL units with y up and x scaled by aspect: on an 800×480 view, x 0 gives
	 * -1.667, x 800 gives 1.667, y 0 gives 1 and y 480 gives -1.
	 */
	public float toGlX(float pixelX) {
		return ((2 * pixelX / screenWidth) - 1) * aspectRatio;
	}
	

	public float toGlY(float pixelY) {
		return -((2 * pixelY / screenHeight) - 1);
	}

	/**
	 * Latest position and state for pointer ids 0 to 4; higher ids are ignored. States start at 0,
	 * which matches none of the constants.
	 */
	volatile private float[] touchX = new float[5];
	volatile private float[] touchY = new float[5];

	private static final int TOUCH_UP = 1;
	private static final int TOUCH_MOVE = 2;
	private static final int TOUCH_DOWN_NEW = 3;

	volatile private int[] pointerStates = new int[5];

	/**
	 * Packs pointer data into AnimState: startValue holds GL x, endValue GL y, phase the touch
	 * state and visible the double-tap flag, which reading clears.
	 */
	public void fillTouchInfo(AnimState touch, int pointerId) {
		touch.startValue = this.toGlX(touchX[pointerId]);
		touch.endValue = this.toGlY(touchY[pointerId]);
		touch.phase = pointerStates[pointerId];
		touch.visible = doubleTapPending;

		doubleTapPending = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Positions update for every pointer in the event, but only the pointer the action refers
		// to changes state.
		for (int index = 0; index < event.getPointerCount(); index++) {

			int pointerId = event.getPointerId(index);

			if (pointerId < pointerStates.length) {

				touchX[pointerId] = event.getX(index);
				touchY[pointerId] = event.getY(index);
			}

		}

		int e = event.getAction();
		int maskedAction = e & MotionEvent.ACTION_MASK;
		// Shifting the action by ACTION_POINTER_ID_SHIFT gives the index of the pointer that went
		// down or up.
		int actionPointerIndex = e >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int actionPointerId = event.getPointerId(actionPointerIndex);
		boolean down = false;

		if (actionPointerId < pointerStates.length) {

			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN: // 0
			case MotionEvent.ACTION_POINTER_DOWN: // 5
				// TOUCH_UP is the state stored on release. down is set for a press after a
				// release, for a release, or for the first move after a release.
				down = pointerStates[actionPointerId] == TOUCH_UP;
				pointerStates[actionPointerId] = TOUCH_DOWN_NEW;
				break;
			case MotionEvent.ACTION_UP: // 1
			case MotionEvent.ACTION_POINTER_UP: // 6
				down = pointerStates[actionPointerId] != TOUCH_UP;
				pointerStates[actionPointerId] = TOUCH_UP;
				break;
			case MotionEvent.ACTION_MOVE: // 2
				down = pointerStates[actionPointerId] == TOUCH_UP;

				pointerStates[actionPointerId] = TOUCH_MOVE;
				break;
			}

			
			
			// Only pointer 0 drives tap detection, and only on transitions flagged by down;
			// because states start at 0 rather than TOUCH_UP, a pointer's very first press is not
			// flagged.
			if (down && actionPointerId == 0) {
				detectTapGesture();
			}

		}

		// Each event returns only after a 10 ms sleep.
		try {
			Thread.sleep(10);
		} catch (Exception e2) {
		}

		return true;
	}

	/**
	 * Double-tap tracking: time of the last detector call, anchor position in pixels, state 0 to 3
	 * and the result flag.
	 */
	private long lastTapNanos;
	private float tapStartX;
	private float tapStartY;
	private volatile int tapState;
	private volatile boolean doubleTapPending;

	/**
	 * Clears any gesture in progress and any unread double tap.
	 */
	public synchronized void prepareSubMenu() {

		tapState = 0;
		doubleTapPending = false;
	}

	// Double-tap state machine for the first pointer: down, up, down, up
	// within time and distance limits.
	public synchronized void detectTapGesture() {
		// Nanoseconds times 0.001 three times gives seconds since the previous detector call, not
		// since the current state began.
		double elapsedSeconds = ((System.nanoTime() - lastTapNanos) * 0.001)
				* 0.001 * 0.001;

		lastTapNanos = System.nanoTime();

		float x = touchX[0];
		float y = touchY[0];

		// Press moves 0 to 1; a release within 0.15 s and 16 px moves to 2. A press within 0.55 s
		// and 80 px moves to 3. A release within 0.15 s and 16 px then sets doubleTapPending and
		// returns to 0. A timeout or far press in state 2 restarts from state 1 at the current
		// point.
		switch (tapState) {
		case 0:
			if (pointerStates[0] == TOUCH_DOWN_NEW) {
				tapState = 1;
				tapStartX = x;
				tapStartY = y;
				doubleTapPending = false;
			}
			break;
		case 1:
			if (elapsedSeconds > 0.15f) {
				tapState = 0;
				doubleTapPending = false;
			}
			else if (pointerStates[0] == TOUCH_UP) {
				if (Math.abs(tapStartX - x) > 16 || Math.abs(tapStartY - y) > 16) {
					tapState = 0;
					doubleTapPending = false;
					logDebug("DoubleTab", "dist");
				} else {
					tapState = 2;
					tapStartX = x;
					tapStartY = y;
				}
			}
			break;
		case 2:
			if (elapsedSeconds > 0.55f) {
				doubleTapPending = false;
				tapState = 1;
				tapStartX = x;
				tapStartY = y;
			} else if (pointerStates[0] == TOUCH_DOWN_NEW) {
				if (Math.abs(tapStartX - x) > 80 || Math.abs(tapStartY - y) > 80) {
					doubleTapPending = false;
					tapState = 1;
					tapStartX = x;
					tapStartY=y;
				} else {
					tapState = 3;
					tapStartX = x;
					tapStartY = y;
				}
			}
			break;

		case 3:
			if (elapsedSeconds > 0.15f) {
				tapState = 0;
				doubleTapPending = false;
			} else if (pointerStates[0] == TOUCH_UP) {
				if (Math.abs(tapStartX - x) > 16 || Math.abs(tapStartY - y) > 16) {
					tapState = 0;
					doubleTapPending = false;
				} else {
					tapState = 0;
					doubleTapPending = true;
				}
			}

			break;

		}
	}

}
