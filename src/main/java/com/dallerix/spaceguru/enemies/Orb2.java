package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.GameWorld;
import com.dallerix.spaceguru.Sun;
import com.dallerix.spaceguru.SunRenderData;
import com.dallerix.spaceguru.achievenment.VoidSunEvent;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.EffectLayer;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.VertexBuffer;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.math.Point4;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * An element sun like ice or fire.
 */
public class Orb2 extends Sun {

	transient static private TextBlueprint pointsFont;
	transient static private TextBlueprint bonusFont;
	transient private LocalizedText pointsText;
	transient private LocalizedText bonusText;
	
	
	final static private float[] whiteColor = new float[]{1,1,1,1};
	private int elementMask;
	private int elementCount;
	private float charge;
	private float chargeVelocity;
	private float flash=0;
	
	/**
	 * True if the opacity of the sun mesh has changed.
	 * 
	 * This is tracked so it's not necessary to recalculate it on each step.
	 */
	private boolean dirty;
	
	private float lastRadius=0;

	private Vector neighbours = new Vector<>();

	/**
	 * Whether this orb has been absorbed.
	 */
	private boolean absorbed=false;

	private VertexBuffer mesh = new VertexBuffer(4, 54);

	protected boolean special;
	
	public Orb2(GameWorld world, int mask) {
		this(world, mask, false);
	}
	
	public Orb2(GameWorld world, int mask, boolean special ) {
		super(world);
		// Fills the mesh with 54 zero colours so that updateFade can read every vertex before the
		// first write.
		for(int item=0; item<54; ++item) {
			mesh.add(colorPool.set(0,0,0,0));
		}
		this.special = special;
		setElement(mask);
	}
	
	/**
	 * Randomly generates a bit mask with a set number active bits.
	 *
	 * @param activeBits how many active bits to put in the bit mask
	 * @return a random bit mask with activeBits 1's
	 */
	static public int randomMask(int activeBits) {
		int mask=0;
		if(activeBits!=0) {
			int [] indexes=new int[5];
			for(int b=0; b<5; b++) {
				indexes[b]=b;
			}
			for(int b=0; b<activeBits; b++) {
				// Partial shuffle: each pick is taken from the 5-b slots still unused, then the
				// last unused index is moved into the picked slot, so no bit is set twice.
				// activeBits is expected to be 0 to 5; 5 gives 0x1F and 0 or less gives 0.
				int rand=(int)(Math.random()*(5-b));
				mask|= (1 << indexes[rand]);
				// Example with activeBits 2: if rand is 1, bit 1 is set and slot 1 becomes 4, so
				// the second pick is among 0, 4, 2 and 3.
				indexes[rand]=indexes[(5-b)-1];
			}
		}
		return mask;
	}
	
	/**
	 * Creates a new orb with a random mask.
	 *
	 * @param world the orb's game world
	 * @param activeBits how many elements it gets (if >= 5, it is special and has activeBits-5 elements)
	 * @return a new orb with the given properties
	 */
	static public Orb2 create(GameWorld world, int activeBits) {
		boolean special =false;
		// activeBits 7 gives a special orb with 2 elements; the remainder must stay within
		// randomMask's 0 to 5.
		if(activeBits >= 5) {
			special = true;
			activeBits-=5;
		}
		return new Orb2(world, randomMask(activeBits), special);
	}
	
	/**
	 * The element bit mask of this orb.
	 * @return the element bit mask
	 */
	public int getElementMask() {
		return elementMask;
	}
	
	/**
	 * Whether the orb has all 5 elements.
	 * @return true if the orb has 5 different elements
	 */
	public boolean hasAllElements() {
		return getCount() >= 5;
	}
	
