/*
 * Ad-supported variant of the game activity: it supplies the concrete galaxy targets,
 * constellations and difficulty levels and implements the banner hooks. onCreate builds a promo
 * button and five banner placements sized from the ad banner; the show and hide hooks post
 * runnables to the UI thread, and layoutBanner positions the button and, by chance, an ad view,
 * skipping the work when the requested placement is already active. Analytics calls go to a
 * tracker that may be null and are skipped then.
 */
package com.dallerix.spaceguru;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dallerix.spaceguru.constellation.CallYinYang;
import com.dallerix.spaceguru.constellation.GreatAbyss;
import com.dallerix.spaceguru.constellation.IceFlower;
import com.dallerix.spaceguru.constellation.Mouse;
import com.dallerix.spaceguru.constellation.SunEraser;
import com.dallerix.spaceguru.constellation.Tortoise;
import com.dallerix.spacegurulite.R;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.Vector;

public class SpaceGuruLite extends SpaceGuruActivity implements View.OnClickListener {
    private BannerPlacement topBanner;
    private BannerPlacement menuBanner;
    private BannerPlacement adFreeCentredBanner;
    private BannerPlacement centredBanner;
    private BannerPlacement secondCentredBanner;
    /**
     * Math.random() is below 1, so the cast yields 0 to 9 with equal chance; 0.734 gives 7 and
     * FullVersionButton8.
     */
    private int randomButtonText() {
            int id;
             switch ((int)(Math.random()*10)) {
                case 0:
                    id = R.string.FullVersionButton1;
                    break;
                case 1:
                    id = R.string.FullVersionButton2;
                    break;
                case 2:
                   id = R.string.FullVersionButton3;
                    break;
                case 3:
                   id = R.string.FullVersionButton4;
                    break;
                case 4:
                   id = R.string.FullVersionButton5;
                    break;
                  case 5:
                   id = R.string.FullVersionButton6;
                    break;
                  case 6:
                   id = R.string.FullVersionButton7;
                    break;
                  case 7:
                   id = R.string.FullVersionButton8;
                    break;
                  case 8:
                   id = R.string.FullVersionButton9;
                    break;
                  case 9:
                   id = R.string.FullVersionButton10;
                    break;
                  default:
                   id = R.string.FullVersionButton10;
                    break;
            }
        return id;
    }
    Button promoButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        promoButton = new Button(this);
        try {
            // If the banner image can't be read, the error is logged and the button keeps its
            // default background but still gets its text and listener.
            InputStream banner = getAssets().open("img/sgbanner.png");
            Bitmap bm = BitmapFactory.decodeStream(banner);
            banner.close();
            promoButton.setBackgroundDrawable(new BitmapDrawable(bm));
        } catch (Exception e) {
            Log.e("SpaceGuru", e.getMessage(), e);
        }
        promoButton.setText(randomButtonText());
   promoButton.setTextColor(Color.WHITE);
    	promoButton.setHighlightColor(Color.rgb(100,100,170));
   promoButton.setTextSize(14);
        promoButton.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Replaces the 50 by 320 defaults with pixel sizes: a 320 by 50 banner at density 2 gives
        // 640 by 100.
        adHeight = metrics.density * AdSize.BANNER.getHeight();
        adWidth = metrics.density * AdSize.BANNER.getWidth();
        // All placements share the rounded pixel size and differ in their layout rules and last
        // argument: 1.0, 0.25, 0.0, 1.0 and 1.0.
        topBanner = new BannerPlacement(this, Math.round(adWidth), Math.round(adHeight), 1.0f);
        topBanner.addRuleToBoth(RelativeLayout.ALIGN_PARENT_LEFT);
        topBanner.addRuleToBoth(RelativeLayout.ALIGN_PARENT_TOP);
        menuBanner = new BannerPlacement(this, Math.round(adWidth), Math.round(adHeight), 0.25f);
        menuBanner.addRuleToBoth(RelativeLayout.ALIGN_PARENT_LEFT);
        menuBanner.addRuleToBoth(RelativeLayout.ALIGN_PARENT_TOP);
        adFreeCentredBanner = new BannerPlacement(this, Math.round(adWidth), Math.round(adHeight), 0.0f);
        adFreeCentredBanner.addRuleToBoth(RelativeLayout.CENTER_HORIZONTAL);
        adFreeCentredBanner.addRuleToBoth(RelativeLayout.CENTER_VERTICAL);
        centredBanner = new BannerPlacement(this, Math.round(adWidth), Math.round(adHeight), 1.0f);
        centredBanner.addRuleToBoth(RelativeLayout.CENTER_HORIZONTAL);
        centredBanner.addRuleToBoth(RelativeLayout.CENTER_VERTICAL);
		secondCentredBanner=new BannerPlacement(this, Math.round(adWidth), Math.round(adHeight), 1.0f);
		secondCentredBanner.addRuleToBoth(RelativeLayout.CENTER_HORIZONTAL);
		secondCentredBanner.addRuleToBoth(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout layout = getLayout();


        // The button starts hidden; layoutBanner makes it visible.
        promoButton.setVisibility(View.INVISIBLE);
        layout.addView(promoButton);
        
       
        final String android_id = Settings.Secure.getString(getContentResolver(),
                                                            Settings.Secure.ANDROID_ID);
        // On the device whose ANDROID_ID matches this fixed value the tracker stays null, which
        // turns off every tracking call below.
        if(android_id != null && android_id.equals("7547ba0431c98101")) {
        	analytics = null;
        	Log.v("SpaceGuru", "No Analytics!");
        } else {
        	analytics = new AnalyticsTracker("UA-00000000-0", this);
        }
    }
    
