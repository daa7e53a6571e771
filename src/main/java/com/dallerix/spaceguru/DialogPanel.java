package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.AnimState;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Handles the dialogue panel.
 */
public class DialogPanel implements Serializable {

    /** Whether the panel is idle and ready to take the next queued entry */
    boolean finished = true;

    /** Whether we are buying an unlock or just viewing it */
    boolean buyMode = false;

    /** Whether the skip button may be shown */
    boolean skipAllowed = true;

    /**
     * Used to track how far along the panel is in terms of drawing. 0 means
     * not drawn, 1 means fully drawn.
     */
    float progress;

    /**
     * An optional sprite effect to place at the left side of this dialog
     */
    SpriteSlot effects = new SpriteSlot();

    /**
     * Either this or {@link #effects} can be chosen as a decorator for the edge
     * of this dialog.
     */
    ScrollView fader = new ScrollView( 0.85f, 1 );

    /**
     * Queued dialog entries to show.
     */
    LinkedList pending = new LinkedList();

    /** The sun colour index used for this panel */
    int sunIndex;

    /** The source data for the current text */
    KeyedArgs source;

    /** The outer panel visual */
    private transient Widget dialogPanel;

    /** The skinned content holder */
    transient Widget contentPanel;

    /**
     * Allows or disallows the skip button while more entries are queued.
     *
     * @param skipAllowed Whether to allow skipping.
     */
    public void setSkipAllowed( boolean skipAllowed ) {
        this.skipAllowed = skipAllowed;
    }

