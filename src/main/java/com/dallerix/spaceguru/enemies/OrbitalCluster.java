/*
 * An enemy that captures uncharged Orb2 bodies on contact and holds them in a ring through Tether
 * entries in attached. Each update drops members whose host is no longer this cluster or that are
 * finished or fading, then places each remaining member at its tether angle plus the cluster's
 * angle. Collisions go through the members before the hub, and a triggered member hitting the
 * cluster makes it fade and fling every member outward. Spin and drift change at random timed
 * intervals, and any member touching a screen edge pushes the whole cluster back.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.SunRenderData;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class OrbitalCluster extends Sun {
  private BitmapTexture sprite;
  private float maxDrift;
  private float minDrift;
  private float pull;

  private float maxDelay;
  private float minDelay;
  private float maxSpeed;
  private float minSpeed;
  /**
   * Starts at 0, so the first unfaded update picks a move.
   */
  private float nextEvent;
  Vector<Tether> attached = new Vector<>();

  /**
   * Fires once age passes nextEvent, which starts at 0. It picks a random spin direction and a
   * speed between minSpeed and maxSpeed, scaled by the sun type's speed. Example: 0.25 with min
   * 1 and max 3 gives 1.5 times that speed. It also picks a drift between minDrift and maxDrift,
   * and the next event falls between minDelay and maxDelay later.
   */
  private void pickNextMove() {
    float age = getAge();
    if (age > nextEvent) {
      float targetPos = (float) Math.random();
      float targetNeg = 1.0f - targetPos;
      int direction = 1;
      if (Math.random() > 0.5) {
        direction = -1;
      }
      float sunSpeed = getWorld().getDifficultyInfo().getSpeed();
      setSpinSpeed(direction * ((targetPos * this.maxSpeed + targetNeg * this.minSpeed) * sunSpeed));

      float drift = (float) Math.random();
      float driftBase = (1.0f - drift);
      setSpeedFactor(drift * maxDrift + driftBase * minDrift);

      targetPos = (float) Math.random();
      nextEvent = (age) + targetPos * maxDelay + (1.0f - targetPos) * minDelay;
    }
  }

  @Override
  public float getOrbitSpeed() {
    // Like a black hole's orbit speed, but scaled by the fixed pull instead of a changing mass.
    return 0.16f * pull * getSizeScale();
  }

  @Override
  public boolean isIdle() {
    return false;
  }

  /**
   * Matches by identity against tether targets in a linear scan.
   */
  private boolean contains(Sun other) {
    Tether o;

    for (int i = 0; i < this.attached.size(); i++) {
      o = this.attached.get(i);
      if (o.target == other) {
        return true;
      }
    }
    return false;
  }

  /**
   * Live members are checked in order, and the first that handles the contact ends the scan. A
   * frozen member overlapping the body gets a direct Sun.collide. Otherwise the member's
   * collideWith runs first, then the body's. The method returns false if no member handled it.
   */
  private boolean collideMembersWith(Sun other) {
    for (int i = 0; i < this.attached.size(); i++) {
      Tether tether = this.attached.get(i);
      Sun member = tether.target;

      if (!member.isFinished() && !member.isFading()) {
        if ((!member.isFrozen()) || (!overlaps(member, other))) {
          if (overlaps(member, other)) {
            if (member.collideWith(other)) {
              return true;
            }
            if (other.collideWith(member)) {
              return true;
            }
          }
        } else {
          Sun.collide(other, member);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The normal is the unit vector from anchor to other. The bounce uses the body's velocity
   * relative to this cluster.
   */
  private void bounceOnOverlap(Sun body, Sun anchor, Sun other) {
    if (overlaps(anchor, other)) {
      float dx = other.getX() - anchor.getX();
      float dy = other.getY() - anchor.getY();
      float dist = (float) Math.sqrt((dx * dx) + (dy * dy));
      float inv = 1.0f / dist;

      applyBounce(
          body.getVelX() - getVelX(),
          body.getVelY() - getVelY(),
          inv * dx,
          inv * dy,
          body, isFrozen(),
          0.8f,
          0.8f);
    }
  }

  /**
   * Four pairings are tested: hub against hub, member against member, this cluster's members
   * against the other hub, and this hub against the other cluster's members. Every resulting
   * bounce is applied to the other cluster.
   */
  private void collideWithCluster(OrbitalCluster other) {
    bounceOnOverlap(other, this, other);

    for (int i = 0; i < this.attached.size(); i++) {
      Orb2 orb2 = this.attached.get(i).target;

      for (int j = 0; j < other.attached.size(); j++) {
        bounceOnOverlap(other, orb2, other.attached.get(j).target);
      }
    }

    for (int i = 0; i < this.attached.size(); i++) {
      Orb2 orb2 = this.attached.get(i).target;
      bounceOnOverlap(other, orb2, other);
    }

    for (int j = 0; j < other.attached.size(); j++) {
      bounceOnOverlap(other, this, other.attached.get(j).target);
    }
  }

  @Override
  public boolean collideWith(Sun other) {
    // Own members never collide with their cluster.
    if (contains(other)) {
      return true;
    }
    else if (other instanceof ColorCycleRing) {
      return false;
    }
    else if (other instanceof OrbitalCluster) {
      collideWithCluster((OrbitalCluster) other);
      return true;
    }
    else if (other instanceof BlackHole) {
      // Against a black hole, both members and hub collide, and the contact always counts as
      // handled.
      collideMembersWith(other);
      if (overlaps(this, other)) {
        collideWithSun(other, false);
      }
      return true;
    }
    else if (collideMembersWith(other)) {
      return true;
    }
    else if (overlaps(this, other)) {
      // An uncharged Orb2 touching an unfrozen hub is tethered rather than bounced. A charged one,
      // or any other body, gets an ordinary collision.
      if ((other instanceof Orb2) && (!isFrozen())) {

        Orb2 o2 = (Orb2) other;

        if (o2.isCharged()) {
          collideWithSun(other, false);
        } else {
          attached.add(new Tether(this, o2));
          getWorld().getSoundManager().playSound("stick2sticky.mp3", 0.07f);
        }
      } else {
        collideWithSun(other, false);
      }
    }
    return true;
  }

  @Override
  public boolean canCollideWith(Sun other) {
    // When only the other body is frozen, it collides with this cluster once for each member it
    // overlaps and once more for the hub. If only this cluster is frozen, the result comes from
    // collideWith. Otherwise the result is false.
    boolean booRet = false;

    if (contains(other)) {
      return true;
    } else if ((other.isFrozen()) && (isFrozen())) {
      return true;
    } else if ((other.isFrozen()) && (!(other instanceof OrbitalCluster))) {

      for (int i = 0; i < attached.size(); i++) {
        Sun sun = attached.get(i).target;
        if (overlaps(other, sun)) {
          other.collideWithSun(this, true);
        }
      }
      if (overlaps(other, this)) {
        other.collideWithSun(this, true);
      }
      return true;
    } else if (isFrozen()) {
      booRet = collideWith(other);
    }
    return booRet;
  }

  @Override
  public void update() {
    super.update();
    if (isFading()) {
      return;
    }
    pickNextMove();
    int k = 0;
    Tether moon;
    Sun moonTarget;
    // drop members that left the cluster, shifting the rest down
    while (k < attached.size()) {
      moon = attached.get(k);
      moonTarget = moon.target;
      if ((moonTarget.getHost()) != this || moonTarget.isFinished() || moonTarget.isFading()) {
        for (int j = k; j < (attached.size()) - 1; j++) {
          attached.set(j, attached.get(j + 1));
        }
        // k is not advanced after a removal, so the entry shifted into slot k is checked next.
        attached.setSize((attached.size()) - 1);
      } else {
        k++;
      }
    }

    if (!isFading()) {
      float cx = getX();
      float cy = getY();
      for (int i = 0; i < attached.size(); i++) {
        Tether tether = attached.get(i);
        Sun member = tether.target;

        float size = member.getScale();
        size += getScale();

        float angle = getAngle();
        float ang = tether.angle;
        angle += ang;

        // Example: cluster scale 0.2, member scale 0.1, angles summing to 0 places the member at
        // cx + 0.3, cy, touching the hub's edge.
        float xo = size * (float) Math.cos(angle);
        float yo = size * (float) Math.sin(angle);
        member.setPosition(cx + xo, cy + yo);
      }
    }
  }

  @Override
  public void draw(RenderContext rc, float delta) {
    GL10 gl = rc.getGl();

    gl.glPushMatrix();
    applyTransform(rc);
    gl.glPushMatrix();

    // The sprite is drawn at 1.1 size. The following 0.8333333 scale brings the overlay to about
    // 0.92.
    gl.glScalef(1.1f, 1.1f, 1.0f);

    drawTextured(rc, this.sprite, 1.0f, 1.0f, 1.0f, getAlpha() * 1.0f);

    gl.glScalef(0.8333333f, 0.8333333f, 1.0f);
    if (SpaceGuruActivity.isCpuNotSlow()) {
      // Only the first sun texture is used, faintly, spinning at twice the cluster's angle.
      for (int i = 0; i < 1; i++) {
        gl.glRotatef(getAngle() * 2.0f * 57.29578f, 0.0f, 0.0f, 1.0f);
        BitmapTexture texture = (BitmapTexture) SunRenderData.sunTextures.get(i);
        Sun.drawTexturedFaded(rc, texture, getAlpha() * 0.2f);
      }
    }
    gl.glPopMatrix();
    // The freeze overlay is drawn after the inner pop, so it uses the hub's unscaled transform.
    drawFreeze(rc);
    gl.glPopMatrix();
  }

  @Override
  public void onHit(Orb2 orb2) {
    // Only a triggered Orb2 that is already a member breaks the cluster apart.
    if (orb2.isTriggered() && contains(orb2)) {
      startFade(1.0f);
      // release every member, flinging it outwards along its tether
      for (int i = 0; i < attached.size(); i++) {
        Tether moon = attached.get(i);
        moon.target.setHost(null);
        float angle = getAngle() + moon.angle;
        float dist = getScale();
        float dx = dist * (float) Math.cos(angle);
        float dy = dist * (float) Math.sin(angle);
        // Example: scale 0.2 along angle 0 adds 0.2 to the member's x velocity over the cluster's
        // own velocity.
        moon.target.setVelocity(getVelX() + dx, getVelY() + dy);
      }
    }
  }

  // pushes the cluster back from the screen edges when the given body touches one
  private void bounce(Sun other) {
    // The test uses the given body's position and size, but the push changes the cluster's
    // velocity. It reflects outward motion and adds jitter sideways, then adds a 0.05 push with a
    // further 0.05 × jitter sideways.
    float edge = getWorld().getScale();
    float jitter = (float) (-1.0 + 2.0 * Math.random());
    jitter *= 0.8f;

    if (other.getY() < -1.0f + other.getScale()) {
      if (velY < 0) {
        velY *= -1;
        velX += jitter * Math.abs(velY);
      }
      velY += 0.05f;
      velX += 0.05f * jitter * Math.abs(velY);
    }
    if (other.getY() > 1.0f - other.getScale()) {
      if (velY > 0.0f) {
        velY *= -1;
        velX += jitter * Math.abs(velY);
      }
      velY -= 0.05f;
      velX += 0.05f * jitter * Math.abs(velY);
    }
    if (other.getX() < -edge + other.getScale()) {
      if (velX < 0.0f) {
        velX *= -1;
        velY += jitter * Math.abs(velX);
      }
      velX += 0.05f;
      velY += 0.05f * jitter * Math.abs(velX);
    }
    if (other.getX() > edge - other.getScale()) {
      if (velX > 0.0f) {
        velX *= -1;
        velY += jitter * Math.abs(velX);
      }
      velX -= 0.05f;
      velY += 0.05f * jitter * Math.abs(velX);
    }
  }

  @Override
  public void updatePhysics(float delta) {
    // Each member is tested and then the hub, so several bodies touching edges in one call push
    // the cluster several times.
    if (isFrozen()) {
      return;
    }
    for (int i = 0; i < attached.size(); i++) {
      Tether moon = attached.get(i);
      bounce(moon.target);
    }
    bounce(this);
  }

  /**
   * The sprite is used only by draw. pull scales the orbit speed, and the min and max pairs bound
   * the random choices in pickNextMove.
   */
  protected OrbitalCluster(GameWorld world, BitmapTexture sprite, float pull, float minSpeed, float maxSpeed,
      float minDrift, float maxDrift, float minDelay, float maxDelay) {
    super(world);
    this.sprite = sprite;
    this.pull = pull;
    this.minSpeed = minSpeed;
    this.maxSpeed = maxSpeed;
    this.minDrift = minDrift;
    this.maxDrift = maxDrift;
    this.minDelay = minDelay;
    this.maxDelay = maxDelay;
  }
}