	/**
	 * A charged orb is one with 4 or more different elements.
	 * @return true if this is a charged orb
	 */
	public boolean isCharged() {
		return getCount()>=4;
	}

	
	/**
	 * Checks if this orb collides with another cell.
	 * 
	 * @param cell the other cell to test against
	 * @return true if there was a collision
	 */
	@Override
	public boolean collideWith(Sun cell) {
		boolean hit=false;
		if (cell instanceof Orb2) {
			// collide with another sun
			Orb2 orb=(Orb2) cell;
			if (Sun.overlaps(this, orb)) {
				hit=true;
				// an orb without elements always fuses
				if (getElementMask()==0 || orb.getElementMask()==0) {
					getWorld().getStatsBoard().logEvent(getWorld(), "Fusions");
					if (orb.elementMask==elementMask) {
						int bonus=(getStage()+orb.getStage())*6;
						emitBurst(bonus);
						getWorld().onFusion(this, orb, bonus);
						getWorld().addParticleAt(getX(), getY(), bonus);
					}

					//a charged sun keep it charge level
					if (orb.isCharged()) {
						// Read the partner's charge before setElement, while isCharged still
						// reflects its own element count.
						charge=Math.max(charge,orb.charge);
					}
		
					// merge the element masks
					int newMask= elementMask | orb.elementMask;
					// An orb with no elements takes the other orb's special flag, so fusing into
					// an empty orb keeps the partner's side.
					special = elementMask!=0 ? special : orb.special;
					setElement(newMask);
					super.absorb(cell);

				} else if (orb.special==special) {
					//this is a fuse opportunity
					if (canFuseWith(orb))
					{
						getWorld().getStatsBoard().logEvent(getWorld(), "Fusions");
						if (orb.elementMask==elementMask) {
							//same element explode into plenty of points!
							int countBefore=getCount();
							int total=getStage()+orb.getStage();

							// Bonus per element count with stage sum 7: none 42, two 14, four 42,
							// five 84.
							int bonus;
							if (countBefore==0) {
								bonus=total*6;
							} else if (countBefore<=3) {
								bonus=total*countBefore;
							} else if (countBefore==4) {
								bonus=total*6;
							} else if (countBefore==5) {
								bonus=total*12;
							} else {
								bonus=total;
							}
							emitBurst(bonus);
							getWorld().onFusion(this, orb, bonus);
							getWorld().addParticleAt(getX(), getY(), bonus);
							getWorld().getSoundManager().playFusion(countBefore, total);
						}

						if (isCharged() && orb.isCharged()) {
							getWorld().getActiveLevel().recordChargedFusion();
						}

						//a charged sun keep it charge level
						if (orb.isCharged()) {
							charge=Math.max(charge,orb.charge);
						}

						// merge the element masks
						int newMask= elementMask | orb.elementMask;
						// When both masks are equal the OR changes nothing, so setElement returns
						// early and fires no achievement or record.
						setElement(newMask);
						super.absorb(cell);
					} else {
						//just bounce
						super.collideWithSun(cell, false);
						if (!isCharged() && !orb.isCharged() && !absorbed) {
							getWorld().getActiveLevel().onMerge(this, orb);
							activateUnstable();
							orb.activateUnstable();
							getWorld().getSoundManager().playSound("collide.mp3", 0.1F);
						}
					}

				} else if (elementMask==orb.elementMask) {
					//a special and a normal orb with equal elements make an anti-matter explosion
					super.resolveCollision(cell, false, 0.1F, 0.1F);
					int total=getStage()+orb.getStage();
					int points=getTriangular(total)*4;
					// The explosion is centred on the midpoint between the two orbs.
					float cx=(getX()+orb.getX())*0.5F;
					float cy=(getY()+orb.getY())*0.5F;
					getWorld().addParticleAt(cx, cy, points);
					getWorld().onAntiMatterExplosion(cx, cy, points, this, orb);
					startFade(0.2f);
					orb.startFade(0.2f);
					emitFusionSparks(total, cx, cy);
					getWorld().getSoundManager().playSound("antimatter2.mp3", 0.3F);

				} else {
					//just bounce
					super.collideWithSun(cell, false);
					if (!isCharged() && !orb.isCharged() && !absorbed) {
						activateUnstable();
						orb.activateUnstable();
						getWorld().getSoundManager().playSound("collide.mp3", 0.1F);
					}
				}
			}
		}else if (cell instanceof YinYang) {
			YinYang yinyang=(YinYang) cell;
			if (Sun.overlaps(this,yinyang)) {
				//invert the element mask
				int opposite=0x1F ^ elementMask;
				// Only an orb holding all five elements flips to 0, and it then loses its special
				// flag.
				if (opposite==0) {
					this.special=false;
				}
				setElement(opposite);
				getWorld().getStatsBoard().logEvent(getWorld(), "Fusions");
				super.absorb(cell);
				hit=true;
			}
		} else if (cell instanceof Star) {
			// test if has touch any star
			Star star=(Star)cell;
			if (Sun.overlaps(this, star)) {
				hit=true;
				getWorld().getStatsBoard().logEvent(getWorld(), "QiStarsCaught");
				super.absorb(cell);
			}
		}

		return hit;
	}
	