    /**
     * Constructs the dialog buttons and flow message. We do this on a need-to
     * basis so we have the right visuals.
     *
     * @param context The drawables.
     */
    @SuppressWarnings ("magicnumber")
    public void buildPanel( RenderContext context ) {

        // The wake lock is requested on every rebuild: once per shown entry, and again whenever
        // update rebuilds the transient panel.
        context.getActivity().acquireWakeLock();

        TextBlueprint titleFont = context.getFontCache().getFont(
                context, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize );
        TextBlueprint bodyFont = context.getFontCache().getFont(
                context, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize );

        SpaceGuruActivity activity = (SpaceGuruActivity) context.getActivity();
        // The top edge sits at 1 - margin. With background holding on, the CPU class sets the
        // margin, but never below 0.2; a class of 0.5 puts the top at 0.5.
        final float margin = activity.shouldHoldBackground()
                ? Math.max( activity.getBannerHeight(), 0.2f )
                : 0.2f;

        // The width is the full 2 * aspect span minus 0.2 on each side; for an aspect of 1.5 the
        // panel runs from -1.3 with width 2.6.
        dialogPanel = new Widget( -context.getAspectRatio() + 0.2f, 1 - margin,
                context.getAspectRatio() * 2 - 0.4f, 1.6f, null );
        dialogPanel.setOverlayColor( 0.2f, 0.2f, 0.2f, 0.5f );
        dialogPanel.setCornerInsets( 3.0f * 0.12f, 3.0f * 0.12f );
        // Four consecutive colours from sunIndex, wrapping modulo 5, so only the five sun colours
        // are used and never the grey sixth entry. A sunIndex of 3 picks 3, 4, 0, 1. c1 is not
        // wrapped, so sunIndex must stay in 0..4.
        float[] c1 = SunRenderData.colorTable[sunIndex];
        float[] c2 = SunRenderData.colorTable[(sunIndex + 1) % 5];
        float[] c3 = SunRenderData.colorTable[(sunIndex + 2) % 5];
        float[] c4 = SunRenderData.colorTable[(sunIndex + 3) % 5];
        // Each colour is halved and given alpha 0.4 before it tints the panel.
        dialogPanel.setGradient( c1[0] * 0.5f, c1[1] * 0.5f, c1[2] * 0.5f, 0.4f,
                c2[0] * 0.5f, c2[1] * 0.5f, c2[2] * 0.5f, 0.4f,
                c3[0] * 0.5f, c3[1] * 0.5f, c3[2] * 0.5f, 0.4f,
                c4[0] * 0.5f, c4[1] * 0.5f, c4[2] * 0.5f, 0.4f );

        // Content panel should be sized depending on whether or not there is an image
        final float imageWidth = fader.hasTarget() ? fader.getDisplayWidth() : 0.5f;
        if ( effects.hasSprite() || fader.hasTarget() ) {
            // The text starts after a 0.1 margin, the image column and a 0.1 gap, and ends 0.1
            // before the right edge. An imageWidth of 0.5 gives x 0.7 and width panel - 0.8.
            contentPanel = new Widget( 0.1f + (0.1f + imageWidth), -0.1f,
                    dialogPanel.getWidth() - 0.1f - (0.1f + (0.1f + imageWidth)), 1, dialogPanel );
        }
        else {
            contentPanel = new Widget( 0.1f, -0.1f,
                    dialogPanel.getWidth() - 2.0f * 0.1f, 1, dialogPanel );
        }

        contentPanel.setFont( bodyFont );
        contentPanel.setAlignment( Alignment.Left, VerticalAlignment.Center, context );
        contentPanel.setIconColor( 0, 0, 0, 1 );
        contentPanel.setTextColor( 1, 1, 1, 1 );
        // source must already be set; update assigns it from the entry before calling this method.
        contentPanel.setText( context, false, source );

        if ( effects.hasSprite() || fader.hasTarget() ) {
            final Widget imagePanel =
                    new Widget( 0.1f, -0.1f, imageWidth, 1, dialogPanel );
            imagePanel.setBackgroundColor( 0, 0, 0.1f, 0.8f );
            imagePanel.setCornerInsets( 0.2f, 0.2f );
            // When both a sprite and a trail are present, the sprite wins.
            imagePanel.setDecorator( effects.hasSprite() ? effects : fader );
        }

        // Buy mode shows two buttons: "no thanks" at mid-width and "yes" at the left edge.
        // Continue and skip are not shown.
        if ( buyMode ) {
            final Widget resumeButton = new Widget(
                    dialogPanel.getWidth() * 0.5f,
                    -dialogPanel.getHeight() + 0.3f + 0.1f, 1.4f, 0.3f,
                    dialogPanel );
            resumeButton.setFont( titleFont );
            resumeButton.setTextColor( 1, 1, 1, 1 );
            resumeButton.setIconColor( 0, 0, 0, 1 );
            resumeButton.setSecondaryTexture( "img/buttonblue.png",
                                              context.getTextureCache() );
            resumeButton.setPrimaryTexture( "img/buttonbluep.png",
                                            context.getTextureCache() );
            resumeButton.setText( context, true,
                    R.string.Button_BuyNoThanks );
            resumeButton.setTouchListener( new DeclineListener( this ) );

            final Widget purchaseButton = new Widget(
                    0.1f, -dialogPanel.getHeight() + 0.3f + 0.1f,
                    0.95f, 0.3f, dialogPanel );
            purchaseButton.setFont( titleFont );
            purchaseButton.setTextColor( 1, 1, 1, 1 );
            purchaseButton.setIconColor( 0, 0, 0, 1 );
            purchaseButton.setSecondaryTexture( "img/buttonblue.png",
                                                context.getTextureCache() );
            purchaseButton.setPrimaryTexture( "img/buttonbluep.png",
                                              context.getTextureCache() );
            purchaseButton.setText( context, true,
                    R.string.Button_BuyYes );
            purchaseButton.setTouchListener( new BuyListener( this ) );
        }
        else {
            final Widget resumeButton = new Widget(
                    dialogPanel.getWidth() * 0.4f,
                    -dialogPanel.getHeight() + 0.3f + 0.1f, 1.5f, 0.3f,
                    dialogPanel );
            resumeButton.setFont( titleFont );
            resumeButton.setTextColor( 1, 1, 1, 1 );
            resumeButton.setIconColor( 0, 0, 0, 1 );
            resumeButton.setSecondaryTexture( "img/buttonblue.png",
                                              context.getTextureCache() );
            resumeButton.setPrimaryTexture( "img/buttonbluep.png",
                                            context.getTextureCache() );
            resumeButton.setText( context, true,
                    R.string.Button_Continue );
            resumeButton.setTouchListener( new ConfirmListener( this ) );

            // Skip appears only when allowed and more entries wait behind the current one. update
            // removes the current entry before building, so it is not counted here.
            if ( skipAllowed && !pending.isEmpty() ) {
                final Widget skipButton = new Widget(
                        0.2f, -dialogPanel.getHeight() + 0.3f + 0.1f,
                        0.75f, 0.3f, dialogPanel );
                skipButton.setFont( titleFont );
                skipButton.setTextColor( 1, 1, 1, 1 );
                skipButton.setIconColor( 0, 0, 0, 1 );
                skipButton.setSecondaryTexture( "img/buttonblue.png",
                        context.getTextureCache() );
                skipButton.setPrimaryTexture( "img/buttonbluep.png",
                        context.getTextureCache() );
                skipButton.setText( context, true,
                        R.string.Button_Skip );
                skipButton.setTouchListener( new SkipListener( this ) );
            }
        }
    }

