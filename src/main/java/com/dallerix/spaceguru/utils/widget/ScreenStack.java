/*
 * Keeps a stack of Widget screens, where only the top one is drawn and gets touches. Both push and
 * pop store the top being replaced, if any, as fadingScreen. update first fades that screen out,
 * drawing nothing else until its alpha reaches zero, and then fades the new top in. With
 * transitionSpeed 0.5, a fade from full alpha loses 2 units of alpha per second, so it takes about
 * half a second.
 */
package com.dallerix.spaceguru.utils.widget;

import java.util.Vector;

import com.dallerix.spaceguru.utils.RenderContext;

public class ScreenStack {

    Vector screens; // elements are Widget
    Widget fadingScreen;
    float transitionSpeed;
    boolean modified = false;

    public ScreenStack() {
        screens = new Vector();
        transitionSpeed = 0.5f;
    }

    public void push(Widget newScreen, boolean clear) {
        if (!screens.isEmpty()) {
            fadingScreen = (Widget) screens.lastElement();
        }

        // A null screen empties the stack whatever clear is, but the old top still fades out.
        if (newScreen == null) {
            screens.clear();

        } else {
            if (clear) {
                screens.clear();
            }
            screens.add(newScreen);
        }
    }

    public boolean isEmpty() {
        return screens.isEmpty();
    }

    public int size() {
        return screens.size();
    }

    public void pop() {
        if (screens.size() == 0) {
            return;
        }
        fadingScreen = (Widget) screens.lastElement();
        screens.setSize(screens.size() - 1);
    }

    public void update(RenderContext context, float elapsedSeconds) {

        if (fadingScreen != null) {
            fadingScreen.setAlpha(fadingScreen.getAlpha() - (elapsedSeconds / transitionSpeed));
            if (fadingScreen.getAlpha() <= 0) {
                fadingScreen = null;
            } else {
                fadingScreen.draw(context, elapsedSeconds, 0, 0);
            }
            // While the old screen fades, the new top is neither drawn nor faded in.
            return;
        }

        if (screens.size() > 0) {
            Widget top = (Widget) screens.lastElement();
            if (top.getAlpha() < 1) {
                top.setAlpha(top.getAlpha() + (elapsedSeconds / transitionSpeed));
            }
            top.draw(context, elapsedSeconds, 0, 0);

        }
    }

    public void handleTouch(float x, float y, boolean down, RenderContext context) {

        if (!screens.isEmpty()) {
            Widget top = (Widget) screens.lastElement();
            // Touches go only to the top screen, even while the old one is still fading out.
            top.onTouch(x, y, down, context);
            return;
        }
    }
}