	/**
	 * @return whether the charge is full, which sets off the nova
	 */
	public boolean isTriggered() {
		return charge >= 1;
	}

	/**
	 * @return whether this orb has been absorbed
	 */
	public boolean isAbsorbed() {
		return absorbed;
	}
	
	//a sun is idle unless it is absorbed, hosted or frozen
	@Override
	public boolean isIdle() {
		return !absorbed && getHost()==null && !isFrozen();
	}
	
	
	/**
	 * @return always true for orbs
	 */
	@Override
	public boolean isDangerous() {
		return true;
	}
	
	
	
	/**
	 * Tests if this orb holds the element. Should be an element between 0 and 4.
	 * 
	 * @param element the element to check for
	 * @return if the orb holds that element
	 */
	public boolean hasElement(int element) {
		return (elementMask & (1<<element))==(1<<element);
	}
	
	/**
	 * How many different elements this orb has.
	 * 
	 * @return the number of elements
	 */
	public int getCount() {
		return elementCount;
	}

	
	private static float[] angleVector=new float[2];
	/**
	 * Shared across all orbs: every emit and fade step writes into the same arrays.
	 */
	private static Point4 colorPool=new Point4();
	private static Point4 vertexPool=new Point4();

	private float lastGlow=0;
	
	/**
	 * Pulls the orb and the nearest suitable cell towards each other.
	 * @param delta time passing
	 * @return true if a cell was found, false if not
	 */
	public boolean orbit(float delta) {
		if (getPath()!=null || isCharged() || !isThawed() || isUnstable() || isFrozen()) {
			return false;
		}

		float bestScore=Float.MAX_VALUE;
		Sun closestOrbit=null;

		for (Sun sun: getWorld().getCells()) {
			//calculate a distance score for the sun
			if (sun instanceof Orb2) {
				Orb2 orb=(Orb2) sun;
				//does not participate with stopped, dead, frozen or charged suns
				if (orb==this || !orb.isThawed() || orb.isFinished() || orb.isFading() || orb.isFrozen() || orb.isCharged()) {
					continue;
				}
				
				boolean candidate;
				// Within the same side, orbs that cannot fuse are orbit targets; across sides, any
				// orb with a different mask is one, since equal masks there would cause an
				// anti-matter explosion.
				if (orb.special==special) {
					candidate=!orb.canFuseWith(this);
				} else {
					candidate=orb.getElementMask()!=getElementMask();
				}
				if (!candidate) {
					continue;
				}
				
				float x=sun.getX()-getX();
				float y=sun.getY()-getY();
				// Squared distance keeps the same order as true distance, so no square root is
				// needed to pick the nearest.
				float distance=x*x+y*y;
				if (closestOrbit==null || distance<bestScore) {
					bestScore=distance;
					closestOrbit=sun;
				}
			} else if ((sun instanceof BlackHole) || (sun instanceof OrbitalCluster) || (sun instanceof FreezeZone)) {
				
				
				float x=sun.getX()-getX();
				float y=sun.getY()-getY();
				float distance=x*x+y*y;
				if (closestOrbit==null || distance<bestScore) {
					bestScore=distance;
					closestOrbit=sun;
				}
			}
		}
		
		if (closestOrbit!=null) {
			float vx=closestOrbit.getX()-getX();
			float vy=closestOrbit.getY()-getY();
			float force=(0.02f * getBaseOrbitSpeed()) * delta;
			applyImpulse(vx, vy, force);
			// The same force is applied in opposite directions, so both bodies are pulled toward
			// each other.
			closestOrbit.applyImpulse(-vx,-vy, force);
			return true;
		}
		return false;
	}
	
