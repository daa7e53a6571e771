/*
 * A test harness that other tests share: each GameHost owns a freshly set-up SpaceGuruLite
 * activity and a stub GL10, and drives them frame by frame. frame() advances the main looper and
 * real time before it calls the renderer, and runUntil checks a condition between frames. tap
 * turns a widget's GL-space box into surface pixels and sends a down touch and an up touch, with a
 * frame after each. Screens and widgets are read by reflection through private fields
 * (screenManager, screens, children, parent, label), so renaming those fields breaks the harness.
 */
package com.dallerix.spaceguru;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dallerix.host.StubGL10;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.widget.ScreenStack;
import com.dallerix.spaceguru.utils.widget.Widget;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the Android host's part for the game under Robolectric: it creates the manifest's
 * application and launcher activity, stands in for the GL surface (which never calls its renderer
 * here) with a GL10 stand-in, runs frames with the clock running and passes touches and the back
 * key to the activity. It reads, but never changes, which screen the game shows on top.
 */
public class GameHost {
	/**
	 * Surface size in pixels passed to onSurfaceChanged; tap's pixel conversion uses the same
	 * numbers.
	 */
	public static final int WIDTH = 800, HEIGHT = 480;
	/** One frame at 60 frames per second. */
	public static final long FRAME_MS = 16;

	public final ActivityController<SpaceGuruLite> controller;
	public final SpaceGuruLite activity;
	public final GL10 gl = new StubGL10();

	public GameHost() {
		// Robolectric's MediaPlayer needs the host's media info before setDataSource.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() takes the activity through create, start and resume; the two surface callbacks
		// are then called by hand in the order a GLSurfaceView calls them.
		controller = Robolectric.buildActivity(SpaceGuruLite.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** One frame: the main looper and the clocks advance by a frame, then the renderer draws. */
	public void frame() {
		// Queued main-thread work and the shadow clock move on 16 ms first, so handlers due in
		// this frame run before it is drawn.
		ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
		// GLActivity.onDrawFrame measures the frame time with System.nanoTime: real time passes.
		try {
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		activity.onDrawFrame(gl);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Runs frames until the condition holds; returns the number of frames run, or -1. */
	public int runUntil(BooleanSupplier condition, int maxFrames) {
		// The condition is checked before each frame, so a return of 0 means it already held and
		// no frame ran.
		for (int i = 0; i <= maxFrames; i++) {
			if (condition.getAsBoolean())
				return i;
			frame();
		}
		return -1;
	}

	/** The main menu is on top, fully faded in, so it takes touches. */
	public boolean isMainMenuUp() {
		Widget top = topScreen();
		return top != null && top.getAlpha() >= 1 && find(top, "Button_NewGame") != null
				&& find(top, "Button_Constellations") != null;
	}

	public void touch(int action, float pixelX, float pixelY) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both now, and the last argument is the meta state;
		// the event comes from the obtain pool, so it is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, pixelX, pixelY, 0);
		activity.onTouch(surface(), event);
		event.recycle();
	}

	/**
	 * Presses and releases the centre of the widget labelled with the string resource name, on the
	 * top screen (scroll offsets aside).
	 */
	public void tap(String textName) {
		Widget top = topScreen();
		Widget w = find(top, textName);
		if (w == null)
			throw new IllegalArgumentException("no " + textName + " on " + describe(top));
		tap(w);
	}

	/**
	 * Presses and releases the centre of the widget, on a screen or on a panel the level draws
	 * (such as the intro's dialog), scroll offsets aside.
	 */
	public void tap(Widget w) {
		// A widget's y is its top edge, so the centre is y minus half the height; each parent's
		// offset is added to reach screen coordinates.
		float glX = w.getX() + w.getWidth() / 2, glY = w.getY() - w.getHeight() / 2;
		for (Widget p = parent(w); p != null; p = parent(p)) {
			glX += p.getX();
			glY += p.getY();
		}
		// Inverse of GLActivity.toGlX / toGlY.
		float x = (glX / activity.getAspectRatio() + 1) * WIDTH / 2;
		float y = (1 - glY) * HEIGHT / 2;
		// A frame after each touch lets the game handle the press before the release arrives.
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void back() {
		// Both halves of the key press are sent, so handlers that act on release still see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** The GL surface the activity listens to for touches: the first view in its layout. */
	public View surface() {
		// Touches are sent to onTouch as if they came from this view.
		return activity.getLayout().getChildAt(0);
	}

	public int screenCount() {
		return screens().size();
	}

	/** The screen the game shows on top, or null. */
	public Widget topScreen() {
		List<?> screens = screens();
		// Screens stack with the newest last; an empty stack gives null.
		return screens.isEmpty() ? null : (Widget) screens.get(screens.size() - 1);
	}

	/** The string resource id of the widget's text, or 0. */
	public int textId(Widget w) {
		LocalizedText label = (LocalizedText) read(w, "label");
		// A widget without a label gives 0, which textName and describe treat as having no text.
		return label == null ? 0 : (Integer) read(label, "textId");
	}

	/** The string resource name of the widget's text, or null. */
	public String textName(Widget w) {
		int id = textId(w);
		// Ids of 0 or below have no resource entry, so null comes back without a lookup.
		return id > 0 ? activity.getResources().getResourceEntryName(id) : null;
	}

	/** The widget, or one below it, whose text is the string resource of that name. */
	public Widget find(Widget w, String textName) {
		if (w == null)
			return null;
		// Searches depth-first, parent before children; the first match in that order wins when
		// several widgets share the name.
		if (textName.equals(textName(w)))
			return w;
		for (Widget child : children(w)) {
			Widget found = find(child, textName);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The screen's widgets: the text's resource name and text, or the class for those without. */
	public String describe(Widget screen) {
		if (screen == null)
			return "no screen";
		StringBuilder s = new StringBuilder();
		for (Widget child : children(screen)) {
			int id = textId(child);
			// Puts a separator only between entries, never before the first.
			s.append(s.length() == 0 ? "" : ", ");
			s.append(id > 0 ? textName(child) + " \"" + activity.getString(id) + "\""
					: child.getClass().getSimpleName());
		}
		return "[" + s + "]";
	}

	@SuppressWarnings("unchecked")
	public List<Widget> children(Widget w) {
		return (List<Widget>) read(w, "children");
	}

	Widget parent(Widget w) {
		return (Widget) read(w, "parent");
	}

	private List<?> screens() {
		ScreenStack stack = (ScreenStack) read(activity, "screenManager");
		return (List<?>) read(stack, "screens");
	}

	/** A field of the object or of one of its superclasses, read by reflection. */
	static Object read(Object o, String name) {
		// Walks up the class chain so that fields declared in a superclass are found on
		// subclasses; a name found in no class throws IllegalArgumentException carrying that name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
