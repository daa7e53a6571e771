/*
 * Stores a 2D segment whose direction, inverse squared length and unit normal are precomputed by
 * set. distanceTo then measures a point against it and leaves the results in fields that the
 * getters read. Call set before distanceTo; each distanceTo call overwrites the previous results.
 */
package com.dallerix.spaceguru.utils.math;

import java.io.Serializable;

public class LineSegment implements Serializable {

   float startX, startY;
   float endX, endY;
   float dirX, dirY;
   float invLengthSq;
   float normalX, normalY;
   float offsetX, offsetY;
   float projection;

   public void set(float x1, float y1, float x2, float y2) {

      this.startX = x1;
      this.startY = y1;
      this.endX = x2;
      this.endY = y2;
      this.dirX = x2 - x1;
      this.dirY = y2 - y1;
      // Keeping the inverse lets distanceTo turn a dot product into the segment parameter with a
      // multiplication.
      this.invLengthSq = 1f / (this.dirX * dirX + this.dirY * this.dirY);
      float invLength = (float)Math.sqrt(this.invLengthSq);
      // The normal is the direction turned clockwise, so for (0,0)→(2,0) it is (0,-1).
      normalX = this.dirY * invLength;
      normalY = -this.dirX * invLength;
   }

   public void distanceTo(float x, float y) {

      float vX = x - this.startX;
      float vY = y - this.startY;
      float dot = this.dirX * vX + this.dirY * vY;
      // magnitude is the projected position along the segment, 0 at the start and 1 at the end;
      // below 0 or above 1 the nearest point is clamped to that endpoint.
      float magnitude = dot * this.invLengthSq;

      // projection is the signed distance from the infinite line, while offset runs from the
      // nearest point on the clamped segment; for (0,0)→(2,0) and point (1,1): magnitude 0.5,
      // projection -1, offset (0,1), distanceSquared 1.
      this.projection = this.normalX * vX + this.normalY * vY;
      if (magnitude < 0.0f) {
         this.offsetX = vX;
         this.offsetY = vY;
      } else if (magnitude> 1.0f) {
         this.offsetX = x - this.endX;
         this.offsetY = y - this.endY;
      } else {
         float pX = this.startX + this.dirX * magnitude;
         float pY = this.startY + this.dirY * magnitude;
         this.offsetX = x - pX;
         this.offsetY = y - pY;
      }
   }

   public float normalX() {

      return normalX;
   }

   public float normalY() {

      return normalY;
   }

   public float projection() {

      return projection;
   }

   public float offsetX() {

      return offsetX;
   }

   public float offsetY() {

      return offsetY;
   }

   public float distanceSquared() {

      return offsetX * offsetX + offsetY * offsetY;
   }
}