	/**
	 * Attracts the orb towards the nearest orb it can fuse with and pushes it away from the nearest one it cannot.
	 *
	 * @return always false
	 */
	private boolean drift() {
		if (!isThawed() || isFrozen()) {
			return false;
		}
		
		float bestAttractScore=Float.MAX_VALUE;
		Sun attractSun=null;

		float bestRepelScore=Float.MAX_VALUE;
		Sun repelSun=null;

		
		for (Sun sun: getWorld().getCells()) {
			//calculate a distance score for the sun
			if (sun instanceof Orb2) {
				Orb2 orb=(Orb2) sun;
				if (orb==this || orb.isFinished() || orb.isFading() || orb.isFrozen()) {
					continue;
				}
				
				boolean compatible;
				if (orb.special==special) {
					compatible=orb.canFuseWith(this);
				} else {
					compatible=orb.getElementMask()==getElementMask();
				}
				
				
				float x=sun.getX()-getX();
				float y=sun.getY()-getY();
				float distance=x*x+y*y;
				if (compatible) {
					if (attractSun==null || distance<bestAttractScore) {
						bestAttractScore=distance;
						attractSun=sun;
					}
				} else {
					if (repelSun==null || distance<bestRepelScore) {
						bestRepelScore=distance;
						repelSun=sun;
					}
				}
			}
		}
		
		//we found one, attract or repulse it
		if (attractSun!=null) {
			float vx=attractSun.getX()-getX();
			float vy=attractSun.getY()-getY();
			applyImpulse(vx, vy, 0.05f);
		}

		boolean startChaine=false;
		if (repelSun!=null) {
			float vx=repelSun.getX()-getX();
			float vy=repelSun.getY()-getY();
			// Gap between the two surfaces, not between centres; repulsion acts only while it is
			// under maxRepel.
			float dist=(float) Math.sqrt(vx * vx + vy * vy)-repelSun.getScale()-getScale();
			float maxRepel=0.5f;
			if (dist<maxRepel) {
				float force=(0.3f);
				// A gap of 0 gives a force of 0.3; a gap of 0.25 gives 0.3/2.5 = 0.12.
				float repult=1+((dist/maxRepel)*3);
				applyImpulse(-vx, -vy, force / repult);
				startChaine=false;
			}
		}

		return startChaine;
	}
	
	/**
	 * Updates the flash, the charge and, for absorbed orbs, the drift.
	 */
	@Override
	public void update() {
		super.update();
		if (getPath()!=null && !getPath().isComplete()) {
			// Flash climbs to 1 in 5 updates while an orbit is in progress and takes about 72
			// updates to fall back to 0.
			flash+=0.19999999f;
		} else {
			flash-=0.0139999995f;
		}
		if (flash>1) {
			flash=1f;
		}
		if (flash<0) {
			flash=0f;
		}		
		// Charge and links advance by a fixed step per update, not by frame time.
		float delta=0.02f;

		//frozen or fading orbs are not updated
		if (!isFrozen() && !isFading()) {
			updateCharge(delta);
			
			//absorbed suns do drift around
			if (isAbsorbed()) {
				drift();
			}
		}
	}

	private void updateCharge(float delta) {
		if(!isFading()) {
			int count= getCount();
			//charged orbs build up their charge
			if(count >= 4) {
				double accel=0.1;
				// Charge velocity settles around 0.2 for four elements and 1/3 for five, changing
				// by 0.002 per step so it oscillates around that value.
				float maxVelocity=(count==4?1/5f:1/3f);
				if (chargeVelocity<maxVelocity) {
					chargeVelocity+=accel*delta;
				} else {
					chargeVelocity-=accel*delta;
				}
				charge+=chargeVelocity*delta;

				// Once charge passes 1 the orb either explodes with all five elements or bursts
				// with four, then fades out.
				if(charge>1) {
					charge = 1;
					if(getCount() == 5) {
						emitFinale();
						getWorld().onNova(this);
						startFade(1f);
					} else {
						emitChargeBurst();
						getWorld().onNova(this);
						startFade(1);
					}
				}
			} else {
				//resets charge
				chargeVelocity=0;
				// Below four elements charge drains by 0.008 per step, so a full charge empties in
				// 125 steps.
				charge-=delta*2/5f;
				if(charge <= 0) {
					charge = 0;
				}
			}

			//charged orbs spin at least at a speed that grows with the charge
			if (getCount() >= 4) {
				float min=30*charge;
				float spin=getSpinSpeed();
				// The sign of the spin is kept; a spin of exactly 0 takes the negative branch.
				if(spin>0) {
					if(spin<min) {
						spin=min;
					}
				} else {
					if(spin>-min) {
						spin=-min;
					}
				}
				setSpinSpeed(spin);
			}
		}
	}

	
	/**
	 * Returns a value that indicates how much power the sun has for glow.
	 * 
	 * @return a number between 0 and 1
	 */
	public float getGlow() {
		if (getCount() < 4) {
			return 0f;
		} else {
			// A charge of 0.5 gives 0.05 and a full charge gives 0.8, so glow never reaches 1.
			float tpLight=charge*charge-0.2f;
			if (tpLight<0) {
				tpLight=0;
			}
			
			if(SpaceGuruActivity.isCpuSlow()) {
				// Slow devices snap glow to thirds, e.g. 0.8 becomes 0.667, so the mesh is marked
				// dirty less often.
				tpLight=Math.round(tpLight*3)*0.33333f;
			}
			return tpLight;
		}
	}

