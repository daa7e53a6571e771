package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.SunFinishedEvent;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.enemies.OrbitalCluster;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.math.LineSegment;
import com.dallerix.spaceguru.utils.math.Point2;
import com.dallerix.spaceguru.utils.math.Point4;

import java.io.Serializable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Sun implements Serializable {

    protected static BitmapTexture freezeTexture = new BitmapTexture("img/freeze.png");

    /**
     * Shared by every sun. Their contents are only valid until the next call that fills them.
     */
    static float[] scratchPoint = new float[2];
    static float[] scratchVector = new float[2];
    private static Vector colorLookup = new Vector();
    private static Point2 sparePool = new Point2();
    private static Point4 colorTemp = new Point4();

    float angle, scale;
    protected float x, y, velX, velY;

    private transient SoundPlayback boilSound; //used for boiling sound
    private boolean firstThaw = true;  //true until the first update after thawing
    private boolean dead = false;      //set once the sun is gone
    float lastMergeTime; //age at the most recent merge

    private float freezeStartTime = 0; //age when the sun was last frozen

    private float freezeTimer = 0; //freeze timer
    private float freezeDuration = 0; //total length of the last freeze
    private boolean active = true;
    private float iceStage = 1; //icestage. 1 is iced to ice cube, 0 is thawed.
    private boolean unstable = false; //unstable sun: shakes, emits warnings and eventually explodes
    private float instabilityProgress = 0;
    private float instabilityDuration = 10;
    private float nextWarningTime = 0;
    private float speedMultiplier = 1; //multiplier on the free-flight speed

    private boolean minimumSpeedMode = false; //use the minimum speed instead of the world speed

    private float baseThrust = 0.4f;
    private float pathAcceleration = 0.3f;
    private float clusterAcceleration = 1.2f;

    private boolean squashOnHit = true; //if true, squash this star when it bounces or hits another
    private boolean spinOnHit = true;


    protected int mass = 1;

    private float decay = 0.0f; //progress of the sun's decay, 1 kills it
    private boolean dying = false; //set once the sun starts to decay
    private float decayTime = 1.0f; //time the decay takes
    private float alpha = 1.0f; //alpha level, arbitrary

    protected float spin = 5.0f; //spin speed
    private float age = 0.0f; //total age since birth. 0 is at start, age grows positive after
    private float thawTime = 5.0f;

    private FingerPath path;
    private int pathIndex;

    protected float radiusVelocity; //rate of change of the radius, pulls it towards its ideal size

    private OrbitalCluster cluster = null;

    //suns being absorbed by this one, with their animation state
    Vector merges = new Vector();

    private float pathSpeed; //current speed along the path

    private GameWorld world;

    public Sun(GameWorld gameWorld) {
        world = gameWorld;
        thawTime = world.getThawTime();
    }

    boolean hasHost() {
        return cluster != null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSpinOnHit(boolean enabled) { //apply spin when you hit a wall
        spinOnHit = enabled;
    }

    public void setSquashOnHit(boolean enabled) { //squash when you hit a wall or another sun
        squashOnHit = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void detach() {
        if (getPath() != null) {
            getPath().removeStar(this);
            setPath(null);
        }
    }

    public OrbitalCluster getHost() {
        return cluster;
    }

    /**
     * Joining a cluster always detaches from any path.
     */
    public void setHost(OrbitalCluster newCluster) {
        cluster = newCluster;
        detach();
    }

    //sets the thaw time as a multiple of the world's default
    public void setThawTimeScale(float scale) {
        thawTime = world.getThawTime() * scale;
    }

    public void setSpeedFactor(float multiplier) {
        speedMultiplier = multiplier;
    }

    public void setPosition(float newX, float newY) {
        x = newX;
        y = newY;
    }

    public void setAngle(float newRotation) {
        angle = newRotation;
    }

    public void setAlpha(float newAlpha) {
        alpha = newAlpha;
    }

    public void setScale(float newRadius) {
        scale = newRadius;
    }

    //add an impulse of the given size along (dx, dy)
    public void applyImpulse(float dx, float dy, float impulse) {
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Directions shorter than 0.001 are ignored rather than normalised.
        if (length > 0.001) {
            float scale = impulse / length;
            velX += dx * scale;
            velY += dy * scale;
        }
    }

    public void setVelocity(float newVx, float newVy) { //just overwrite the velocity
        velX = newVx;
        velY = newVy;
    }

    public void setPath(FingerPath fingerPath) {
        path = fingerPath;
    }

    public int getPathIndex() {
        return pathIndex;
    }

    /**
     * The sun keeps its current speed as its path speed and starts at the path's last index.
     * Joining also clears ice and gives the radius a small kick. Rejoining the same path does
     * nothing.
     */
    public void attachTo(FingerPath newOrbit) {
        if (getPath() != newOrbit) {
            radiusVelocity += 0.2f;
            if (getPath() != null) {
                getPath().removeStar(this);
                setPath(null);
            }

            if (newOrbit != null) {
                setPath(newOrbit);
                clearIce();
                pathSpeed = (float) Math.sqrt(velX * velX + velY * velY);
                pathIndex = getPath().lastIndex();
            }
        }
    }

    protected void onRepel() { //called on both suns after a repulsion. Override for special behaviour

    }

    public void clearIce() {
        iceStage = 0;
    }

    public boolean canCollideWith(Sun other) {
        boolean success;
        // Always true for a non-null argument. A null argument returns false.
        if (other instanceof Sun) {
            if (overlaps(this, other)) {
                collideWithSun(other, false);
            }
            success = true;
        }
        else {
            success = false;
        }
        return success;
    }

    public boolean collideWith(Sun other) { //returns false by default. override with specific behavior
        return false;
    }

    //time since the last merge
    protected float timeSinceMerge() {
        // A lastMergeTime of 0 means no merge yet. A merge made at age 0 therefore also reads as
        // none.
        return lastMergeTime == 0 ? Float.MAX_VALUE : getAge() - lastMergeTime;
    }

    protected void absorb(Sun target) {
        absorbWith(target, 0.4f, true, true);
    }

    /**
     * Velocity is averaged only when this sun is free, or when both suns share a path. Suns on
     * different paths keep their velocity. The source is killed before its mass is added.
     * playSound only decides whether the merge sound plays, with ten times the absorbed mass.
     */
    protected void absorbWith(Sun source, float animationTime, boolean adjustVelocity, boolean playSound) {

        if (adjustVelocity) {
            if (path == null) {
                velX = (velX + source.velX) * 0.5f;
                velY = (velY + source.velY) * 0.5f;
            }
            else {
                if (source.path == path) {
                    // True when the two suns are the two ends of the shared path, in either order.
                    boolean atBothEnds = (path.stars.lastElement() == this && path.stars.firstElement() == source) ||
                                         (path.stars.lastElement() == source && path.stars.firstElement() == this);
                    if (atBothEnds) { //the two suns are the ends of the path: halve the path speed
                        pathSpeed = pathSpeed * 0.5f;
                    }
                    velX = (velX + source.velX) * 0.5f;
                    velY = (velY + source.velY) * 0.5f;
                }
            }
        }

        merges.add(
                new SavedPosition(this, // owner
                        source.getX() - x, // start at x0*(1-t)  end at 0
                        source.getY() - y, // start at y0*(1-t)  end at 0
                        source, // sun you just ate.
                        animationTime
                ));

        lastMergeTime = getAge();

        // Each unstable party is logged separately, so a merge of two unstable suns logs twice.
        // The merged sun is always stable.
        if (source.isUnstable()) {
            getWorld().getStatsBoard().logEvent(getWorld(), "StabilizedSuns");
        }

        if (isUnstable()) {
            getWorld().getStatsBoard().logEvent(getWorld(), "StabilizedSuns");
        }

        stabilize();
        source.finish();

        addMass(source.getStage());

        if (playSound) {
            getWorld().getSoundManager().playMerge(source.getStage() * 10);
        }
    }

    public void update() {

        // Order matters. Decay, merges and the freeze timer run even while frozen. Instability
        // only runs when not frozen, and it may explode the sun, hence the second dead check. Age
        // only advances on frames that get past both early returns.
        if (isFinished()) {
            return;
        }

        float cachedScale = getOrbitSpeed();

        final float ScaledDelta = 0.02f; // fixed physics timestep

        updateDecay(ScaledDelta); //kill off a star if it's dying
        updateMerges(ScaledDelta); //advance the merge animations
        updateFreeze(ScaledDelta); //unfreeze if we're meant to

        if (isFrozen()) { //frozen suns do nothing else this frame
            return;
        }

        updateInstability(ScaledDelta);

        if (isFinished()) {
            return;
        }

        angle += spin * ScaledDelta;

        if (isIced()) {
            // With thawTime 5, iceStage falls 0.004 per step, so a full thaw takes 250 steps.
            iceStage -= ScaledDelta / thawTime;
            if (iceStage < 0) {
                iceStage = 0;
            }
            // While iced, the radius grows from 40% to 100% of the target radius as iceStage goes
            // from 1 to 0.
            scale = cachedScale * ((1 - iceStage) * 0.6f + 0.4f);
        }
        else {
            if (firstThaw) {
                world.getSoundManager().playThaw();
                firstThaw = false;
            }

            // Spin above 1.6 in magnitude decays by 3% per step. Spin at or below that is left
            // alone.
            if (1.6f < Math.abs(spin)) { //reduce it if it's larger than a max
                spin *= 0.97f;
            }

            updateRadius(ScaledDelta);

            if (getPath() == null) {
                moveFree(ScaledDelta);
            }

            if (getPath() != null) {
                moveAlongPath(ScaledDelta);
            }
        }

        age += ScaledDelta;
    }

    protected float getBaseOrbitSpeed() { //path speed for a single object
        return 0.64f * world.getOrbitSpeed() * world.getTimeControl().pathSpeed;
    }

    protected float getMinimumSpeed() { //speed used in minimum speed mode
        return 0.64f * world.getDifficultyInfo().getSpeed() * world.getTimeControl().pathSpeed;
    }

    public float getMass() {
        return 1.0f;
    }

    private float getClusterPathSpeed() { //path speed when several objects share a path
        return 2.0f * world.getOrbitSpeed() * world.getTimeControl().pathSpeed;
    }

    protected float getTargetSpeed() { //free-flight speed the sun steers towards

        float suggestedSpeed = world.getTimeControl().baseSpeed;
        if (minimumSpeedMode) {
            suggestedSpeed = getMinimumSpeed() * speedMultiplier;
        }
        else {
            suggestedSpeed = suggestedSpeed * 0.08f * world.getSpeedFactor() * speedMultiplier;
        }
        return suggestedSpeed;
    }

    public void setMinimumSpeedMode(boolean enabled) {
        minimumSpeedMode = enabled;
    }

    //current speed as a fraction of the free-flight speed the sun steers towards
    public float getRelativeSpeed() {
        return (float) Math.sqrt(velX * velX + velY * velY) / getTargetSpeed();
    }


    /**
     * Steers the speed towards getTargetSpeed() without changing the heading, then integrates the
     * position.
     */
    protected void moveFree(float ds) {
        float desiredSpeed = getTargetSpeed();
        float thrust = baseThrust;
        float bonusThrustMul = 0.1f;

        float speed2 = velX * velX + velY * velY;
        float actualSpeed = (float) Math.sqrt(speed2);
        float delta = actualSpeed - desiredSpeed;
        // Thrust grows with the speed error. An error of 0.08 gives 0.4 + 0.4*0.1*1*2 = 0.48.
        thrust = thrust + baseThrust * bonusThrustMul * (Math.abs(delta) / 0.08f) * 2;

        // below the target speed: speed up along the current heading
        if (delta < 0.0f) {
            //if stationary, pick a random direction.
            if (speed2 < 0.0001f) {
                // The angle is in [0, 1) radians, so a sun starting from rest always heads with
                // positive x and y velocity.
                final float heading = (float) Math.random();

                velX += Math.cos(heading) * thrust * ds;
                velY += Math.sin(heading) * thrust * ds;
            }
            else {
                final float one_over_length = (float) (1.0f / Math.sqrt(speed2));
                velX += velX * one_over_length * thrust * ds;
                velY += velY * one_over_length * thrust * ds;
            }
        }
        // above the target speed: slow down
        else {
            if (speed2 > 0.0001f) { //nearly stationary, leave it alone
                final float one_over_length = (float) (1.0f / Math.sqrt(speed2));

                float mul = thrust * ds;

                //Guard against overcorrection
                if (mul * mul > speed2) {
                    velX = 0;
                    velY = 0;
                }
                else {
                    velX -= velX * one_over_length * mul;
                    velY -= velY * one_over_length * mul;
                }
            }
        }

        x += velX * ds;
        y += velY * ds;
    }

    /**
     * Moves the sun pathSpeed*ds along its finger path, one point at a time, advancing pathIndex
     * as points are reached.
     */
    private void moveAlongPath(float ds) {

        // A lone sun left on a finished path that was allowed more than one star leaves it and
        // flies free.
        if (getPath().stars.size() == 1 && getPath().maxSize > 1 && getPath().finished) {
            getPath().removeStar(this);
            setPath(null);
            return;
        }

        float goalSpeed = getBaseOrbitSpeed();
        float accel = pathAcceleration;

        //if the finger path has 2+ stars on it, use double speed
        if (getPath().stars.size() >= 2) {
            goalSpeed = getClusterPathSpeed();
            accel = clusterAcceleration;
        }

        //always try to get up to the magnitude
        pathSpeed = pathSpeed + accel * ds;

        //below the goal speed, accelerate twice as fast
        if (pathSpeed < goalSpeed) {
            pathSpeed = pathSpeed + accel * ds;
        }

        //if we're now above the desired speed, cap it
        if (pathSpeed > goalSpeed) {
            pathSpeed = goalSpeed;
        }

        final float speed = pathSpeed * ds;


        float motionRemaining = speed;

        //on a path the world tracks, only the lead sun moves
        if (getWorld().indexOfPath(getPath()) != -1 && this != getPath().stars.firstElement()) {
            motionRemaining = 0;
        }


        //PLACE ON CURVE
        getPath().getPoint(pathIndex, scratchPoint);
        float offsetX = scratchPoint[0] - x; //where the point is, minus where we are
        float offsetY = scratchPoint[1] - y; //where the point is, minus where we are
        float dist = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);

        // Each pass snaps onto the current point and spends the distance to it. The loop stops
        // once the next point is further away than the budget left.
        while (dist < motionRemaining) {
            x = scratchPoint[0];
            y = scratchPoint[1];

            //subtract the traversed length, for next pass.
            motionRemaining -= dist;

            //re-aim
            if (dist > 0.0001f) {
                velX = offsetX * pathSpeed / dist;
                velY = offsetY * pathSpeed / dist;
            }

            // Only the first star walks forward. The last star walks backward, and only on a path
            // the world does not track. Any other star stops once it has reached its point.
            if (this == getPath().stars.firstElement()) {
                pathIndex++;
            }
            else if (this == getPath().stars.lastElement() && getWorld().indexOfPath(getPath()) == -1) {
                pathIndex--;
            }
            else {
                return;
            }

            // Stepped past either end: clamp the index back into range, and drop off the path only
            // if the path is finished.
            if (pathIndex > getPath().lastIndex() || pathIndex < 0) {
                if (pathIndex < 0) {
                    pathIndex = 0;
                }
                else {
                    pathIndex = getPath().lastIndex();
                }

                //if the finger path is finished, take ourselves off the path.
                if (getPath().finished) {
                    getPath().removeStar(this);
                    setPath(null);
                }

                return;
            }

            getPath().getPoint(pathIndex, scratchPoint);
            offsetX = scratchPoint[0] - x; //where the point is, minus where we are
            offsetY = scratchPoint[1] - y; //where the point is, minus where we are
            dist = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);

        }

        // The leftover budget is shorter than the distance to the next point. Move that fraction
        // of the way, and aim the velocity at the point with magnitude pathSpeed.
        if (motionRemaining > 0.0001f) {
            getPath().getPoint(pathIndex, scratchPoint);
            offsetX = scratchPoint[0] - x; //where the point is, minus where we are
            offsetY = scratchPoint[1] - y; //where the point is, minus where we are
            dist = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);

            //move part of the way towards the next point and aim at it
            if (dist > 0.0001f) {
                float scale = motionRemaining / dist;
                x = x + offsetX * scale;
                y = y + offsetY * scale;
                scale = pathSpeed / dist;
                velX = scale * offsetX;
                velY = scale * offsetY;
            }
        }
    }

    /**
     * Advances each absorbed sun's animation, including the absorbed sun's own merges. Each active
     * merge also adds 0.2 per step to the spin's magnitude while keeping its sign. Zero spin stays
     * zero.
     */
    private void updateMerges(float ds) { //advance the animations of absorbed suns
        int i = 0;
        while (i < merges.size()) {
            SavedPosition data = (SavedPosition) merges.get(i);
            data.target.updateMerges(ds);

            data.progress += ds / data.speed;

            if (spin > 0) {
                spin += ds * 10.0f;
            }
            if (spin < 0) {
                spin -= ds * 10.0f;
            }

            if (data.progress >= 1) {
                // Swap-remove: the last entry takes this slot and i is not advanced, so that entry
                // is still processed this pass. List order is not preserved.
                merges.set(i, merges.lastElement());
                merges.setSize(merges.size() - 1);
            }
            else {
                i++;
            }
        }
    }

    private void updateDecay(float ds) {
        if (dying) {
            if (decayTime > 0) {
                decay += ds / decayTime;
            }
            else {
                decay = 1;
            }

            if (decay >= 1) {
                finish();
            }
        }
    }

    //reduce the timer for the freeze
    private void updateFreeze(float ds) { //handle the reduction of already frozen time
        if (freezeTimer > 0) {
            freezeTimer -= ds;
            if (freezeTimer <= 0) {
                unfreeze();
            }
        }
    }

    /**
     * Returns true only on the call that detonates. Dying suns never progress. The countdown lasts
     * instabilityDuration*instabilityScale, but warnings are timed in unscaled units
     * (progress*instabilityDuration). A countdown of zero or less detonates at once.
     */
    public boolean updateInstability(float ds) {
        boolean detonate = false;

        if (dying) {
            return false;
        }

        if (unstable) {
            final float instability_constant = getWorld().getTimeControl().instabilityScale;
            final float countdown = instabilityDuration * instability_constant;

            if (countdown > 0) {
                instabilityProgress += ds / countdown;
            }
            else {
                instabilityProgress = 1;
            }

            if (instabilityProgress >= 1) {
                instabilityProgress = 1;
                detonate = true;
            }

            final float elapsed = instabilityProgress * instabilityDuration;

            //emit warning particles, more often as the countdown runs out
            if (!detonate && instabilityDuration > 0 && nextWarningTime <= elapsed) {
                float[] color = colorTemp.getValues();
                color[0] = 0.7f;
                color[1] = 0.0f;
                color[2] = 0.0f;
                color[3] = 0.3f;
                getWorld().getLeftPanel().addFadeShape(x, y, 0, color, getScale() * 8, 1.2f, 0);
                // The delay to the next warning shrinks as time runs out. It is 4 while more than
                // 8 remain, 2 down to 4.5, 0.75 down to 1.5, and 0.3 after that.
                float stepDelay = (1 - instabilityProgress) * instabilityDuration;

                if (stepDelay <= 1.5) {
                    stepDelay = 0.3f;
                }
                else if (stepDelay <= 4.5) {
                    stepDelay = 0.75f;
                }
                else if (stepDelay <= 8) {
                    stepDelay = 2.0f;
                }
                else {
                    stepDelay = 4.0f;
                }

                nextWarningTime = elapsed + stepDelay;
            }


            // The boil sound is stopped before exploding and whenever the sun is stable.
            if (detonate || isFinished()) {
                if (boilSound != null) {
                    boilSound.stop();
                    boilSound = null;
                }
                emitSparks();
            }
        }
        else {
            if (boilSound != null) {
                boilSound.stop();
                boilSound = null;
            }
        }

        return detonate;
    }

    private void updateRadius(float ds) {
        // A damped spring towards the target radius. The radius gap times 2 is added to
        // radiusVelocity, which is clamped to ±0.7 and damped by 0.9 each step. A gap of 0.1 adds
        // 0.2.
        radiusVelocity += (getOrbitSpeed() - scale) * 2;
        if (radiusVelocity > 0.7f) {
            radiusVelocity = 0.7f;
        }
        if (radiusVelocity < -0.7f) {
            radiusVelocity = -0.7f;
        }
        scale += radiusVelocity * ds;
        radiusVelocity *= 0.9f;
    }

    public void addMass(int amount) {
        mass += amount;
    }

    public void applyTransform(RenderContext context) {
        GL10 gl = context.getGl();

        float x = getX(), y = getY();
        float scale = getScale();
        // The shake offsets grow to 0.04 and the scale wobble to 23% as progress reaches 1.
        if (unstable) {
            float stage = instabilityProgress * instabilityDuration;
            float stageTime = instabilityProgress;
            float sty = (float) Math.sin(stage * 75);
            float scx = (float) Math.sin(stage * 60);
            float s = (float) Math.sin(stage * 50);

            float intensity = .03f + 0.20f * stageTime;
            x += 0.04f * scx * stageTime;
            scale *= 1 + intensity * sty;
            y += s * stageTime * 0.04f;
        }

        gl.glTranslatef(x, y, 0); //center on the sun's xy
        gl.glScalef(scale, scale, 1f);
        // 57.29578 converts radians to degrees.
        gl.glRotatef(angle * 57.29578f, 0, 0, 1); //now rotate us like the sun should also
    }

    public void draw(RenderContext context, float alpha) {
        GL10 gl = context.getGl();

        gl.glPushMatrix();

        gl.glTranslatef(x, y, 0); //center on the sun's xy
        gl.glScalef(scale, scale, 1f);
        gl.glRotatef(angle * 57.29578f, 0, 0, 1); //now rotate us like the sun should also

        drawPlain(context, 0, 1, 0.1f, 1);

        gl.glPopMatrix();

        drawAbsorbedSuns(context, alpha);
    }

    public void drawOverlay(RenderContext context, float alpha) {

    }

    protected void drawFreeze(RenderContext context) {
        if (!isFrozen()) {
            return;
        }

        // The overlay fades in over the first 0.35 and out over the last 1.4 of the freeze, with
        // alpha capped at 0.7. For a 3 second freeze, 0.1 in gives 0.2.
        float spikes = freezeTimer * 0.5f;

        float time = (freezeDuration - freezeTimer) * 2;

        time = Math.min(time, spikes);

        if (time > 0.7f) {
            time = 0.7f;
        }

        drawTexturedFaded(context, freezeTexture, time);	//draw over the stillness.
    }

    protected void drawAbsorbedSuns(RenderContext context, float alpha) {
        for (SavedPosition data : (Vector<SavedPosition>) merges) {
            updateLinkPositions(data);

            data.target.draw(context, alpha);
        }
    }

    protected void updateLinkPositions(SavedPosition data) {
        float oneMinusT = 1 - data.progress;
        Sun target = data.target;

        // The absorbed sun slides in from its starting offset and shrinks linearly to nothing. Its
        // rotation adds t squared times 10.
        target.x = x + data.startX * oneMinusT;
        target.y = y + data.startY * oneMinusT;

        target.scale = data.savedX * oneMinusT;
        target.angle = (1 - oneMinusT) * (1 - oneMinusT) * 10.0f + data.savedY;
    }

    public void finish() {
        getWorld().getAchievementManager().check(new SunFinishedEvent(getWorld().getGame(), this));
        dead = true;
    }

    /**
     * Only free suns bounce; suns in a cluster, frozen suns or suns on a path do not. The walls
     * are y = ±1 and x = ±world scale. A sun is only reflected while moving into a wall. While
     * overlapping, it is pushed out by 0.01 every call.
     */
    public void updatePhysics(float delta) {
        if (hasHost() || isFrozen()) {
            return;
        }

        float d = world.getScale();
        // A factor in [-0.4, 0.4), times the rebound speed, added to the velocity along the wall.
        float randomness = 0.4f * (float) ((-1 + Math.random() * 2));

        if (getPath() == null) {
            SpaceGuruActivity activity = getWorld().getGame().getActivity();
            if (activity.isHeaderEnabled()) {
                // The overlay region at the lower left gets its own pair of boundary segments.
                boolean onBottomScreen = y + getScale() > 1 - activity.getBannerHeight();
                if (onBottomScreen) {
                    boolean overTrapDisplacement = x - getScale() < -getWorld().getScale() + activity.getBannerWidth();
                    if (overTrapDisplacement) {
                        LineSegment topBoundary = getWorld().topBoundary;
                        LineSegment bottomBoundary = getWorld().bottomBoundary;

                        topBoundary.distanceTo(x, y); //updates the projection data read below
                        bottomBoundary.distanceTo(x, y); //updates the projection data read below

                        float topLeafProjection = topBoundary.projection();
                        float topToCircle = topBoundary.distanceSquared();
                        float bottomLeafProjection = bottomBoundary.projection();
                        float bottomLeafDistance = bottomBoundary.distanceSquared();

                        //outside means the circle projects off both lines
                        boolean outside = topLeafProjection < 0 && bottomLeafProjection < 0;
                        LineSegment nearestWall = outside ?
                                                  (topToCircle < bottomLeafDistance ? topBoundary : bottomBoundary) :
                                                  (topLeafProjection == bottomLeafProjection ? (topToCircle < bottomLeafDistance ? topBoundary : bottomBoundary) :
                                                   (topLeafProjection < 0 ? bottomBoundary : topBoundary));
                        if (outside) {
                            float normalX = nearestWall.normalX();
                            float normalY = nearestWall.normalY();

                            float dot = velX * normalX + velY * normalY;
                            if (dot < 0) { //if moving inwards, reflect.
                                velX += -2 * dot * normalX;
                                velY += -2 * dot * normalY;
                            }

                            {
                                final float wallScale = 0.01f;
                                velX += wallScale * normalX;
                                velY += wallScale * normalY;
                            }
                        }
                        else {
                            float distA = nearestWall.distanceSquared();

                            if (distA < getScale() * getScale()) {
                                float dx = nearestWall.offsetX();
                                float dy = nearestWall.offsetY();
                                float dn = (float) Math.sqrt(dx * dx + dy * dy);
                                float normalX, normalY;

                                if (dn > 0.00001) {
                                    normalX = dx / dn;
                                    normalY = dy / dn;
                                }
                                else {
                                    normalX = nearestWall.normalX();
                                    normalY = nearestWall.normalY();
                                }

                                float dot = velX * normalX + velY * normalY;
                                if (dot < 0) { //if moving inwards, reflect.
                                    velX += -2 * dot * normalX;
                                    velY += -2 * dot * normalY;
                                }

                                final float wallScale = 0.01f;
                                velX += wallScale * normalX;
                                velY += wallScale * normalY;
                            }
                        }
                    }
                }
            }

            if (y < -1 + getScale()) {
                if (velY < 0) {
                    velY *= -1;
                    velX += Math.abs(velY) * randomness;
                    if (spinOnHit) {
                        // Spin is set from the velocity along the wall divided by the radius, so a
                        // rolling contact.
                        spin = -velX / getScale();
                    }
                    if (squashOnHit) {
                        radiusVelocity += -0.2f;
                    }
                }
                velY += 0.01f;
            }

            if (y > 1 - getScale()) {
                if (velY > 0) {
                    velY *= -1;
                    velX += randomness * Math.abs(velY);
                    if (spinOnHit) {
                        spin = velX / getScale();
                    }
                    if (squashOnHit) {
                        radiusVelocity += -0.2f;
                    }
                }
                velY -= 0.01f;
            }

            if (x < -d + getScale()) {
                if (velX < 0) {
                    velX *= -1;
                    velY += Math.abs(velX) * randomness;
                    if (spinOnHit) {
                        spin = velY / getScale();
                    }
                    if (squashOnHit) {
                        radiusVelocity += -0.2f;
                    }
                }
                velX += 0.01f;
            }
            if (x > d - getScale()) {
                if (velX > 0) {
                    velX *= -1;
                    velY += randomness * Math.abs(velX);
                    if (spinOnHit) {
                        spin = -velY / getScale();
                    }
                    if (squashOnHit) {
                        radiusVelocity += -0.2f;
                    }
                }
                velX -= 0.01f;
            }
        }
    }

    public float getFreezeTime() {
        // Same convention as timeSinceMerge: a freezeStartTime of 0 reads as never frozen. Age
        // stands still while frozen, so this is the time since the last thaw.
        return freezeStartTime == 0 ? Float.MAX_VALUE : getAge() - freezeStartTime;
    }

    /**
     * Zeroes the velocity. The timer then counts down in update until it reaches 0 and unfreezes.
     */
    public void freeze(float duration) { //initialize freeze
        freezeStartTime = getAge();
        getWorld().getSoundManager().playFreeze();
        freezeTimer = duration;
        freezeDuration = duration;
        velX = velY = 0;
    }

    public void unfreeze() {
        freezeTimer = 0;
    }

    public void emitSparks() {
        // Killing first makes any repeated call return early here.
        if (isFinished()) {
            return;
        }

        finish();
        getWorld().getSoundManager().playExplosion();

        colorLookup.clear();

        // The penalty particle is skipped while the player's sun is immune.
        if (!getWorld().getDifficultyInfo().isImmune()) {
            int sunsGone = getWorld().getDifficultyInfo().getPenalty();
            getWorld().addParticleAt(getX(), getY(), -sunsGone);
        }

        colorLookup.add(SunRenderData.colorTable[0]);
        colorLookup.add(SunRenderData.colorTable[1]);
        colorLookup.add(SunRenderData.colorTable[2]);
        colorLookup.add(SunRenderData.colorTable[3]);
        colorLookup.add(SunRenderData.colorTable[4]);

        final int count = 5;
        // Five shockwaves 72 degrees apart, starting at a random angle in [0, π).
        float rand = (float) (Math.random() * Math.PI);

        for (int i = 0; i < count; i++) {
            final float inv = 1.0f / count;
            int index = (int) (colorLookup.size() * (i * inv));

            final float[] color = (float[]) colorLookup.get(index);

            colorTemp.set(color[0], color[1], color[2], 0.5f + 0.5f * (float) Math.random());

            float angle = i * (float) (inv * Math.PI * 2.0) + rand;

            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);

            getWorld().addEffect(new Shockwave(x + 0, y + 0, dx, dy, colorTemp.getValues(), 0));
        }
    }

    /**
     * A decay time of 0 or less kills the sun on its next update.
     */
    public void startFade(float time) { //start decaying; if already decaying, the shorter time wins
        if (dying) {
            if (time < decayTime) {
                decayTime = time;
            }
        }
        else {
            dying = true;
            decayTime = time;
            decay = 0;
        }
    }

    public void activateUnstable() {
        startInstability(getWorld().getMaxSpeed());
    }

    private void startInstability(float duration) {
        if (!unstable) {
            instabilityProgress = 0;
            unstable = true;
            getWorld().getStatsBoard().logEvent(getWorld(), "UnstableSuns");
            getWorld().getStatsBoard().clearFlawlessStreaks(getWorld().getGame().getActivity());
            getWorld().getCounters().unstableSuns++;
            instabilityDuration = duration;
            nextWarningTime = 0;
        }
    }

    public boolean isUnstable() {
        return unstable;
    }

    public void stabilize() {
        unstable = false;
    }

    public GameWorld getWorld() {
        return world;
    }

    public int getStage() {
        return mass;
    }

    public float getAlpha() {
        // The ice fade never drops below 0.4, so iced suns stay visible. A dying sun fades with 1
        // - decay.
        float ice = 1 - iceStage;

        if (ice < 0.4f) {
            ice = 0.4f;
        }

        if (dying) {
            float dimming = 1 - decay;
            if (ice > dimming) {
                ice = dimming;
            }
        }

        return ice * alpha;
    }

    public boolean isFrozen() {
        return freezeTimer > 0;
    }

    public boolean isFading() {
        return dying;
    }

    public boolean isFinished() {
        return dead;
    }

    /**
     * Available means not dead, not iced and not dying. Frozen suns can still be available.
     */
    public boolean isAvailable() {
        return !dead && !isIced() && !isFading();
    }

    public boolean isThawed() {
        return iceStage == 0.0f;
    }

    public float getOrbitSpeed() {
        return getRadiusForMass(mass) * getSizeScale();
    }

    public static float getRadiusForMass(int mass) {
        // Mass 1 gives 0.16 and mass 5 gives 0.16 + 2*0.056 = 0.272. Mass below 1 gives NaN from
        // the square root.
        return (float) (0.16f + Math.sqrt(mass - 1) * 0.056f);
    }

    public float getSizeScale() {
        return getWorld().getTimeControl().sizeScale;
    }

    public FingerPath getPath() {
        return path;
    }

    public float getAge() {
        return age;
    }

    public float getScale() {
        return scale;
    }

    public boolean isIdle() {
        return !isFrozen() && cluster == null;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getVelX() {
        return velX;
    }

    public float getVelY() {
        return velY;
    }

    public float getAngle() {
        return angle;
    }

    public float getSpinSpeed() {
        return spin;
    }

    protected void setSpinSpeed(float spin) {
        this.spin = spin;
    }

    boolean isIced() {
        return iceStage > 0;
    }

    protected static void drawPlain(RenderContext context, float r, float g, float b, float a) {
        GL10 gl = context.getGl();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.glowMesh.buffer);
        gl.glColor4f(r, g, b, a);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SunRenderData.glowMesh.count);
    }

    public static void drawTextured(RenderContext context, BitmapTexture texture, float r, float g, float b, float a) {
        if (texture == null) {
            drawPlain(context, r, g, b, a);
            return;
        }

        GL10 gl = context.getGl();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.bind(context));

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, SunRenderData.quad.buffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.flippedQuad.buffer);

        gl.glColor4f(r, g, b, a);

        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SunRenderData.flippedQuad.count);
    }

    protected static void drawTexturedFaded(RenderContext context, BitmapTexture texture, float alpha) {
        drawTextured(context, texture, 1.0f, 1.0f, 1.0f, alpha);
    }

    public static boolean overlaps(Sun source, Sun target) {
        // (Dx*Dx + Dy*Dy) < (r0+r1)(r0+r1)
        float dx = source.x - target.x;
        float dy = source.y - target.y;
        float combinedRadius = source.getScale() + target.getScale();

        return dx * dx + dy * dy < combinedRadius * combinedRadius;
    }

    public static void collide(Sun t, Sun s) {
        if (overlaps(t, s)) {
            t.collideWithSun(s, false);
        }
    }

    public void collideWithSun(Sun s, boolean knockback) {
        resolveCollision(s, knockback, 0.8f, 0.8f);
    }

    public void resolveCollision(Sun s, boolean knockback, float myRestitution, float theirRestitution) {
        if (isFrozen() && s.isFrozen()) { //short circuit, neither can repel
            return;
        }

        // The repeller's role is chosen first. Knockback is then forced whenever either sun is
        // frozen, so the frozen sun is not moved by the restitution terms.
        boolean knockBacker = isFrozen() ? true : knockback; //if I'm frozen, only the other one moves

        Sun repeller, repellee; //the repeller is the one that gets pushed

        if (s.isFrozen()) { //if they're frozen, only I move
            repeller = this;
            repellee = s;
            knockBacker = true;
        }
        else {
            repeller = s;
            repellee = this;
        }


        //unhook both of them from their paths, so we can safely modify their velocities.
        if (repellee.getPath() != null) {
            repellee.getPath().removeStar(repellee);
            repellee.setPath(null);
        }
        if (repeller.getPath() != null) {
            repeller.getPath().removeStar(repeller);
            repeller.setPath(null);
        }

        // The normal points from the repellee towards the repeller. Both suns are taken off their
        // paths first, because path motion would overwrite the new velocities.
        final float dx = repeller.x - repellee.x;
        final float dy = repeller.y - repellee.y;

        final float collectionDistance = (float) Math.sqrt(dx * dx + dy * dy);

        final float normalizer = 1 / collectionDistance;

        float normalX = dx;
        float normalY = dy;

        normalX *= normalizer;
        normalY *= normalizer;

        float velX = repeller.velX - repellee.velX;
        float velY = repeller.velY - repellee.velY;

        applyBounce(velX, velY, normalX, normalY, repeller, knockBacker, myRestitution, theirRestitution);
    }


    /**
     * this is the sun collideWithSun was called on. If the other sun is frozen, this is also the repeller.
     * dot < 0 means the suns are closing along the normal. The 0.1 nudge apart applies even when
     * they are separating. Under knockback only the repeller is pushed, and with twice the
     * restitution.
     */
    protected void applyBounce(float vX, float vY, float dx, float dy, Sun repeller, boolean knockback, float myRestitution, float theirRestitution) {

        final float dot = vX * dx + vY * dy;

        boolean repelMe = dot < 0;

        final float NUDGE = 0.1f;
        final float NudgeX = dx * NUDGE;
        final float NudgeY = NUDGE * dy;

        repeller.velX += NudgeX;
        repeller.velY += NudgeY;

        if (!knockback) {
            this.velX -= NudgeX;
            this.velY -= NudgeY;
        }

        if (repelMe) {
            final float dampener = dot;
            if (knockback) {
                repeller.velX -= (theirRestitution * dampener * dx) * 2;
                repeller.velY -= (dampener * theirRestitution * dy) * 2;
                repeller.radiusVelocity += -0.2f;
            }
            else {
                repeller.velX -= (theirRestitution * dampener * dx);
                repeller.velY -= (theirRestitution * dampener * dy);
                this.velX += (myRestitution * dampener * dx);
                this.velY += (dampener * myRestitution * dy);


                if (squashOnHit) {
                    radiusVelocity += -0.2f;
                }
                if (repeller.squashOnHit) {
                    repeller.radiusVelocity += -0.2f;
                }
            }

            this.onRepel();
            repeller.onRepel();
        }
    }

    public boolean isSolid() {
        return true;
    }

    public boolean isDangerous() {
        return false;
    }

    public void onImpact(float contactX, float contactY, float strength, Orb2 first, Orb2 second) {
    }

    public void onHit(Orb2 orb) {
    }

    public int getTotalPoints() {
        return getTriangular(mass);
    }

    public static int getTriangular(int n) {
        // Gives 1+2+...+n, so n = 4 gives 10. Large n overflows int.
        return (n + 1) * n >> 1;
    }

    public void addAngle(float time) {
        angle += time;
    }

    public void stopBoilSound() {
        if (boilSound != null) {
            boilSound.stop();
            boilSound = null;
        }
    }
}
