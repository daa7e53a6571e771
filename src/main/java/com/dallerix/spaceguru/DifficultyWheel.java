/*
 * Draws a vertical difficulty picker: a curved band with level names rotating around it, which the
 * player drags up and down. The constructor reads the highest unlocked difficulty and may build a
 * hidden button for the next unlock or the full version. The shared name labels are built once
 * from the activity's levels. Each draw call runs updatePhysics to spring scrollPos toward the
 * chosen level, then derives currentLevel from scrollPos and clamps it to the unlocked range. It
 * fades the button in while the wheel is pulled past that range, with levels spaced 0.2 apart in
 * scroll position.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.math.Point3;
import com.dallerix.spaceguru.utils.math.Point4;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class DifficultyWheel extends Widget {

    /**
     * Index of the selected level. Draw recomputes it from scrollPos every frame and clamps it to
     * 0..limitLevel, and updatePhysics pulls scrollPos back toward it.
     */
    int currentLevel;
    /**
     * Highest unlocked difficulty; the constructor replaces the initial 3 with the player's saved
     * value.
     */
    int maxLevel = 3;
    /**
     * Set in draw when the scroll lies within 0.1 of a level, which is 0.02 of scroll distance.
     */
    boolean atLevel;

    SpaceGuruActivity activity;
    public Widget unlockButton;
    /**
     * Fade value for unlockButton, kept in 0..2 by draw. Draw jumps it to 2 once it passes 1, so
     * fading out at 1 per second takes two seconds to reach 0.
     */
    public float buttonAlpha;

    public DifficultyWheel(float x, float y, float w, float h, SpaceGuruActivity app, Widget parent, RenderContext rc) {
        super( x, y, w, h, parent);
        TextBlueprint tb = rc.getFontCache().getFont(rc, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
        activity = app;
        draggableX = true;
        // currentLevel is still 0 here, so the wheel starts at scroll position 0.
        scrollPos = levelToPosition(currentLevel);
        maxLevel = activity.getPlayerData().getMaxDifficulty();

        // The full-version text is used when shouldHoldBackground is set and maxLevel + 1 reaches
        // getLevelCount. Otherwise an unlock hint naming the current and next difficulty is built,
        // but only while maxLevel is below 7. With neither case, unlockButton stays null and draw
        // skips all button fading.
        if (app.shouldHoldBackground() && maxLevel + 1 >= app.getLevelCount()) {
            // Centres the 2.5 by 1 button horizontally in the parent; y is negated because
            // downward is negative here, as in draw.
            float bx = 0.5f * (parent.getWidth() - 2.5f);
            float by = 0.5f * (parent.getHeight() - 1);
            unlockButton = new Widget(bx, -by, 2.5f, 1, parent);
            unlockButton.setEnabled(false);
            unlockButton.setFont(tb);
            unlockButton.setAlignment(Alignment.Center, VerticalAlignment.Center, rc);
            unlockButton.setTextColor(0.9f, 1, 0.9f,1);
            unlockButton.setIconColor(0,0,0,1);
            unlockButton.setBackgroundColor(0.2f,0.2f,0.2f,0.7f);
            unlockButton.setCornerInsets(0.12f, 0.12f);
            // Starts invisible, and draw fades it in.
            unlockButton.setAlpha(0f);
            buttonAlpha = 0f;
            unlockButton.setText(rc, true, new KeyedArgs(R.string.DifficultyChooser_BuyFullVersion));
        } else {
            if (maxLevel < 7) {
                int currentNameId = app.getDifficultyInfo(maxLevel).getId();
                String currentName = rc.getActivity().getString(currentNameId);
                // Both names go into the message as arguments, the current one first.
                int nextNameId = app.getDifficultyInfo(maxLevel+1).getId();
                String nextName = rc.getActivity().getString(nextNameId);
                float bx = 0.5f * (parent.getWidth() - 2.5f);
                float by = 0.5f * (parent.getHeight() - 1);
                unlockButton = new Widget(bx, -by, 2.5f, 1, parent);
                unlockButton.setEnabled(false);
                unlockButton.setFont(tb);
                unlockButton.setAlignment(Alignment.Center, VerticalAlignment.Center, rc);
                unlockButton.setTextColor(0.9f, 1, 0.9f,1);
                unlockButton.setIconColor(0,0,0,1);
                unlockButton.setBackgroundColor(0.2f,0.2f,0.2f,0.7f);
                unlockButton.setCornerInsets(0.12f, 0.12f);
                unlockButton.setAlpha(0f);
                buttonAlpha = 0f;
                unlockButton.setText(rc, true, new KeyedArgs(R.string.DifficultyChooser_UnlockDifficulty, currentName, nextName));
            }
        }
        // Runs after activity is set, because the first load reads the level list from it.
        loadResources(rc);
    }

    /**
     * Shared by every wheel. It is filled only on the first load, when labelFont is still null,
     * so later wheels reuse these labels.
     */
    static Vector labels = new Vector();
    static TextBlueprint labelFont;

    private static void addLevelLabel(int id, RenderContext renderContext) {
        // labelFont must already be set; loadResources assigns it before calling this.
        LocalizedText lt = labelFont.create(renderContext);
        lt.setAlignment(Alignment.Center, VerticalAlignment.Center);
        lt.setText(id, false);
        labels.add(lt);
    }

    private void loadResources(RenderContext rc) {
        // labelFont also serves as the loaded flag, so a second wheel adds no labels.
        if (labelFont == null) {
            labelFont = rc.getFontCache().getFont(rc, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
            Vector<StarType> levels = activity.getLevels();
            for (StarType level : levels) {
                // Labels are added in level order, so the label at position n names level n.
                addLevelLabel(level.getId(), rc);
            }
        }
    }


    /**
     * Jumps scrollPos straight to the level, so no spring motion follows. Draw still clamps the
     * level to the unlocked range on the next frame.
     */
    public void setLevel(int i) {
        currentLevel = i;
        scrollPos = levelToPosition(currentLevel);
    }

    /**
     * Inverse of levelToPosition: 0.6 gives 3.0. A fractional result means the wheel sits between
     * two levels.
     */
    private static float positionToLevel(float scrollPos) {
        return scrollPos / .2f;
    }

    private static float levelToPosition(float level) {
        return 0.2f * level;
    }


    @Override
    protected void updatePhysics(float dt) {
        // While the user drags, no spring force is applied and scrollPos is left as the drag sets
        // it.
        if (!xDragging) {
            if (levelToPosition(currentLevel) != scrollPos || scrollVelocity != 0) {
                float levelFactor = levelToPosition(currentLevel);
                float toDest = levelFactor - scrollPos;
                float force = 0.1f;
                // The force is twice the distance, at least 0.1 and at most 3 in size. Example:
                // target 0.6 from 0.5 gives toDest 0.1 and force 0.2, so at dt 0.016 the velocity
                // changes by 0.032.
                float magnitude = 2 * toDest;
                // Below 0.1 the push is a fixed 0.1 toward the target, so small distances still
                // get a push.
                if (Math.abs(magnitude) < 0.1f) {
                    if (magnitude < 0) {
                        force = -0.1f;
                    }
                } else {
                    if (Math.abs(magnitude) > 3) {
                        magnitude = magnitude > 0 ? 3f : magnitude;
                        if (magnitude < 0) {
                            magnitude = -3f;
                        }
                        force = magnitude;
                    } else {
                        force = magnitude;
                    }
                }
                float scrollForce = force * dt * 10f;
                scrollVelocity = scrollVelocity + scrollForce;
                // toDest below 0.5 includes every target behind the current position. So motion
                // back toward a lower level gets the stronger damping whenever velocity is below
                // 1.
                if (toDest < 0.5f && scrollVelocity < 1) {
                    // spend extra amount of time damping if we're close to a new level.
                    scrollVelocity -= scrollVelocity * dt * 4f;
                } else {
                    scrollVelocity -= scrollVelocity * dt;
                }
                scrollPos += scrollVelocity * dt;
                // if the motion is very slow and has overshot the level, then snap to it and stop.
                float newDelta = levelFactor - scrollPos;
                // Snaps when speed is below 0.4 and the remaining distance changed sign this step
                // or became exactly 0. Zeroing velocity and matching the target makes the outer
                // test false on later frames.
                if ((Math.abs(scrollVelocity) < 0.4f && (Math.signum(newDelta) != Math.signum(toDest)))) {
                    scrollVelocity = 0;
                    scrollPos = levelFactor;
                }
            }
        }
    }


    /**
     * Maps any index into 0..arrayLength-1, wrapping negatives from the end. wrapIndex(-1, 8)
     * gives 7, wrapIndex(-8, 8) gives 0 and wrapIndex(9, 8) gives 1; arrayLength must not be 0.
     */
    static int wrapIndex(int index, int arrayLength) {
        int result = index >= 0 ? (index % arrayLength) : (-index % arrayLength);
        if (result != 0 && index < 0) result = arrayLength - result;
        return result;
    }

    public int getLevel() {
        return currentLevel;
    }


    /**
     * Band geometry shared by every wheel. Draw clears and refills both buffers together, one
     * colour per vertex.
     */
    static protected VertexBuffer sphereVertices = new VertexBuffer(3, 20 * 2);
    static protected VertexBuffer sphereColors = new VertexBuffer(4, 20 * 2);
    private static Point3 pointv = new Point3();
    private static Point4 colorv = new Point4();

    /**
     * Alpha the band was last built with; starts at 0.
     */
    float cachedAlpha;

    @Override
    public void draw(RenderContext rc, float dt, float rootX, float rootY) {
        final GL10 gl = rc.getGl();
        // maxLevel capped at the last valid level index, so with 5 levels and maxLevel 6 it
        // becomes 4.
        int limitLevel = maxLevel;
        if (maxLevel + 1 >= activity.getLevelCount()) {
            limitLevel = activity.getLevelCount() - 1;
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_LINE_SMOOTH);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Physics runs first so currentLevel below is derived from this frame's scrollPos.
        updatePhysics(dt);

        float factor = positionToLevel(scrollPos);
        // Rounds to the nearest level, so factor 2.6 selects 3.
        currentLevel = Math.round(factor);
        if (currentLevel < 0) currentLevel = 0;

        if (unlockButton != null) {
            // Checked before the clamp below, so the button reacts to the wheel being pulled past
            // the unlocked range.
            if (currentLevel > limitLevel && limitLevel < 7) {
                // Fades in at 4 per second.
                buttonAlpha += 4 * dt;
                if (buttonAlpha > 1f) {
                    buttonAlpha = 2f;
                }
            } else {
                 buttonAlpha -= dt;
            }
            if (buttonAlpha > 2f) {
                buttonAlpha = 2f;
            }
            if (buttonAlpha < 0f) {
                buttonAlpha = 0f;
            }
            unlockButton.setAlpha(buttonAlpha);
        }

        // After this clamp, updatePhysics pulls scrollPos back to the last unlocked level once the
        // drag ends.
        if (currentLevel > limitLevel) currentLevel = limitLevel;
        atLevel = Math.abs(factor - currentLevel) < 0.1f;

        float x1 = rootX + posX;
        float y1 = rootY + posY;
        float cx = x1 + width * 0.5f;
        float cy = y1 - height * 0.5f;
        // Band radius is half the widget height, and the band curves away from the viewer around
        // an axis at depth -rad.
        float rad = height * 0.5f;

        gl.glColor4f(1f, 1f, 1f, alpha);

        // The loop runs i from -6 to 6, giving 13 quads of 20 degrees from -120 to +140 degrees.
        final float stepDeg = 20;
        final int MaxSteps = 6;

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_FRONT);
        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, -0.1f);
        // Five levels around the scroll position are visited, and those two away are fully faded.
        int firstLevel = (int) factor - 2;
        int lastLevel = (int) factor + 2;

        float x2 = -width * 0.5f;
        float x3 = width * 0.5f;

        // the curved band is only rebuilt when the alpha changes
        if (cachedAlpha != alpha ) {
            float[] starColor = LevelWheel.opaqueColor;
            cachedAlpha = alpha;
            sphereVertices.clear();
            sphereColors.clear();

            for (int i = -MaxSteps; i <= MaxSteps; i++) {

                // 0.017453292 converts degrees to radians.
                float rad1 = (i) * stepDeg * 0.017453292f;
                float rad2 = (i + 1) * stepDeg * 0.017453292f;

                float y2 = (float) Math.sin(rad1) * rad;
                // z is 0 at angle 0 and falls to -rad at plus or minus 90 degrees, so the middle
                // of the band is nearest the viewer.
                float z2 = (float) Math.cos(rad1) * rad - rad;

                float y3 = (float) Math.sin(rad2) * rad;
                float z3 = (float) Math.cos(rad2) * rad - rad;

                // Shade is 1 at the centre and 0 at 90 degrees. Colour is scaled by it and alpha
                // by 0.5 + 0.5 * len, so the edges reach half opacity; at 120 degrees len is about
                // 0.13.
                float len = 1 - Math.abs((float) Math.sin(rad1));
                float len2 = 1 - Math.abs((float) Math.sin(rad2));

                // BL, TL, BR
                sphereVertices.add(pointv.set(x2, y2, z2));
                sphereVertices.add(pointv.set(x2, y3, z3));
                sphereVertices.add(pointv.set(x3, y2, z2));

                sphereColors.add(colorv.set(starColor[0] * len, starColor[1] * len, starColor[2] * len, starColor[3] * (0.5f + len * 0.5f) * alpha));
                sphereColors.add(colorv.set(starColor[0] * len2, starColor[1] * len2, starColor[2] * len2, starColor[3] * (0.5f + len2 * 0.5f) * alpha));
                sphereColors.add(colorv.set(starColor[0] * len, starColor[1] * len, starColor[2] * len, starColor[3] * (0.5f + len * 0.5f) * alpha));

                // TR, BR, TL
                sphereVertices.add(pointv.set(x3, y3, z3));
                sphereVertices.add(pointv.set(x3, y2, z2));
                sphereVertices.add(pointv.set(x2, y3, z3));

                sphereColors.add(colorv.set(starColor[0] * len2, starColor[1] * len2, starColor[2] * len2, starColor[3] * (0.5f + len2 * 0.5f) * alpha));
                sphereColors.add(colorv.set(starColor[0] * len, starColor[1] * len, len * starColor[2], starColor[3] * (0.5f + len * 0.5f) * alpha));
                sphereColors.add(colorv.set(starColor[0] * len2, starColor[1] * len2, len2 * starColor[2], starColor[3] * (0.5f + len2 * 0.5f) * alpha));
            }

        }

        // The band is drawn untextured with per-vertex colour, then texturing is turned back on
        // for the labels.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, sphereColors.buffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sphereVertices.buffer);
        gl.glDrawArrays(GL10.GL_TRIANGLES,0, sphereVertices.count);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        for (int level = firstLevel; level <= lastLevel; level++) {

            float level2 = level - factor;
            // Each level step is 40 degrees, twice a band segment. One level away gives fade 0.4,
            // and two away gives 80 degrees and fade -0.2, which skips drawing.
            float angle = level2 * 40f;
            // labels fade out the further they are rotated away from the centre
            float fade = 1 - Math.abs(angle) * 0.015f;

            gl.glPushMatrix();
            // Rotates about the band's axis at depth -rad, so each label sits on the band surface.
            gl.glTranslatef(0f, 0f, -rad);
            gl.glRotatef(angle, 1, 0.0f,0f);
            gl.glTranslatef(0f, 0f, rad);
            gl.glTranslatef(0, 0.05f, 0f);

            if (fade > 0) {
                // Only real level indices are drawn, and in this range wrapIndex returns level
                // unchanged.
                if (level >= 0 && level < labels.size()) {
                    int index = wrapIndex(level, labels.size());
                    LocalizedText sprite = (LocalizedText) labels.get(index);
                    // Levels above limitLevel are drawn dim blue-grey.
                    if (level > limitLevel) {
                        gl.glColor4f(1f * 0.3f, 1f * 0.3f, 1f * 0.4f, fade);
                    } else {
                        gl.glColor4f(1, 1, 1, fade);
                    }
                    sprite.draw(rc);
                }
            }
            gl.glPopMatrix();
        }

        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glPopMatrix();
    }

}