	@Override
	public float getAlpha() {
		// Glow lowers the alpha by up to 0.4 and the result is clamped at 0.
		float alpha=super.getAlpha()-getGlow()*0.5f;
		return alpha<0 ? 0 : alpha;
	}

	private void emitChargeBurst() {
		float[] ringColor= colorPool.getValues();
		// Only reached with exactly four elements, so a single missing element sets the ring
		// colour.
		for(int element=0; element < 5; element++) {
			if(!hasElement(element)) {
				float colorBalance=1-0.4f;
				ringColor[0]=0.8f*(0.4f+colorBalance*SunRenderData.colorTable[element][0]);
				ringColor[1]=0.8f*(0.4f+colorBalance*SunRenderData.colorTable[element][1]);
				ringColor[2]=0.8f*(0.4f+colorBalance*SunRenderData.colorTable[element][2]);
				ringColor[3]=0.25f;
				break;
			}
		}		

		getWorld().getSoundManager().playBurst();
		getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, ringColor,  getScale()*6, 1.20f, 0);
	}
	
	private void emitFusionSparks(int total,float cx, float cy) {
		float[] ringColor= colorPool.getValues();
		float delay=0;
		for(int element=0; element < 5; element++) {
			if(!hasElement(element))
				continue;
			float colorBalance=0.8f;
			ringColor[0]=0.8f*(0.2f+colorBalance*SunRenderData.colorTable[element][0]);
			ringColor[1]=0.8f*(0.2f+colorBalance*SunRenderData.colorTable[element][1]);
			ringColor[2]=0.8f*(0.2f+colorBalance*SunRenderData.colorTable[element][2]);
			ringColor[3]=0.33f;
			getWorld().getLeftPanel().addFadeShape(cx, cy, 0, ringColor, getRadiusForMass(total)*4,
					1f, delay);
			delay+=0.33f;
		}
	}
	
	
	private void emitBurst(int total) {
		float[] ringColor= colorPool.getValues();
		{
			ringColor[0]=1f;
			ringColor[1]=1f;
			ringColor[2]=0.5f;
			ringColor[3]=0.25f;
			float size=(float) (0.25+Math.sqrt(total) * 1.0 /10.0);
			getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, ringColor, size, 0.8f, 0);
		}
	}


	/**
	 * Emits the final explosion of an orb with all five elements.
	 */
	private void emitFinale() {
		float[] ringColor= colorPool.getValues();

		//one colored ring per element
		if(SpaceGuruActivity.isCpuNotSlow()) {
			for (int m=0; m < 5; m++) {
				float strength=1f;
				ringColor[0] = 0.8f*SunRenderData.colorTable[m][0];
				ringColor[1] = 0.8f*SunRenderData.colorTable[m][1];
				ringColor[2] = 0.8f*SunRenderData.colorTable[m][2];
				ringColor[3] = strength*0.10f;
				getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, ringColor, getScale()*8,
						0.8f, (m * 0.10f));
			}
		}


		{
			ringColor[0]=0.8f;
			ringColor[1]=0.8f;
			ringColor[2]=0.8f;
			ringColor[3]=0.2f;
			getWorld().getLeftPanel().addFadeShape(getX(), getY(), 0, ringColor, getScale()*15,
					1.5f, 5 * 0.1f);
		}


		getWorld().getSoundManager().playFinale();
	}

	
	/**
	 * Called each cycle to update the transparency of the cell.
	 * @param delta time passing
	 */
	private void updateFade(float delta) {
		float alpha=getAlpha();
		if (lastRadius!=alpha) {
			dirty=true;
			lastRadius=alpha;
		}
		
		float glow = getGlow();
		if (lastGlow!=glow) {
			dirty=true;
			lastGlow=glow;
		}
		
		float fact=1-glow;
		float transpSpeed=1*delta;
		// Slow devices move the whole step at once, because channels stay within 0 to 1.
		if(SpaceGuruActivity.isCpuSlow()) {
			transpSpeed=1;
		}
		
		if (dirty) {
			boolean success=true;
			// Alpha is written directly while the RGB channels ease toward their target.
			for(int index=0; index < mesh.count; ++index) {
				float []current = colorPool.getValues();
				float []old = vertexPool.getValues();
				if(index == 0 && special) {
					//special suns have a black center
					current[0]=0;
					current[1]=0;
					current[2]=0;
					current[3]=1f;
				} else {
					SunRenderData.sunColors[elementMask].read(index, current);
				}
				mesh.read(index, old);
				for(int subIndex=0; subIndex<3 ; ++subIndex) {
					// Target blends toward white as glow rises: with glow 0.5 and a channel of 0.2
					// the target is 0.6.
					final float targetDesiredValue=(glow+current[subIndex]*fact);
					//animation
					float delta2=targetDesiredValue-old[subIndex];
					if (delta2!=0) {
						success=false;
						if(delta2 > 0) {
							if(delta2 < transpSpeed) {
								old[subIndex] = targetDesiredValue;
							} else {
								old[subIndex] += transpSpeed;
							}
						} else {
							if(delta2 > -transpSpeed) {
								old[subIndex] = targetDesiredValue;
							} else {
								old[subIndex] -= transpSpeed;
							}
						}
					}
				}
				
				if(alpha!=old[3]) {
					success=false;
					old[3]=alpha;
				}
				
				mesh.write(index, old);
			}
			// dirty is cleared only after every vertex and channel has reached its target, so
			// easing continues on later frames.
			if (success) {
				dirty=false;
			}
		}
	}

	private void drawRing() {
		EffectLayer particles = getWorld().getLeftPanel();

		// Five sectors of 2π/5; each arc spans ±0.2 of a sector around its angle.
		float angleStep = 1.2566371f;
		float halfWidth = 0.2f * angleStep;
		float [] ringColor= colorPool.getValues();
		
		for(int m=0; m <= 5; m++) {
			float colorBalance = 0.8f;
			float strength = charge;
			float [] sunColor= SunRenderData.colorTable[m];

			ringColor[0] = colorBalance*sunColor[0];
			ringColor[1] = colorBalance*sunColor[1];
			ringColor[2] = colorBalance*sunColor[2];
			strength *= 2;
			if(strength > 1) {
			   strength = 1;
			}
			// Alpha is 0.3 × min(2·charge, 1) scaled by the orb's alpha; a charge of 0.25 gives
			// 0.15 before scaling.
			ringColor[3] = ((1 - strength)*0.0f) + (strength*0.30f);
			ringColor[3] *= getAlpha();
			particles.addDot(getX(), getY(), ringColor);

			float angle = m * angleStep - getAngle() * 0.33f;
			float from = angle - halfWidth;
			float to = angle + halfWidth;
			angleVector[0] = (float) Math.cos(from);
			angleVector[1] = (float) Math.sin(from);
			particles.addDot(getX() + angleVector[0] * 5, getY() + angleVector[1] * 5, ringColor);
			angleVector[0] = (float) Math.cos(to);
			angleVector[1] = (float) Math.sin(to);
			particles.addDot(getX() + angleVector[0] * 5, getY() + angleVector[1] * 5, ringColor);
		}
	}
	
	/**
	 * Sets which elements a sun contains.
	 * 
	 * @param newMask the element bit mask
	 */
	public void setElement(int newMask) {
		
		// Unchanged masks return early, so achievements and element records fire only on a real
		// change.
		if (elementMask!=newMask) {
			if (newMask==0) {
				// an orb without elements earns an achievement
				getWorld().getAchievementManager().check(new VoidSunEvent(getWorld().getGame()));
			}
			
			int countBefore=elementCount;
			elementMask=newMask;
			
			//count the elements in the mask
			elementCount=0;
			for(int i=0; i < 5; i++) {
				if(hasElement(i)) {
					elementCount++;
				}
			}

			// Records are taken only when the count crosses up to four or five, not each time it
			// is set again.
			if(countBefore<4 && elementCount==4) {
				getWorld().getActiveLevel().recordFourElements();
			}
			
			if(countBefore<5 && elementCount==5) {
				getWorld().getActiveLevel().recordFiveElements();
			}
			
			dirty=true;
		}
	}
	
	/**
	 * Returns true if both orbs have the same elements or no elements in common.
	 * 
	 * @param other the orb to test against
	 * @return true if they are compatible, false if not
	 */
	public boolean canFuseWith(Orb2 other) {
		int mask=other.getElementMask();
		return isCompatible(mask);
	}

	
	
	/**
	 * True if the sun and other sun can fuse, false if not.
	 * 
	 * @param otherMask the other element mask to check against
	 * @return true if fusing is possible, false if not
	 */
	public boolean isCompatible(int otherMask) {
		// Equal masks or disjoint ones fuse: 0b00011 with 0b01100 is true, 0b00011 with 0b00110 is
		// false. A mask of 0 is disjoint from every mask.
		if (otherMask==elementMask) {
			//same color are always fusable
			return true;
		} else if ((elementMask&otherMask)!=0) {
			//if a color is within the other means no
			return false;
		} 
		return true;
	}
	
	private void drawGlow(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);



		if(flash>0) {
			// Scale runs from 0.5 at no flash to 1 at full flash; a flash of 0.5 gives 0.625.
			float fade=0.5f+(flash*flash*(1-0.5f));
			gl.glPushMatrix();
			gl.glScalef(fade, fade, 1.0f);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, SunRenderData.glowColors[elementMask].buffer);
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.innerGlow.buffer);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, SunRenderData.innerGlow.count);
			gl.glPopMatrix();
		}
		
		
		
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mesh.buffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.glowMesh.buffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SunRenderData.glowMesh.count);
		if(SpaceGuruActivity.isCpuNotSlow()) {
			gl.glColorPointer(4, GL10.GL_FLOAT, 0,  SunRenderData.glowColors[elementMask].buffer);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.outerGlow.buffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, SunRenderData.outerGlow.count);
		}
	}
	
	@Override
	public int getTotalPoints() {
		int total=super.getTotalPoints();

		int count=getCount();
		if(count==5) {
			// Five elements add 30 points, four add 10.
			total+=10*3;
		} else 	if(count==4) {
			total+=10;
		}

		return total;
	}


	/**
	 * Renders the sun through opengl.
	 * 
	 * @param renderContext the rendering context
	 * @param deltaTime rendering time elapsed
	 */
	@Override
	public void draw(RenderContext renderContext, float deltaTime) {
		GL10 gl = renderContext.getGl();
		//did anything change since last time
		updateFade(deltaTime);
		
		if (hasAllElements()) {
			drawRing();
		}
		
		drawAbsorbedSuns(renderContext, deltaTime);
		
		gl.glPushMatrix();
		
		applyTransform(renderContext);
		
		drawGlow(gl);
		
		if(!SpaceGuruActivity.isCpuSlow()) {
			int sunTextCount=SunRenderData.sunTextures.size();
			//cross-fade between consecutive textures over time
			float t=getAge()*1.2f;
			// At an age of 2.5, t is 3.0, so texture 3 is at full weight and texture 4 at none.
			// Halfway between, both weights are about 0.574. The texture list must not be empty.
			float fract=t-(float)Math.floor(t);
			int offsetIndex=(int) t;
			int sunTextIndex1= (offsetIndex) % sunTextCount;
			int sunTextIndex2= (offsetIndex+1) % sunTextCount;
			float sunAlpha=0.22f;
			float f1=(float)Math.pow(fract,0.8f);
			float f2=(float)Math.pow(1-fract,0.8f);
			Sun.drawTexturedFaded(renderContext, (BitmapTexture) SunRenderData.sunTextures.get(sunTextIndex1), getAlpha()*sunAlpha*f2);
			Sun.drawTexturedFaded(renderContext, (BitmapTexture) SunRenderData.sunTextures.get(sunTextIndex2), getAlpha()*sunAlpha*f1);
			
		} else {
			// Slow devices use only texture 1, so at least two textures must be loaded.
			Sun.drawTexturedFaded(renderContext, (BitmapTexture) SunRenderData.sunTextures.get(1), 0.22f*getAlpha());
		}
		
		drawFreeze(renderContext);
		
		gl.glPopMatrix();
	}


	@Override
	public void drawOverlay(RenderContext renderContext, float deltaTime) {
		
		if(charge >= 1) {
			return;
		}
		
		// Fonts are loaded once and shared by all orbs; the sprites are created once per orb.
		if(pointsFont == null) {
			pointsFont = renderContext.getFontCache().getFont(renderContext, SpaceGuruActivity.decorFontPath, SpaceGuruActivity.captionTextSize);			
		}
		if(bonusFont == null) {
			bonusFont = renderContext.getFontCache().getFont(renderContext, SpaceGuruActivity.decorFontPath, SpaceGuruActivity.captionTextSize);			
		}
		if(pointsText == null) {
			pointsText = pointsFont.create(renderContext);	
			pointsText.setAlignment(Alignment.Center, VerticalAlignment.Center);
		}
		if(bonusText == null) {
			bonusText = bonusFont.create(renderContext);
			bonusText.setAlignment(Alignment.Center, VerticalAlignment.Center);
		}

		int total=getTotalPoints();

		GL10 gl = renderContext.getGl();
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


		float speed = getRelativeSpeed();
		float speedFade = 1;

		//the points are only shown while the orb is slow
		if(speed < 0.7f) {
			// The points fade in over the first fifth of the speed range and fade out over the
			// last fifth. A speed of 0.07 gives 0.5.
			float fade = speed / 0.7f;
			
			if(fade < 0.2) {
				speedFade = 5 * fade;
			} else if(fade > 0.8) {
				speedFade = 5 * (1f - fade);
			} else {
				speedFade = 1;
			}
	
			pointsText.setNumber(total);
	
			//update alpha
			if(speedFade > 1) { 
				speedFade = 1;
			}
			if(speedFade < 0) {
				speedFade = 0;
			}
	
			//text gets smaller for bigger numbers
			float letterSize=1f/SpaceGuruActivity.captionTextSize*1.1f*(1f-0.2f*(float)Math.log10(total));
			// A total of 10 scales the text by 0.8 and a total of 100 by 0.6.
			gl.glPushMatrix();
			applyTransform(renderContext);
			gl.glRotatef(-getAngle() * 57.29578f, 0, 0, 1);
			gl.glScalef(1.2f, 1.0f, 1.0f);
			gl.glScalef(letterSize,letterSize,1);
			
			// Darker text for larger totals, reaching full strength at 50 points.
			float textFade=total*0.02f;
			gl.glColor4f(0, 0, 0, (textFade>1?1:textFade)*0.5f*getAlpha()*speedFade);
			gl.glTranslatef(-0.01f, 0.01f, 0);
			pointsText.draw(renderContext);
			gl.glPopMatrix();	
		}


		if(charge > 0 && !isFinished()) {
			float e;
			// e runs from 0 at a charge of 0.2 to 1 at a full charge; a charge of 0.6 gives e =
			// 0.5 and t = 0.125.
			if(charge > 1 - 0.8f) {
				e = charge-(1 - 0.8f);
				e = e / 0.8f;
			} else {
				e = 0;
			}
			float a = e * e;
			if(a >= 1) {
				a = 1;
			}
			bonusText.setNumber(getTotalPoints());

			float bonusFade = a;

			//the bonus text moves towards the top of the screen
			float t = (e * e) * e;
			// Cubic easing, so the text stays on the orb for a while and then moves quickly toward
			// the top.
			float cx = getX()*(1 - t) + getWorld().getScale()*t - (0.1f);
			float cy = getY()*(1 - t) + 0.9f*t;

			// Near a full charge the text fades out linearly but never drops below 0.3; e = 0.97
			// gives 0.6.
			if(e > 0.95f) {
				bonusFade=(1-e)*20;
				if(bonusFade<0.3f) {
					bonusFade=0.3f;
				}
			}
			
			gl.glColor4f(1, 1, 1, bonusFade*0.8f);
			gl.glPushMatrix();
			gl.glTranslatef(cx, cy, 0);
			gl.glScalef(1.5f+t*1f, 1.5f+t*1f, 1.0f);
			gl.glScalef(1.2f, 1.0f, 1.0f);
			bonusText.draw(renderContext);
			gl.glPopMatrix();
		}
	}
	
}
