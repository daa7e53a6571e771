package com.dallerix.spaceguru.utils;

import android.util.Log;

import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.TextBounds;
import com.dallerix.spaceguru.utils.text.TextLabel;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text taken from a string resource or a number, drawn with a text style.
 */
public class LocalizedText implements Serializable {

	///////////////////////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////////////////////
	/** dirty: the label must be rebuilt; plain: the text is word-wrapped to the label's width */
	boolean dirty = true, plain = true;
	/** ID and optional arguments - when defining label */
	private int textId;
	/** Arguments for the text's format arguments */
	private Object[] textArgs;
	/** Used when textId is -1, inserted without any formatting */
	private int numberValue;
	/** Location of the text's local origin */
	float x, y;
	/** Alignments */
	private Alignment horizontalAlign;
	private VerticalAlignment verticalAlign;
	/** Text style reference */
	private TextBlueprint style;
	/** Reference to the current bound screen - if mismatched with the given context, the
	 * text label is rebuilt. */
	private transient RenderContext screen;
	/** use via 'bounds()' */
	TextBounds bounds = new TextBounds();
	/** Label created from the style for the current screen */
	transient TextLabel view;


	///////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////////////////////

	public LocalizedText(RenderContext context, TextBlueprint style) {
		this.style = style;
		bindScreen(context);
	}


	///////////////////////////////////////////////////////////////////////////
	// INTERFACE
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Recreates the internal text view for the given screen - if this is a different screen object
	 * than the current, or the view has not been created, rebuild the view object.
	 */
	void bindScreen(RenderContext context) {
		//bind the style to this screen first
		style.bindScreen(context);
		// The label is only rebuilt for a new screen or when none exists yet; otherwise the
		// existing one is reused.
		if(screen != context || view == null) {
			view = style.renderer.createLabel(context.getGl());
		}
		screen = context;
		layout(context);
	}

	/**
	 * Recompiles the internal text value - this should be called when the text or alignments
	 * change.
	 */
	public void layout(RenderContext context) {
		// Calls before a label exists are ignored; bindScreen lays out again after creating one.
		if(view == null) return;

		//4 distinct modes to parse:
		//1: empty string
		//2: integer
		//3: string, no parsing
		//4: string, parsing
		view.setAlignment(this.horizontalAlign);
		view.setVerticalAlignment(this.verticalAlign);
		float scale = style.getScale();
		// Position is given in font units because draw() scales by the same factor: x 100 at scale
		// 0.5 gives 200.
		view.setSize(Math.round(x / scale), Math.round(y / scale));
		// Cleared here so draw() does not rebind on every frame.
		dirty = false;

		String compiledText;
		// textId 0 means empty text and -1 means numberValue; any other value is a string resource
		// ID.
		if(textId == 0) compiledText = "";
		else if(textId == -1) compiledText = ""+numberValue;
		else if(textArgs == null || textArgs.length == 0) {
			compiledText = context.getActivity().getResources().getString(textId);
		}else{
			try{
				compiledText = context.getActivity().getResources().getString(textId, textArgs);
			}catch(Exception e) {
				Log.e("SpaceGuru", "ConversionError", e);
				compiledText = context.getActivity().getResources().getString(textId);
			}
		}
		view.setText(compiledText, plain);
	}

	/** Controls where the rendered text's local origin is located */
	public void setAlignment(Alignment horizontal, VerticalAlignment vertical) {
		horizontalAlign = horizontal;
		verticalAlign = vertical;
	}

	/** Sets the location for the text's local origin */
	public void setPosition(float x, float y) {this.x = x; this.y = y;}

	public void setText(int stringId, Object... args) {
		//check if the text has changed: compare resource, plaintext, args
		if(textId != stringId || plain || !argsEqual(textArgs, args)) {
			textId = stringId; textArgs = args; plain = false;
			dirty = true;
		}
	}

	private boolean argsEqual(Object[] a, Object[] b) {
		if(a == b) return true;
		if(a == null || b == null) return false;
		if(a.length != b.length) return false;
		// Elements are compared with equals(); a null element in a throws.
		for(int i=0;i<a.length;++i) if(!a[i].equals(b[i])) return false;
		return true;
	}

	/** Like setText(int, Object...), with an explicit word-wrap flag */
	public void setText(boolean wordWrap, int stringId, Object... args) {
		//check if the text has changed: compare resource, plaintext, args
		if(textId != stringId || plain != wordWrap || !argsEqual(textArgs, args)) {
			textId = stringId; textArgs = args; plain = wordWrap;
			dirty = true;
		}
	}

	/** Unparsed integer - overrides text ID and arguments */
	public void setNumber(int value) {
		// The textArgs check makes switching from resource text to a number always count as a
		// change.
		if(numberValue != value || textArgs != null || textId != -1) {
			numberValue = value; textArgs = null; textId = -1;
			dirty = true;
		}
	}

	public TextBounds bounds() {
		// Needs a label, so bind or draw first; the same bounds object is overwritten and returned
		// on every call.
		TextBounds rawBounds = view.getBounds();
		float scale = style.getScale();
		bounds.minX = rawBounds.minX * scale;
		bounds.minY = rawBounds.minY * scale;
		bounds.width = rawBounds.width * scale;
		bounds.height = rawBounds.height * scale;
		return bounds;
	}

	public void draw(RenderContext context) {
		// setPosition and setAlignment do not set dirty, so they take effect on the next rebuild.
		if(screen != context || view == null || dirty) {
			bindScreen(context);
		}
		GL10 gl = context.getGl();
		float scale = style.getScale();
		gl.glPushMatrix();
		// The label is laid out in font units and scaled to screen size here.
		gl.glScalef(scale, scale, 1);
		view.draw();
		gl.glPopMatrix();
	}

	public void release() {
		view.release();
	}
}
