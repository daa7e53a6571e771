package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.Achievement;
import com.dallerix.spaceguru.achievenment.AchievementManager;
import com.dallerix.spaceguru.achievenment.IntPair;
import com.dallerix.spaceguru.utils.GLActivity;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.ToggleSprite;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

/**
 * Static helpers that build the game's menus.
 */
public class MenuFactory {

    /**
     * Background color used to dim the scene behind a menu
     */
    public static final float[] DEFAULT_DIM_COLOR = {0.0f, 0.0f, 0.0f, 0.7f};


    /**
     * Creates a menu button from the current values of the draw state.
     * The caller moves the draw state between calls to place the next button.
     *
     * @param drawState     position, size, parent, font, renderer and click handler of the button
     * @param textResId string resource shown on the button
     * @param params        format arguments for the string resource
     * @return the new button
     */
    private static Widget createMenuButton(DrawState drawState, int textResId, Object... params) {
        // The button is parented to drawState.parent through the last constructor argument, so
        // callers can discard the returned widget.
        Widget b = new Widget(drawState.posX, drawState.posY, drawState.width, drawState.height, drawState.parent);
        b.setFont(drawState.font);
        b.setTextColor(1.f, 1.f, 1.f, 1.f);
        b.setIconColor(0.f, 0.f, 0.f, 1.f);

        b.setSecondaryTexture("img/buttonblue.png", drawState.renderer.getTextureCache());
        b.setPrimaryTexture("img/buttonbluep.png", drawState.renderer.getTextureCache());

        b.setText(drawState.renderer, true, textResId, params);
        b.setTouchListener(drawState.listener);
        return b;
    }


    /**
     * Creates the main menu
     *
     * @param renderer renderer used for drawing the menu
     * @param activity the game activity
     * @return The full main menu of the game as Widget
     */
    public static Widget createMainMenu(RenderContext renderer, SpaceGuruActivity activity) {
        activity.trackScreen("mainmenu");
        // The main menu and the constellations menu set the timeout to Float.MAX_VALUE; the other
        // submenus set it to 0.
        activity.setRewardTimer(Float.MAX_VALUE);
        // With a saved game, the game is paused while the main menu is shown, and a Resume button
        // is added below.
        if (activity.getGameData().hasActiveLevel())
            activity.getGameData().setPaused(true);

        // This is the shared DEFAULT_DIM_COLOR array itself. final fixes only the reference, so
        // writing its elements would change the dim color of every menu that passes it.
        float[] dimValues = DEFAULT_DIM_COLOR;
        // full-screen container, dimmed behind the buttons
        Widget menu = new Widget(-renderer.getAspectRatio(), 1.f, renderer.getAspectRatio() * 2.f, 2.f, null);

        DrawState state = new DrawState();
        state.font = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
        state.colors = SpaceGuruActivity.buttonColorsA;
        state.parent = menu;
        state.parent.setBackgroundColor(dimValues);
        state.renderer = renderer;
        state.height = .27f;
        state.width = 1.5f;

        state.posX = 0.1f;
        // Without a top bar, buttons start 0.1 below the top edge. With one, they start 0.1 below
        // the bar.
        state.posY = -0.1f;

        // move the buttons down to make room for the top bar
        if (activity.shouldHoldBackground())
            state.posY = -activity.getBannerHeight() - 0.1f;

        // the resume button is only shown if a saved game exists
        boolean newGameOnTop = true;
        if (activity.getGameData().hasActiveLevel()) {
            state.listener = new ResumeAction(activity);
            createMenuButton(state, R.string.Button_Resume);
            // The step after Resume is 1.2 * 0.07 + 0.27 = 0.354, slightly more than the 0.34 step
            // used between the other buttons.
            state.posY -= (1.2f * .07f + state.height);
            state.colors = SpaceGuruActivity.buttonColorsA;
            state.height = 0.27f;
            state.posX = 0.1f;
            newGameOnTop = false;
        }

        // the standard buttons are added below this optional one
        state.listener = new NewGameAction(activity);
        createMenuButton(state, R.string.Button_NewGame);

        // New Game gets the wider 0.354 step only when it is the top button. Below Resume it gets
        // the usual 0.34.
        if (newGameOnTop)
            state.posY -= (1.2f * .07f + state.height);
        else
            state.posY -= (state.height + 0.07f);

        // The third button in the main menu leads to the constellations menu
        state.colors = SpaceGuruActivity.buttonColorsA;
        state.listener = new ConstellationsAction(activity);
        createMenuButton(state, R.string.Button_Constellations);

        // This button leads to the achievements menu
        state.posY -= (state.height + 0.07f);
        state.listener = new AchievementsMenuAction(activity);
        createMenuButton(state, R.string.Button_Achievements);

        // the help button is placed here only when there is no top bar
        state.posY -= (state.height + 0.07f);
        if (!activity.shouldHoldBackground()) {
            state.colors = SpaceGuruActivity.buttonColorsC;
            state.listener = new HelpMenuAction(activity);
            createMenuButton(state, R.string.Button_Help);
            state.posY -= (state.height + 0.07f);
        }

        // create second group of buttons...
        DrawState drawState = new DrawState();
        drawState.font = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.rewardTextSize);
        drawState.colors = SpaceGuruActivity.buttonColorsD;
        drawState.parent = menu;
        drawState.parent.setBackgroundColor(dimValues);
        drawState.renderer = renderer;
        drawState.height = 0.25f;
        drawState.width = 1.f;

        drawState.posX = renderer.getAspectRatio() + 0.1f;
        drawState.posY = state.posY;

        // the second group is right aligned
        float posx = menu.getWidth() - (drawState.width + 0.1f), posy = -0.1f, padding = 0.07f + drawState.height;
        state.listener = null;

        // posx right-aligns the group with a 0.1 margin. With aspect ratio 1.5 the menu is 3.0
        // wide, so posx is 3.0 - 1.1 = 1.9. Buttons step down 0.32 (0.25 plus 0.07) from y -0.1.
        drawState.posX = posx;
        drawState.posY = posy;
        drawState.listener = new StatsAction(activity);
        createMenuButton(drawState, R.string.Button_Stats);

        drawState.posX = posx;
        drawState.posY -= padding;
        drawState.listener = new CreditsAction(activity);
        createMenuButton(drawState, R.string.Button_Credits);

        // with a top bar, the help button goes into the right-hand group
        if (activity.shouldHoldBackground()) {
            drawState.posX = posx;
            drawState.posY -= padding;

            drawState.colors = SpaceGuruActivity.buttonColorsC;
            drawState.listener = new OpenHelpAction(activity);
            createMenuButton(drawState, R.string.Button_Help);
        }