    /**
     * Checks if the panel is showing.
     *
     * @return Whether the panel is currently animating/visible.
     */
    public boolean isShowing() {
        // Still true while entries are queued. The fade-out after the last entry does not count as
        // showing.
        return !finished || !pending.isEmpty();
    }

    /**
     * Adds a line of text to the queue of messages.
     *
     * @param line   The line to show in the dialog.
     * @param sprite A sprite to render near the text of the dialog.
     * @param fader  A trail to show in the image area of the dialog.
     * @param buy    Whether we are buying just one unlock.
     */
    public void enqueue( KeyedArgs line,
                         Sun sprite, StrokeTrail fader, boolean buy ) {
        // Entries are consumed first-in, first-out by update.
        pending.add( new DialogEntry( line, sprite, fader, buy ) );
    }

    /**
     * Clears content and state.
     */
    public void reset() {
        // With progress at 0, no fade-out is drawn, and the next entry picks a fresh sunIndex.
        pending.clear();
        finished = true;
        progress = 0;
    }

    /**
     * Executes the dialog animation.
     *
     * @param context Drawables to use.
     * @param delta   Time since the last call.
     */
    @SuppressWarnings ("magicnumber")
    void update( RenderContext context, float delta ) {
        if ( finished ) {
            if ( pending.isEmpty() ) {
                if ( progress != 0 ) {
                    // A panel restored while fading out is rebuilt to finish its fade.
                    if ( dialogPanel == null ) {
                        buildPanel( context );
                    }
                    // Fading out runs at twice the fade-in speed: from 1 to 0 takes 0.5 time
                    // units, while fading in takes 1.
                    progress -= delta * 2;
                    if ( progress < 0 ) {
                        progress = 0;
                    }
                    dialogPanel.setAlpha( progress );
                    effects.setAlpha( progress );
                    fader.setAlpha( progress );
                    // Drawing stops once the panel is fully transparent.
                    if ( progress > 0 ) {
                        dialogPanel.draw( context, delta, 0, 0 );
                    }
                }
                return;
            }
            else {
                finished = false;
                // The colour changes only when starting from fully hidden, so back-to-back entries
                // keep the same colours.
                if ( progress == 0 ) {
                    sunIndex = (int) (Math.random() * 5.0);
                }
                final DialogEntry nextLine = (DialogEntry) pending.getFirst();
                source = nextLine.text;
                buyMode = nextLine.buy;
                effects.setSprite( nextLine.sprite );
                fader.setTarget( nextLine.trail );
                // The entry is removed before buildPanel so that the skip check sees only the
                // entries after this one.
                pending.removeFirst();
                buildPanel( context );
                // Progress resumes from its current value, so an entry that arrives during a
                // fade-out fades in from that alpha.
                progress += delta;
                if ( progress > 1 ) {
                    progress = 1;
                }
                dialogPanel.setAlpha( progress );
                effects.setAlpha( progress );
                fader.setAlpha( progress );
                dialogPanel.draw( context, delta, 0, 0 );
            }
        }
        else {
            // dialogPanel is transient and is null after deserialisation; it is rebuilt here (and in
            // the fade-out above) on the first frame.
            if ( dialogPanel == null ) {
                buildPanel( context );
            }
            progress += delta;
            if ( progress > 1 ) {
                progress = 1;
            }
            dialogPanel.setAlpha( progress );
            effects.setAlpha( progress );
            fader.setAlpha( progress );
            dialogPanel.draw( context, delta, 0, 0 );
        }
    }

    /**
     * Delegates touches to the dialog panel.
     *
     * @param anim    Touch state.
     * @param context Drawing structures
     */
    public void handleTap( RenderContext context, AnimState anim ) {
        if ( !finished && dialogPanel != null ) {
            // Touches reach the panel only while an entry is active. The third argument is true
            // when anim.phase exceeds 1.
            dialogPanel.onTouch( anim.startValue, anim.endValue, anim.phase > 1, context );
        }
    }

}