    AdView adView;
	AnalyticsTracker analytics;
    
	@Override
	public void reportPerformance(String category, String action, String label, int value) {
	        if(analytics != null) {
	        	analytics.trackEvent(category, action, label, value);
	        }
	}

	@Override
	public void trackScreen(String page) {
		if(analytics != null)
			analytics.trackPage(page);
	}
	
	@Override
	public void onPause() {
        super.onPause();
	}

	@Override
	protected void onDestroy() {
	        // The tracker is stopped before super.onDestroy releases the sound and clears the
	        // session's sun effect.
	        if(analytics != null) {
	        	analytics.stop();
	        }
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == promoButton) {
		openFullVersionPage();
		}
	}
    
    /**
     * Converts the pixel height to scene units, where the view spans 2 vertically: 100 px on an
     * 800 px screen gives 0.25.
     */
    @Override
    public float getBannerHeight() {
    	return adHeight*2f/getScreenHeight();
    }
    /**
     * Width uses the 2 * aspect horizontal span: 640 px on a 1280 px screen with aspect 1.6 gives
     * 640 * 2 * 1.6 / 1280 = 1.6.
     */
    @Override
    public float getBannerWidth() {
    	return (adWidth*2f)*getAspectRatio()/getScreenWidth();
    }
    
    @Override
    public boolean shouldHoldBackground() {
    	return true;
    }

    /**
     * One task instance is reused for every ad request.
     */
    private Runnable adRequestTask = new AdRequestTask(this);
    @Override
    public void requestAd() {
       runOnUiThread(adRequestTask);
    }

    /**
     * Places the promo button and, with the given chance, an ad view using the given layout params.
     * Does nothing if the given banner is already the active one.
     */
    void layoutBanner(RelativeLayout.LayoutParams adParams, RelativeLayout.LayoutParams buttonParams,
            BannerPlacement banner, float adChance) {
        // The draw happens even when nothing changes: a chance of 1.0 always shows an ad, 0.0
        // never does, and 0.25 about one call in four.
        boolean showAd = Math.random() < adChance;
        // Requesting the placement that is already active leaves the views as they are;
        // activeBanner is set only at the end of a change.
        if (activeBanner != banner) {
            boolean created;
            if (showAd) {
                // A view that exists but is not ready is destroyed and replaced by a new one.
                if (adView != null && !adView.isReady()) {
                    removeAdView();
                }
                if (adView == null) {
                    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
                    getLayout().addView(adView);
                    created = true;
                } else {
                    created = false;
                }
            } else {
                // Without an ad this time, any current view is removed, so only the promo button
                // shows.
                removeAdView();
                created = false;
            }
            // Each change of placement moves the button and picks a new random caption.
            promoButton.setLayoutParams(buttonParams);
            promoButton.setText(randomButtonText());
            if (adView != null) {
                adView.setLayoutParams(adParams);
                // Only a newly created ad view triggers requestAd.
                if (created) {
                    requestAd();
                }
            }
            promoButton.setVisibility(View.VISIBLE);
            activeBanner = banner;
        }
    }
    
    @Override
    public void openFullVersionPage() {
    	runOnUiThread(new OpenFullVersionPageTask(this));
    }


    /**
     * The parent's drawScene calls these hooks on every frame whose conditions hold, so each such
     * frame posts a runnable to the UI thread.
     */
    @Override
    public void showTopBanner() {
    	runOnUiThread(topBanner);
    }
    @Override
    public void showMenuBanner() {
    	runOnUiThread(menuBanner);
    }
    @Override
    public void showCentredBanner() {
    	runOnUiThread(centredBanner);
    }

    /**
     * Pixel defaults used until onCreate measures the display.
     */
    private float adHeight=50,adWidth=320;
    @Override
    public boolean isHeaderEnabled() {
    	return false;
    }
    
	private Runnable dismissAdTask = new DismissAdTask(this);
	
	@Override
	public void hideBanner() {
	       runOnUiThread(dismissAdTask);
	}
	
	/**
	 * The placement last laid out by layoutBanner; null until the first layout.
	 */
	BannerPlacement activeBanner = null;

	final void removeAdView() {
		if(adView != null) {
			adView.destroy();
			getLayout().removeView(adView);
			// Clearing the reference lets the next layoutBanner create a new view.
			adView = null;
		}
	}
	
    @Override
    public Vector createGalaxyTargets() {
    	return buildGalaxyTargets();
    }
	/**
	 * Static so the list can be built without an activity; RandomAdLevel is constructed with the
	 * vector after the shared targets.
	 */
	public static final Vector buildGalaxyTargets() {
		Vector<GalaxyTarget> targets = new Vector<GalaxyTarget>();
		registerGalaxyTargets(targets);
		
		new RandomAdLevel(targets);
		return targets;
	}
	
	@Override
	public Vector createConstellations() {
		// This order is the order getConstellations returns.
		Vector constellations = new Vector();
		constellations.add(new Tortoise());
		constellations.add(new SunEraser());
		constellations.add(new CallYinYang());
		constellations.add(new IceFlower());
		constellations.add(new Mouse());
		constellations.add(new GreatAbyss());

		return constellations;
	}
	
	@Override
	public Vector createLevels() {
		// Each entry's index equals its third constructor argument, 0 to 4, and getDifficultyInfo looks
		// entries up by that index.
		Vector<StarType> levels = new Vector<StarType>();
		levels.add(new StarType("Too Easy",R.string.Difficulty_TooEasy,0,
						1f,
						2.0f,
						0.2f,

						14.0f, 6.0f,

					0.85f,
					0.45f,
					0.3f,
					0.4f,
					false,
					10,
					0.6f,
					0.2f,
					0.9f
					));
		levels.add(new StarType("Easy",R.string.Difficulty_Easy,1,
				1f,
				2.0f,
				0.5f,

				12.0f, 6.0f,

			0.85f,
			0.6f,
			0.5f,
			0.5f,
			false,
			20,
			0.3f,
			0.8f,
			0.3f
			));
		levels.add(new StarType("Normal",R.string.Difficulty_Normal,2,
						1.5f,
						3.5f,
						1f,

						12f, 4.5f,

				1.00f,
				1.00f,
				1f,
				0.75f,
				true,

				0,
				0.3f,
				0.3f,
				0.8f
				));
		// Hard and Harder write several values as a base times 1.2 or 1.5: 3 and 5 become 3.6 and
		// 6 for Hard and 4.5 and 7.5 for Harder, while 4.5 is divided to 3.75 and 3.0.
		levels.add(new StarType("Hard",R.string.Difficulty_Hard,3,
				3f*1.2f,
				5f*1.2f,
				2.0f,

				6.0f, 4.5f/1.2f,

				1.00f*1.2f,
				1.2f,
				1f,
				1f,
				true,
				0,
				0.6f,
				0.6f,
				0.9f
				));
		levels.add(new StarType("Harder",R.string.Difficulty_Harder,4,
				3f*1.5f,
				5f*1.5f,
				2.0f,
				
				4.0f, 4.5f/1.5f,
				
				1.00f*1.5f,
				1.3f,
				1.00f,
				1f,
				true,
				0,
				1.0f,
				1.0f,
				1.0f
				));
		return levels;
	}



}