        // create toggle buttons for the fx and music
        ToggleSprite fxToggle = new ToggleSprite(renderer.getAspectRatio() * 2.0f - 0.07f - 0.5f, -1.17f, 0.5f, 0.5f, menu);
        // Both toggles are 0.5 square in the bottom right corner, 0.07 from the edge and from each
        // other. With width 3.0, fx spans x 2.43 to 2.93 and music spans 1.86 to 2.36.
        fxToggle.loadTextures("img/fxon.png", "img/fxoff.png", renderer.getTextureCache());
        // The initial state mirrors the saved setting. A plain field assignment runs no handler,
        // and the handler is attached only afterwards.
        fxToggle.toggled = activity.getGameData().isSoundEnabled();
        fxToggle.setTouchListener(new SoundFxHandler(activity));

        ToggleSprite musicToggle = new ToggleSprite(renderer.getAspectRatio() * 2.0f - 0.07f * 2.0f - 0.5f * 2.0f, -1.17f, 0.5f, 0.5f, menu);
        musicToggle.loadTextures("img/musicon.png", "img/musicoff.png", renderer.getTextureCache());
        musicToggle.toggled = activity.getGameData().isMusicEnabled();
        musicToggle.setTouchListener(new MusicToggleAction(activity));

        return menu;
    }


    /**
     * Creates a scrollable page that shows the text of a string resource
     *
     * @param renderer renderer used for fonts and layout
     * @param activity      the game activity
     * @param textResId    string resource shown on the page
     * @return the new page
     */

    public static Widget createTextPage( RenderContext renderer, SpaceGuruActivity activity, int textResId)
    {
        // Every menu container starts at (-aspect, 1) and is 2 * aspect by 2, covering the view.
        // Children are placed by offsets from its top left corner, with y going negative downward.
        Widget menu = new Widget( -renderer.getAspectRatio(), 1.f, renderer.getAspectRatio() * 2.f, 2.f, null);
        activity.prepareSubMenu();

        menu.setBackgroundColor(DEFAULT_DIM_COLOR);
        menu.setDraggable( true, true );

        // The text is inset 0.15 on both sides, so its width is the full width minus 0.3.
        Widget text = new Widget( 0.15f, -0.1f, renderer.getAspectRatio() * 2.f - 2.f * 0.15f, 2.f, menu );
        text.setFont(renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize));
        text.setTextColor(1.f, 1.f, 1.f, 1.f);
        text.setIconColor(0.f, 0.f, 0.f, 1.f);

        text.setAlignment(Alignment.Left, VerticalAlignment.Top, renderer);
        text.setText(renderer, false, textResId );
        // fitToText runs before the container's fitToChildren, so the container measures the
        // text's real height. The page then scrolls when the text is taller than the screen.
        text.fitToText();

        menu.fitToChildren( 0.f, .1f );
        menu.setScrollable( true );
        return menu;
    }


    /**
     * Creates a set of buttons for accessing sub menus of the help menu
     *
     * @param helpRenderer renderer used for fonts and layout
     * @param activity     the game activity
     * @return the help menu
     */
    public static Widget createHelpMenu(RenderContext helpRenderer, SpaceGuruActivity activity )
    {
        activity.trackScreen("help" );
        activity.setRewardTimer( 0.f );
        activity.prepareSubMenu();

        // loaded but not used by this menu
        TextBlueprint headingTextSprite = helpRenderer.getFontCache().getFont(helpRenderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize );

        DrawState drawState = new DrawState();
        drawState.font = helpRenderer.getFontCache().getFont(helpRenderer, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize );
        drawState.colors = SpaceGuruActivity.buttonColorsC;
        drawState.parent = new Widget( -helpRenderer.getAspectRatio(), 1.f, helpRenderer.getAspectRatio() * 2.f, 2.f, null);
        drawState.parent.setBackgroundColor(DEFAULT_DIM_COLOR);
        drawState.renderer = helpRenderer;
        drawState.height = 0.28f;
        drawState.width = 1.6f;
        drawState.posX = 0.1f;
        drawState.posY = -0.1f;

        // basic rules
        drawState.listener = new HelpBasicRulesAction(activity);
        createMenuButton(drawState, R.string.Help_MenuBasicRules);
        // Each help button steps down 0.35 (0.28 plus 0.07): y -0.1, -0.45, -0.8, -1.15 and -1.5,
        // so the fifth ends at -1.78.
        drawState.posY -= (drawState.height + 0.07f);

        // strategy
        drawState.listener = new HelpStrategyAction(activity);
        createMenuButton(drawState, R.string.Help_MenuStrategy);
        drawState.posY -= (drawState.height + 0.07f);

        // constellations
        drawState.listener = new HelpConstellationsAction(activity);
        createMenuButton(drawState, R.string.Help_MenuConstellations);
        drawState.posY -= (drawState.height + 0.07f);

        // reward points
        drawState.listener = new HelpRewardPointsAction(activity);
        createMenuButton(drawState, R.string.Help_MenuRewardPoints);
        drawState.posY -= (drawState.height + 0.07f);

        // qi
        drawState.listener = new HelpQiTextAction(activity);
        createMenuButton(drawState, R.string.Help_MenuQi);
        drawState.posY -= (drawState.height + 0.07f);

        return drawState.parent;
    }

    /**
     * Creates the stats menu with one button per level and a button for the total stats.
     * The level of the saved game, if any, is highlighted.
     * @return A widget describing the new menu
     */
    public static Widget createStatsMenu(RenderContext renderer, SpaceGuruActivity activity ) {

        activity.trackScreen("stats");
        activity.setRewardTimer( 0.f );

        activity.prepareSubMenu();

        // get font sprites for our purposes
        TextBlueprint headerSprite = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);

        DrawState state = new DrawState();
        state.font = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.rewardTextSize);
        state.colors = SpaceGuruActivity.buttonColorsD;

        Widget menu = new Widget( -renderer.getAspectRatio(), 1.f, renderer.getAspectRatio() * 2.f, 2.f, null);
        state.parent = menu;
        state.parent.setBackgroundColor(DEFAULT_DIM_COLOR);
        state.renderer = renderer;
        state.height = 0.25f;
        state.width = 1.f;

        state.posX = renderer.getAspectRatio() + 0.1f;

        // menu title
        Widget title = new Widget(0.f, -0.07f, renderer.getAspectRatio() * 2.f, 0.4f, state.parent);
        title.setFont(headerSprite);
        title.setTextColor(1.f, 1.f, 1.f, 1.f);
        title.setIconColor(0.f, 0.f, 0.f, 1.f);
        title.setText(renderer, true, R.string.StatsMenu_Title);

        // grid metrics
        float statWorldOffset = state.parent.getWidth() * 0.5f;
        float statWorldWidth = state.parent.getWidth();
        float rowHeight = state.height;
        float rowSpacing = 0.06f;

        // highlight the level of the saved game, if any
        int activeLevelId = -1;
        // -1 stands for no saved game. Otherwise a level button is highlighted when its index
        // equals the saved difficulty, so each entry of getLevels() stands for one difficulty.
        if (activity.getGameData().hasActiveLevel()) {
            activeLevelId = activity.getGameData().getDifficulty();
        }

        // add a menu entry for each level
        int levelIndex = 0;
        for (StarType entry : activity.getLevels()) {

            // four rows per column
            int columnIndex = levelIndex / 4;
            // Column-major order: levels fill four rows downward before moving to the next column,
            // so level index 5 sits in column 1, row 1.
            int rowIndex = levelIndex % 4;

            // position
            state.posX = columnIndex * statWorldOffset + (statWorldWidth * 0.5f - state.width) * 0.5f;
            // Each column is half the menu wide, and the button is centered in it. With aspect
            // ratio 1.5 the menu is 3.0 wide, so column 0 starts at x 0.25 and column 1 at 1.75.
            // Only two columns fit, which means eight levels. Rows start below the 0.4 title band
            // and step 0.31 (0.25 button plus 0.06 gap): -0.4, -0.71, -1.02, -1.33.
            state.posY = -0.4f - rowIndex * (rowHeight + rowSpacing);

            if (entry.getIndex() == activeLevelId) {
                state.colors = SpaceGuruActivity.buttonColorsB;
            } else {
                state.colors = SpaceGuruActivity.buttonColorsA;
            }

            state.listener = new DifficultyStatsAction(activity, entry);
            createMenuButton(state, entry.getId());

            levelIndex++;
        }

        // button for the stats over all levels
        state.width = 1.2f;
        // Centered horizontally: in a menu 3.0 wide, x is 1.5 - 0.6 = 0.9.
        state.posX = statWorldWidth * 0.5f - state.width * 0.5f;
        // Placed one row below the fourth level row, at -0.4 - 4 * 0.31 = -1.64, so this layout
        // assumes at most four rows per column.
        state.posY = -0.4f - (rowSpacing + rowHeight) * 4.0f;
        state.listener = new TotalStatsAction(activity);
        createMenuButton(state, R.string.StatsMenu_Total);

        return state.parent;
    }

    /**
     * Creates the achievement menu with one button per achievement group
     * @param achievementRenderer Render context for fonts and layout
     * @param activity the game activity
     * @return The new Widget containing all elements of the achievement menu
     */
    public static Widget createAchievementsMenu(RenderContext achievementRenderer, SpaceGuruActivity activity )
    {
        activity.trackScreen("achievements");
        activity.prepareSubMenu();

        // get font sprites for our purposes
        TextBlueprint genericBodySprite = achievementRenderer.getFontCache().getFont(achievementRenderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);

        DrawState state = new DrawState();
        state.font = achievementRenderer.getFontCache().getFont(achievementRenderer, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
        state.colors = SpaceGuruActivity.buttonColorsA;
        state.parent = new Widget( -achievementRenderer.getAspectRatio(), 1.f, achievementRenderer.getAspectRatio() * 2.f, 2.f, null);
        state.parent.setBackgroundColor(DEFAULT_DIM_COLOR);
        state.renderer = achievementRenderer;
        state.height = 0.28f;
        state.width = 1.35f;

        // menu title
        Widget title = new Widget(0.f, -0.07f, achievementRenderer.getAspectRatio() * 2.f, 0.4f, state.parent);
        title.setFont(genericBodySprite);
        title.setTextColor(1.f, 1.f, 1.f, 1.f);
        title.setIconColor(0.f, 0.f, 0.f, 1.f);
        title.setText(achievementRenderer, true, R.string.AchievGroups_Title);

        // grid metrics
        float statWorldOffset = state.parent.getWidth() * 0.5f;
        float statWorldWidth = state.parent.getWidth();
        float rowHeight = state.height;
        float rowSpacing = 0.06f;

        // add a menu entry for each group
        int groupIndex = 0;
        for (IntPair entry : AchievementManager.groups) {

            // two columns
            int columnIndex = groupIndex % 2;
            // Row-major order, unlike the stats menu: groups alternate left and right, so group
            // index 3 sits in column 1, row 1.
            int rowIndex = groupIndex / 2;

            // position
            state.posX = columnIndex * statWorldOffset + (statWorldWidth * 0.5f - state.width) * 0.5f;
            // Each button is centered in its half. With width 3.0 and button width 1.35, x is
            // 0.075 or 1.575. Rows step 0.34 below the title band. This menu is neither fitted nor
            // scrollable, so only four rows fit its height of 2. The fourth row ends at -0.4 - 3 *
            // 0.34 - 0.28 = -1.7, and a fifth would end at -2.04, past the bottom edge.
            state.posY = -0.4f - rowIndex * (rowHeight + rowSpacing);

            state.listener = new AchievementAction(activity, entry );
            // The second value of each pair is used as the string resource for the button label.
            createMenuButton(state, entry.getSecond() );

            groupIndex++;
        }

        return state.parent;
    }

    /**
     * Adds one entry for an achievement group to the list
     * @param achievement the achievement to display
     * @param bundle render-context bundle; its y offset is moved below the new entry
     */
    private static void addAchievementEntry( Achievement achievement, RenderBundle bundle )
    {
        final float[] highlightColor = { 0.8f, 0.8f, 0.2f, 1.f };
        final float[] alphaBgColorMatrix = { 0.4f, 0.4f, 0.4f, 0.5f };
        final float[] alphaLevelBgColorMatrix = {0.5f, 0.5f, 0.5f, 0.5f };
        final float[] alphaTextColorMatrix = { 0.65f, 0.65f, 0.65f, 0.35f };
        final float[] defaultDimColor = { 0.13f, 0.13f, 0.13f, 0.6f };

        TextBlueprint genericBodySprite = bundle.graphics.getFontCache().getFont(bundle.graphics, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
        TextBlueprint primarySmallBodySprite = bundle.graphics.getFontCache().getFont(bundle.graphics, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.rewardTextSize);
        TextBlueprint secondarySmallBodySprite = bundle.graphics.getFontCache().getFont(bundle.graphics, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.smallTextSize);

        // background plate of the entry
        Widget bgPlate = new Widget( 0.1f, bundle.offsetY, bundle.menu.getWidth() - 0.2f, 0.6f, bundle.menu);

        // achievement title
        Widget achievementTitle = new Widget(0.07f, -0.05f, bgPlate.getWidth() - 0.07f * 2.f, 0.2f, bgPlate);
        achievementTitle.setFont(genericBodySprite);
        achievementTitle.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
        achievementTitle.setText(bundle.graphics, false, achievement.getTitle());
        // This must run before the description is created, since the description's y is derived
        // from the fitted title height: 0.1 below it.
        achievementTitle.fitToText();

        // achievement description
        Widget achievementDescription = new Widget(0.07f * 2.f, -achievementTitle.getHeight() - 0.1f, bgPlate.getWidth() - 0.24f, 0.2f, bgPlate);
        achievementDescription.setFont(primarySmallBodySprite);
        achievementDescription.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
        achievementDescription.setText(bundle.graphics, false, achievement.getDescription());
        // The text must be fitted before its position and height are read: the reward heading goes
        // 0.04 below the description's fitted bottom.
        achievementDescription.fitToText();

        // the third line contains the title for the reward point table
        float posY = achievementDescription.getY() - achievementDescription.getHeight() - 0.04f;
        Widget rewardTitle = new Widget(0.12f, posY, achievementDescription.getWidth(), 0.2f, bgPlate);
        rewardTitle.setFont(primarySmallBodySprite);
        rewardTitle.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
        rewardTitle.setText(bundle.graphics, false, R.string.UIBuilder_Rewards);
        rewardTitle.fitToText();

        // in the end, we add all rewards for all levels
        float rtb = rewardTitle.getY() - rewardTitle.getHeight() - 0.02f;
        // Reward rows start 0.02 below the fitted reward heading and step down 0.12 per row.
        // totalWidth spans from the description's left edge to the plate's right edge. The right
        // column starts halfway across it, and each points text sits totalWidth * 0.25 right of
        // its level name.
        float totalWidth = bgPlate.getWidth() - achievementDescription.getX();

        // reward rows, the levels are split into two columns
        int lastLevel = -1;
        boolean partlyAchieved = false;
        for (StarType rewardLevel : bundle.activity.getLevels()) {
            int levelIndex = rewardLevel.getIndex();

            // Integer division: with eight levels half is 4, giving four rows per column. With an
            // odd count the right column gets the extra row.
            int half = bundle.activity.getLevels().size() / 2;
            int posLevel, side;
            // Placement follows getIndex(), not loop order. Indices below half go to the left
            // column and the rest to the right, with half rounded down. With seven levels half is
            // 3, so the left column shows 0 to 2 and the right column shows 3 to 6.
            if (levelIndex >= half) {
                side = 1;
                posLevel = levelIndex - half;
            } else {
                side = 0;
                posLevel = levelIndex;
            }

            float offsetX, offsetY;
            if (side == 0) {
                offsetX = 0.f;
                offsetY = posLevel * 0.12f;
            } else {
                offsetX = totalWidth * 0.5f;
                offsetY = posLevel * 0.12f;
            }

            Widget currentLevelTitle = new Widget(achievementDescription.getX() + offsetX, rtb - offsetY, 1.f, 0.2f, bgPlate);
            Widget currentLevelPoints = new Widget(achievementDescription.getX() + offsetX + totalWidth * 0.25f, rtb - offsetY, 1.f, 0.2f, bgPlate);

            currentLevelTitle.setFont(secondarySmallBodySprite);
            currentLevelPoints.setFont(secondarySmallBodySprite);

            if (achievement.isAchieved(levelIndex)) {

                // lastLevel ends as the highest achieved index, or -1 if none is achieved. It
                // decides the reward heading's alpha and the plate gradient below.
                lastLevel = lastLevel < levelIndex ? levelIndex : lastLevel;
                currentLevelTitle.setTextColor(0.4f, 0.8f, 0.4f, 1.f);
                currentLevelPoints.setTextColor(0.4f, 0.8f, 0.4f, 1.f);

                if (!achievement.wasSeen(levelIndex)) {
                    currentLevelTitle.setTextSecondaryColor(alphaTextColorMatrix);
                    currentLevelPoints.setTextSecondaryColor(alphaTextColorMatrix);

                    // A single partly achieved level is enough to give the title its secondary
                    // color as well.
                    partlyAchieved = true;
                }
            } else {
                currentLevelTitle.setTextColor(alphaTextColorMatrix);
                currentLevelPoints.setTextColor(alphaTextColorMatrix);
            }

            String str = bundle.graphics.getActivity().getResources().getString(rewardLevel.getId());

            currentLevelTitle.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
            currentLevelTitle.setText(bundle.graphics, false, R.string.UIBuilder_Rewards_Difficulty, str);
            currentLevelPoints.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
            currentLevelPoints.setText(bundle.graphics, false, R.string.UIBuilder_Rewards_Points, achievement.getPoints(levelIndex));
        }

        // The reward heading is faded to alpha 0.2 when no level is achieved.
        if (lastLevel == -1) {
            rewardTitle.setTextColor(0.4f, 0.8f, 0.4f, .2f);
        } else {
            rewardTitle.setTextColor(0.4f, 0.8f, 0.4f, 1.f);
        }

        // fit the plate to its content
        bgPlate.fitToChildren(0.f, 0.0f);
        bgPlate.extendHeight(0.02f);
        // Rounded corners are applied only when the platform setting allows them.
        if (GLActivity.isCpuNotSlow())
            bgPlate.setCornerInsets(0.15f, 0.15f);

        // colorize all of the above elements :)
        achievementTitle.setTextColor(1.f, 1.f, 0.f, 1.f);


        // Achieved entries get a highlighted title and a gradient chosen by the highest achieved
        // level. Indices 7 and above all share the last gradient.
        if (lastLevel != -1) {
            achievementTitle.setTextColor(highlightColor);
            if (partlyAchieved) {
                achievementTitle.setTextSecondaryColor(alphaTextColorMatrix);
            }

            achievementDescription.setTextColor(0.8f, 0.8f, 0.8f, 0.9f);

            // background gradient depends on the highest achieved level
            if (lastLevel == -1) {
                bgPlate.setGradient(0.6f, 0.2f, 0.9f, 0.9f, 0.1f, 0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.1f, 0.9f);
            } else if (lastLevel == 0) {
                bgPlate.setGradient(0.45f, 0.8f, 0.45f, 0.9f, 0.1f, 0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.1f, 0.9f);
            } else if (lastLevel == 1) {
                bgPlate.setGradient(0.1f, 0.7f, 0.1f, 0.9f, 0.1f, 0.2f, 0.1f, 0.9f, 0.1f, 0.2f, 0.1f, 0.9f, 0.1f, 0.2f, 0.1f, 0.9f);
            } else if (lastLevel == 2) {
                bgPlate.setGradient(0.1f, 0.1f, 0.5f, 0.9f, 0f, 0f, 0.15f, 0.9f, 0f, 0f, .15f, 0.9f, 0.f, 0.f, 0.15f, 0.9f);
            } else if (lastLevel == 3) {
                bgPlate.setGradient(0.5f, 0.5f, 0.9f, 0.9f, 0.1f, 0.1f, 0.2f, 0.9f, 0.1f, 0.1f, 0.2f, 0.9f, 0.1f, 0.1f, 0.2f, 0.9f);
            } else if (lastLevel == 4) {
                bgPlate.setGradient(0.6f, 0.6f, 0.9f, 0.9f, 0.2f, 0.2f, 0.4f, 0.9f, 0.2f, 0.2f, 0.4f, 0.9f, 0.2f, 0.2f, 0.4f, 0.9f);
            } else if (lastLevel == 5) {
                bgPlate.setGradient(0.7f, 0.35f, 0.1f, 0.9f, 0.3f, 0.15f, 0.05f, 0.9f, 0.3f, 0.15f, 0.05f, 0.9f, 0.30f, 0.15f, 0.05f, 0.9f);
            } else if (lastLevel == 6) {
                bgPlate.setGradient(0.7f, 0.7f, 0.7f, 0.9f, 0.2f, 0.2f, 0.2f, 0.9f, 0.2f, 0.2f, 0.2f, 0.9f, 0.20f, 0.20f, 0.20f, 0.9f);
            } else {
                bgPlate.setGradient(0.7f, 0.7f, 0.65f, 0.9f, 0.30f, 0.30f, 0.00f, 0.9f, 0.30f, 0.30f, 0.00f, 0.9f, 0.30f, 0.30f, 0.00f, 0.9f);
            }


        } else {
            achievementTitle.setTextColor(alphaBgColorMatrix);
            achievementDescription.setTextColor(alphaLevelBgColorMatrix);
            // Entries with no achieved level get a dim title and description, and a flat
            // background instead of a gradient.
            bgPlate.setBackgroundColor(defaultDimColor);
        }

        // The plate height is read after fitToChildren, so the next entry starts 0.1 below this
        // entry's fitted bottom.
        bundle.offsetY -= (0.1f + bgPlate.getHeight());
    }

    /**
     * Creates a list of all achievements included in a particular achievement group.
     * @param achievementRenderer render context for fonts and layout
     * @param activity the game activity
     * @param group ID of the group, whose achievements you want to be listed
     * @return a new scrollable Widget without parent
     */
    public static Widget createAchievementGroup(RenderContext achievementRenderer, SpaceGuruActivity activity, int group )
    {
        activity.trackScreen("achievements/group" + group);
        activity.setRewardTimer( 0.f );

        activity.prepareSubMenu();

        Widget menu = new Widget( -achievementRenderer.getAspectRatio(), 1.f, achievementRenderer.getAspectRatio() * 2.f, 2.f, null);

        menu.setBackgroundColor(0.f, 0.f, 0.f, .7f);

        menu.setDraggable(true, true);

        RenderBundle bundle = new RenderBundle();
        bundle.menu = menu;
        bundle.activity = activity;
        // Entries start 0.1 below the top edge. Each drawn entry moves this offset down by its
        // height plus 0.1.
        bundle.offsetY = -0.1f;
        bundle.graphics = achievementRenderer;

        Collection<Achievement> achieves = activity.getAchievementManager().getAchievements();
        Vector<Achievement> filtered = new Vector<Achievement>();

        for (Achievement achievement : achieves) {
            // Only achievements of the requested group are kept.
            if (achievement.getGroup() == group) {
                filtered.add(achievement);
            }
        }

        // Sorting must happen before drawing, because each entry is stacked below the previous one
        // in list order.
        Collections.sort(filtered, new AchievementComparator());

        for (Achievement achievement : filtered)
            addAchievementEntry(achievement, bundle);

        menu.fitToChildren(0.f, 0.1f);
        menu.setScrollable(true);

        return menu;
    }

    /**
     * Adds one entry to the constellations menu; the bundle's y offset is moved below the new entry
     */
    public static void addConstellationEntry(Constellation c, RenderBundle bundle, Vector< ConstellationButton > buttons )
    {
        final float[] fullColor = { 1.f, 1.f, 1.f, 1.f };

        final TextBlueprint genericBodySprite = bundle.graphics.getFontCache().getFont(bundle.graphics, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
        final TextBlueprint primarySmallBodySprite = bundle.graphics.getFontCache().getFont(bundle.graphics, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.rewardTextSize);

        Widget cBgPlate = new Widget( 0.1f, bundle.offsetY, bundle.menu.getWidth() - 0.2f, 0.6f, bundle.menu);

        // title with name and level
        Widget cTitle = new Widget(0.07f, -0.05f, cBgPlate.getWidth() - 0.07f, 0.2f, cBgPlate);
        cTitle.setFont(genericBodySprite);
        cTitle.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
        String str = bundle.activity.getResources().getString(c.getNameId());
        cTitle.setText(bundle.graphics, false, R.string.UIBuilder_Constellation_Title, str, c.getLevel());
        cTitle.fitToText();

        // three labels below the title, filled by the button
        Widget cEffectLabel = new Widget( 0.1f, -cTitle.getHeight() - 0.09f, 1.f, 0.2f, cBgPlate);
        cEffectLabel.setFont(primarySmallBodySprite);
        cEffectLabel.setTextColor(0.f, 0.6f, 0.f, 1.f);
        cEffectLabel.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics );

        // The three labels sit at 0.1, 0.1 + 15% and 0.1 + 68% of the plate width, all 0.09 below
        // the fitted title.
        Widget cLevelLabel = new Widget( 0.1f + cBgPlate.getWidth() * 0.15f, -cTitle.getHeight() - 0.09f, 2.f, 0.2f, cBgPlate);
        cLevelLabel.setFont(primarySmallBodySprite);
        cLevelLabel.setTextColor(0.f, 0.6f, 0.f, 1.f);
        cLevelLabel.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics );

        Widget cTimesLabel = new Widget( 0.1f + cBgPlate.getWidth() * 0.68f, -cTitle.getHeight() - 0.09f, 1.f, 0.2f, cBgPlate);
        cTimesLabel.setFont(primarySmallBodySprite);
        cTimesLabel.setTextColor(0.f, 0.6f, 0.f, 1.f);
        cTimesLabel.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics );

        // The scroll view is as wide as the sheet that holds it: half the plate width minus 0.2.
        ScrollView cHistory = new ScrollView( cBgPlate.getWidth() * 0.5f - 0.2f, 0.8f );
        cHistory.setTarget( new StrokeTrail( c ) );

        Widget notationSheet = new Widget( 0.1f, -0.45f, cHistory.getDisplayWidth(), 0.8f, cBgPlate);
        notationSheet.setBackgroundColor(0.f, 0.f, 0.1f, 0.4f);
        notationSheet.setCornerInsets(0.2f, 0.2f);
        notationSheet.setDecorator(cHistory);
        cHistory.setAlpha(1.f);

        // description
        Widget cDetailBar = new Widget( cBgPlate.getWidth() * 0.5f, -0.45f, 1.32f, 0.2f, cBgPlate);
        // The description starts at the middle of the plate, 0.1 right of the notation sheet,
        // which ends at half the width minus 0.1.
        cDetailBar.setFont(primarySmallBodySprite );
        cDetailBar.setAlignment(Alignment.Left, VerticalAlignment.Top, bundle.graphics);
        cDetailBar.setText(bundle.graphics, false, c.getRequirementInfo());
        cDetailBar.fitToText();

        // create button instance
        float cPosY = cDetailBar.getY() - cDetailBar.getHeight() - 0.10f;

        // The button goes 0.1 below the description's fitted bottom, so the description's
        // fitToText must run first.
        Widget upgradeButton = new Widget( cDetailBar.getX(), cPosY, 1.4f, 0.28f, cBgPlate );
        upgradeButton.setFont( primarySmallBodySprite );
        upgradeButton.setTextColor(1.f, 1.f, 1.f, 1.f);
        upgradeButton.setIconColor(0.f, 0.f, 0.f, 1.f);

        ConstellationButton upgradeAction = new ConstellationButton( upgradeButton, cTitle, cEffectLabel, cLevelLabel, cTimesLabel, c,
                buttons, bundle.activity );
        upgradeButton.setTouchListener( upgradeAction );
        // The labels get no text of their own. This first refresh fills them before the plate is
        // fitted to its children.
        upgradeAction.refresh( bundle.graphics );

        // fit the plate to its content
        cBgPlate.fitToChildren(0.f, 0.f);
        cBgPlate.extendHeight(0.1f);
        cBgPlate.setCornerInsets(0.15f, 0.15f);

        // colorize all image elements :)
        cTitle.setTextColor(fullColor);
        cDetailBar.setTextColor(0.6f, 0.6f, 0.9f, 1.f);
        cBgPlate.setGradient(0.0f, 0.f, 0.2f, 0.7f, 0.f, 0.f, 0.8f, 0.7f, 0.4f, 0.f, 0.4f, 0.7f, 0.2f, 0.2f, 0.4f, 0.7f);

        // As with achievement entries, the fitted plate height plus a 0.1 gap moves the running y
        // offset down for the next entry.
        bundle.offsetY -= (0.1f + cBgPlate.getHeight());
    }

    /**
     * Creates a scroll menu with one entry per constellation the player has reached,
     * or a notice if there is none.
     *
     * @param renderer render context for fonts and layout
     * @param activity   the game activity
     * @return the new menu
     */
    public static Widget createConstellationsMenu(RenderContext renderer, SpaceGuruActivity activity )
    {
        // create background-menu
        activity.trackScreen("constellations");
        activity.setRewardTimer(Float.MAX_VALUE);
        activity.prepareSubMenu();

        Widget menu = new Widget( -renderer.getAspectRatio(), 1.f, renderer.getAspectRatio() * 2.f, 2.f, null);

        menu.setBackgroundColor(0.f, 0.f, 0.f, .7f);
        menu.setDraggable(true, true);

        // build the constellation entries
        RenderBundle bundle = new RenderBundle();
        bundle.menu = menu;
        bundle.offsetY = -0.1f;
        bundle.graphics = renderer;
        bundle.activity = activity;

        // A single vector is shared by the buttons of all entries.
        Vector<ConstellationButton> buttons = new Vector<ConstellationButton>();

        // add an entry for every constellation with a level above zero
        int activeConstellations = 0;
        for (Constellation s : activity.getConstellations()) {
            // Levels are looked up by the constellation's class name, so each class in getConstellations()
            // has one stored level. A level of zero or below leaves the constellation out of the
            // menu.
            final int level = activity.getPlayerData().getConstellationClass(s.getClass().getName());
            if (level > 0) {
                // The level must be stored before the entry is drawn, because the entry's title
                // formats c.getLevel() into its text.
                s.setLevel(level);
                addConstellationEntry(s, bundle, buttons);
                activeConstellations++;
            }
        }

        // no constellations yet: show a notice instead
        if (activeConstellations == 0) {
            final TextBlueprint genericBodySprite = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);

            Widget cTitle = new Widget( 0.f, 0.f, menu.getWidth(), menu.getHeight(), menu);
            cTitle.setFont(genericBodySprite);
            cTitle.setTextColor(1.f, 1.f, 1.f, 1.f);
            cTitle.setAlignment(Alignment.Center, VerticalAlignment.Center, renderer );
            cTitle.setText(renderer, false, R.string.UIBuilder_Constellation_NoConstellations);
        }

        // Without entries, the menu keeps its full-screen size and is not made scrollable, and the
        // notice stays centered over the whole view.
        if (activeConstellations > 0)
        {
            menu.fitToChildren(0.f, 0.1f);
            menu.setScrollable(true);
        }

        return menu;
    }

    /**
     * Creates the level selection menu with a level wheel, a difficulty wheel,
     * an info panel with the records per difficulty and a play button.
     * @param levelRenderer render context for fonts and layout
     * @param activity the game activity
     * @return A Widget containing the entire menu
     */
    public static Widget createLevelSelectionMenu(RenderContext levelRenderer, SpaceGuruActivity activity )
    {
        activity.trackScreen("levelselection");
        activity.setRewardTimer( 0.f);
        activity.prepareSubMenu();

        TextBlueprint mainBodySprite = levelRenderer.getFontCache().getFont(levelRenderer, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
        TextBlueprint headerFont = levelRenderer.getFontCache().getFont(levelRenderer, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.headingSize);
        TextBlueprint genericBodySprite = levelRenderer.getFontCache().getFont(levelRenderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.rewardTextSize);
        TextBlueprint secondarySmallBodySprite = levelRenderer.getFontCache().getFont(levelRenderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.smallTextSize);

        Widget menu = new Widget( -levelRenderer.getAspectRatio(), 1.f, levelRenderer.getAspectRatio() * 2.f, 2.f, null);
        menu.setBackgroundColor(0.f, 0.f, 0.f, .75f);

        // add a play button as well...
        Widget playButton = new Widget(levelRenderer.getAspectRatio() + .2f, -1.46f, levelRenderer.getAspectRatio() - 0.4f, .5f, menu );
        // The play button fills the right half with a 0.2 margin on each side, and the difficulty
        // wheel below fills the left half from x 0.1. With aspect 1.5, the play button spans 1.7
        // to 2.8 and the difficulty wheel spans 0.1 to 1.6.
        playButton.setFont( mainBodySprite );
        playButton.setTextColor(1.f, 1.f, 1.f, 1.f);
        playButton.setIconColor(0.f, 0.f, 0.f, 1.f);
        playButton.setSecondaryTexture( "img/buttonblue.png", levelRenderer.getTextureCache() );
        playButton.setPrimaryTexture( "img/buttonbluep.png", levelRenderer.getTextureCache() );
        playButton.setText( levelRenderer, true, R.string.Button_Play);

        final LevelInfoPanel group = new LevelInfoPanel();

        // level info panel, initially hidden
        group.panel = new Widget(.05f, -.15f, levelRenderer.getAspectRatio() * 2.0f - 0.1f, 0.8f, menu );
        // The info panel starts hidden and is handed to the level wheel inside group.
        group.panel.setEnabled(false);

        float[] darkBg = { 0.25f, 0.25f, 0.25f, 0.5f, .25f, .25f, .25f, .5f, 0.11f, 0.11f, 0.11f, .4f, 0.11f, 0.11f, 0.11f, .4f };
        group.panel.setBackgroundColor(darkBg);
        group.panel.setCornerInsets(0.12f, 0.12f);
        final float levelWidth = group.panel.getWidth();

        // create the label for the level
        group.titleLabel = new Widget(0.05f, -0.05f, +2.f, 0.7f, group.panel);
        group.titleLabel.setFont(headerFont);
        group.titleLabel.setTextColor(1.f, 1.f, 0.5f, 1.f);
        group.titleLabel.setAlignment(Alignment.Left, VerticalAlignment.Top, levelRenderer );

        // second label below the level label
        group.subtitleLabel = new Widget(0.05f, -0.25f, levelWidth * 0.35f - 0.05f, 0.7f, group.panel) ;
        group.subtitleLabel.setFont(genericBodySprite);
        group.subtitleLabel.setTextColor(0.5f, 0.5f, 1.0f, 1.f);
        group.subtitleLabel.setAlignment(Alignment.Left, VerticalAlignment.Top, levelRenderer);

        // container for the per-difficulty rows
        final Widget levelElements = new Widget(0.37f * levelWidth, -.05f, levelWidth, 0.7f, group.panel );

        // one row per difficulty, split into two columns
        Vector<StarType> stars = activity.getLevels();
        for ( StarType entry : stars )
        {
            final int index = entry.getIndex();

            int side = 0, row = index;
            // Same split as the achievement reward rows: indices from size / 2 (rounded down) go
            // to the right column. With eight levels each column holds four rows, 0.135 apart.
            if ( index >= stars.size() / 2 )
            {
                side = 1;
                row = index - stars.size() / 2;
            }

            float sx, px, sy;
            if ( side == 0 )
            {
                sx = 0.f;
                px = levelWidth * 0.21f;
                sy = -0.05f - 0.135f * row;
            }
            else
            {
                // The right column starts 0.315 of the panel width in. The planet text sits 0.21
                // (left) or 0.215 (right) of the panel width after its row start.
                sx = group.panel.getWidth() * 0.315f;
                px = levelWidth * 0.215f + sx;
                sy = -0.05f - 0.135f * row;
            }

            // add highscore and planet objects
            Widget lHighScore = new Widget( sx, sy, 2.f, 0.7f, levelElements );
            Widget lPlanet = new Widget( px, sy, 2.f, 0.7f, levelElements );

            lHighScore.setFont(secondarySmallBodySprite);
            lHighScore.setAlignment(Alignment.Left, VerticalAlignment.Top, levelRenderer);
            lHighScore.setTextColor(1.f, 1.0f, 1.f, 0.15f);
            final String starName = levelRenderer.getActivity().getResources().getString(entry.getId());
            lHighScore.setText(levelRenderer, false, R.string.UIBuilder_LevelChooser_Records, starName );

            lPlanet.setFont(secondarySmallBodySprite);
            lPlanet.setAlignment(Alignment.Left, VerticalAlignment.Top, levelRenderer);
            lPlanet.setTextColor(1.f, 1.0f, 1.f, 1.f);

            // Both lists receive one widget per level, in getLevels() order.
            group.recordLabels.add( lHighScore );
            group.timeLabels.add( lPlanet );
        }

        /*
         * Wheel
         */
        LevelWheel wheel = new LevelWheel( 0.1f, -1.05f, levelRenderer.getAspectRatio() * 2.f - 0.2f, 0.4f, menu, playButton, group,
                activity.getGameData(), levelRenderer );
        // Both wheels start at the saved level and difficulty.
        wheel.setSelectedIndex( activity.getGameData().getLevelIndex() );

        /* -----------
         * Difficulty Wheel
         */
        final DifficultyWheel diffWheel = new DifficultyWheel( 0.1f, -1.5f, levelRenderer.getAspectRatio(), 0.6f, activity, menu, levelRenderer );
        diffWheel.setLevel( activity.getGameData().getDifficulty() );

        // now add a callback to the button, which actually starts the level
        final PlayButtonListener playListener = new PlayButtonListener( wheel, activity, diffWheel );
        // The listener needs both wheels, so it is created only after both exist and is attached
        // to the play button last.
        playButton.setTouchListener( playListener );

        return menu;
    }


    /**
     * Adds a stats row with a label and its value.
     *
     * @param data   parent, font, render context and current row of the table
     * @param idStat string resource of the label
     * @param count     value shown next to the label
     */
    private static void addStatRow(StatsTable data, int idStat, int count)
    {
        // Rows are 0.2 apart starting at y -0.1. Row 12 lands at -2.5, below a screen 2 high,
        // which is why the stats page is scrollable.
        float y = -0.1f - data.row * 0.2f;

        Widget label = new Widget(.1f, y, 2.4f, 0.3f, data.parent );
        label.setFont(data.blueprint);
        label.setTextColor(1.f, 1.f, 1.f, 1.f);
        label.setAlignment(Alignment.Left, VerticalAlignment.Top, data.context );
        label.setText(data.context, false, idStat);

        Widget value = new Widget( 0.1f + 2.4f, y, 2.f, 0.3f, data.parent );
        value.setFont(data.blueprint);
        value.setTextColor(1.f, 1.f, 1.f, 1.f);
        value.setAlignment(Alignment.Left, VerticalAlignment.Top, data.context );
        // The value is converted to a String and formatted into R.string.string.
        value.setText(data.context, false, R.string.string, count + "");

        // next values...
        data.row++;
    }

    /**
     * Returns the qi of a difficulty, rounded.
     *
     * @param activity The activity currently used, must not be NULL
     * @param difficulty   index of the difficulty; if below 0, the sum over all difficulties is returned
     * @return the rounded qi of the difficulty, or the rounded sum over all difficulties
     */
    private static int getStatTotal( SpaceGuruActivity activity, int difficulty ) {
        if ( difficulty < 0 )
        {
            // sum up values
            float sum = 0.f;
            // Difficulties are indexed 0 to getLevels().size() - 1. Rounding happens once on the
            // float sum, not per difficulty: qi values of 0.4 and 0.4 give 1, while rounding each
            // first would give 0.
            for ( int i=0; i < activity.getLevels().size(); i++ )
            {
                sum += activity.getStatsBoard().getQi( i );
            }

            // return integer value
            return Math.round( sum );
        }
        else
        {
            return Math.round( activity.getStatsBoard().getQi( difficulty ) );
        }
    }

    /**
     * Same as {@link #getStatTotal(SpaceGuruActivity, int)},
     * but for a named counter
     * @param activity an activity providing a stats board, must not be NULL
     * @param difficulty The difficulty rank to use. If below 0, the sum over all difficulties is returned.
     * @param name The name of the counter
     * @return the counter of the difficulty, or the sum over all difficulties
     */
    private static int getStatCount( SpaceGuruActivity activity, int difficulty, String name ) {

        if ( difficulty < 0 )
        {
            int sum = 0;
            // The total is the int sum of every difficulty's count under the same name.
            for ( int i=0; i < activity.getLevels().size(); i++ )
                sum += activity.getStatsBoard().getCount(i, name );
            return sum;
        }
        else
            return activity.getStatsBoard().getCount(difficulty, name );
    }


    /**
     * Creates the stats page of one difficulty
     * @param activity the game activity
     * @param renderer render context for fonts and layout
     * @param difficulty index of the difficulty, or below 0 for the totals over all difficulties
     * @return the new scrollable menu
     */
    public static Widget createDifficultyStatsMenu( RenderContext renderer,
                                                    SpaceGuruActivity activity, int difficulty )
    {
        // A difficulty below 0 gives the totals page, tracked as "stats/diff-1" for -1.
        activity.trackScreen("stats/diff" + difficulty);

        Widget menu = new Widget( -renderer.getAspectRatio(), 1.f, renderer.getAspectRatio() * 2.f, 2.f, null );

        menu.setBackgroundColor( 0.f, 0.f, 0.f, 0.7f );
        menu.setDraggable( true, true );

        TextBlueprint headerSprite = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);

        StatsTable data = new StatsTable();

        data.blueprint = headerSprite;
        data.context = renderer;
        data.parent = menu;
        data.row = 0;

        // add stats rows
        addStatRow( data, R.string.Stats_Qi, getStatTotal(activity, difficulty ) );
        // The counter names are passed as keys to the stats board and must match the names it
        // counts under.
        addStatRow( data, R.string.Stats_Enlightened, getStatCount(activity, difficulty, "Enlightened" ) );
        addStatRow( data, R.string.Stats_Destroyed, getStatCount(activity, difficulty, "Destroyed" ) );
        addStatRow( data, R.string.Stats_Novas, getStatCount(activity, difficulty, "Nova" ) );
        addStatRow( data, R.string.Stats_Supernovas, getStatCount(activity, difficulty, "Supernova" ) );
        addStatRow( data, R.string.Stats_Fusions, getStatCount(activity, difficulty, "Fusions" ) );
        addStatRow( data, R.string.Stats_IdenticalFusions, getStatCount(activity, difficulty, "IdenticalFusions" ) );
        addStatRow( data, R.string.Stats_NovaFusions, getStatCount(activity, difficulty, "NovaFusions" ) );
        addStatRow( data, R.string.Stats_SupernovaFusions, getStatCount(activity, difficulty, "SupernovaFusions" ) );
        addStatRow( data, R.string.Stats_AntiMatter, getStatCount(activity, difficulty, "AntiMatterExplosions" ) );
        addStatRow( data, R.string.Stats_QiStarsCaught, getStatCount(activity, difficulty, "QiStarsCaught" ) );
        addStatRow( data, R.string.Stats_UnstableSuns, getStatCount(activity, difficulty, "UnstableSuns" ) );
        addStatRow( data, R.string.Stats_StabilizedSuns, getStatCount(activity, difficulty, "StabilizedSuns" ) );

        menu.fitToChildren( 0.f, 0.1f );
        menu.setScrollable(true);

        // streak rows only exist for a single difficulty
        if ( difficulty >= 0 ) {

            addStatRow( data, R.string.Stats_CurrentLevelsInARow, getStatCount(activity, difficulty, "CurrentLevelsInARow") );
            addStatRow( data, R.string.Stats_CurrentFlawlessInARow, getStatCount(activity, difficulty, "CurrentFlawlessInARow") );
        }

        return menu;
    }


    /**
     * Creates the credits screen with a centered thank-you text
     * @param creditRenderer render context for fonts and layout
     * @param activity the game activity
     * @return the new menu
     */
    public static Widget createCreditsMenu( RenderContext creditRenderer, SpaceGuruActivity activity )
    {
        activity.trackScreen( "creditsscreen" );
        activity.setRewardTimer( 0.f );

        activity.prepareSubMenu();

        Widget creditsMesh = new Widget( -creditRenderer.getAspectRatio(), 1.f, creditRenderer.getAspectRatio() * 2.f, 2.f, null);

        creditsMesh.setBackgroundColor( 0.f, 0.f, 0.f, .7f );
        creditsMesh.setDraggable(false, false);

        TextBlueprint creditSprite = creditRenderer.getFontCache().getFont(creditRenderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize );

        // create label with thank you text...
        Widget credits = new Widget( 0.3f, 0.f, creditsMesh.getWidth() - 0.6f, creditsMesh.getHeight(), creditsMesh );
        // The text is inset 0.3 on each side and centered over the full height.
        credits.setFont( creditSprite );
        credits.setTextColor( 1.f, 1.f, 1.f, 1.f );
        credits.setAlignment( Alignment.Center, VerticalAlignment.Center, creditRenderer );
        credits.setText( creditRenderer, false, R.string.UIBuilder_Thanks );

        return creditsMesh;
    }
}
