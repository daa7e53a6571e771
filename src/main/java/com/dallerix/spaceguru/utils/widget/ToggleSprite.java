/*
 * A widget that flips toggled on every click and draws either the active or the inactive texture
 * depending on that state. It registers itself as its own click listener and keeps any outside
 * listener separately. After each flip it calls that outside listener, passing this sprite as the
 * child.
 */
package com.dallerix.spaceguru.utils.widget;

import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextureCache;

public class ToggleSprite extends Widget implements ClickListener {

   private BitmapTexture activeTexture;
   private BitmapTexture inactiveTexture;

   private ClickListener listener;

   public boolean toggled;

   public ToggleSprite(float x, float y, float width, float height, Widget parent) {

      super(x, y, width, height, parent);
      // Calls the superclass method because the override below only stores an outer listener;
      // registering through the override would make onClick call itself.
      super.setTouchListener(this);
   }

   public void loadTextures(String activeTex, String inactiveTex, TextureCache textureAssets) {

      inactiveTexture = textureAssets.getTexture(inactiveTex);
      activeTexture = textureAssets.getTexture(activeTex);

      textureQuad.clear();
      // The quad corners run from (0,-height) to (width,0), so the sprite covers negative y from
      // its position.
      textureQuad.add(scratchVec.set(0,      -height, 0));
      textureQuad.add(scratchVec.set(width,  -height, 0));
      textureQuad.add(scratchVec.set(width,    0,     0));
      textureQuad.add(scratchVec.set(0,        0,     0));
   }

   @Override
   public void setTouchListener(ClickListener listener) {

      this.listener = listener;
   }

   @Override
   public void onClick(Widget child, RenderContext context) {

      toggled = !toggled;
      if (listener != null)
         listener.onClick(this, context);
   }

   @Override
   public void setSecondaryTexture(String tex, TextureCache textureAssets) { /* Do nothing. */ }

   @Override
   public void draw(RenderContext context, float deltaInSeconds, float parentX, float parentY) {

      // secondaryTexture is overwritten from toggled on every frame, so setSecondaryTexture has
      // nothing lasting to set.
      if (toggled)
         secondaryTexture = activeTexture;
      else
         secondaryTexture = inactiveTexture;

      super.draw(context, deltaInSeconds, parentX, parentY);
   }
}
