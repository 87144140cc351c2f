/*
 * Builds and drives the blackjack table screen: a LinearLayout that centers one scaled
 * AbsoluteLayout, tableLayout, holding chip buttons, action buttons, a settings button, an ad
 * banner and slide-in settings, tile and rules panels. Every position and size is written in base
 * layout units and multiplied by scale, which the constructor computes from the display before any
 * child is built. After construction, setActivity must be called; it loads saved options, creates
 * the GameView and the table widgets, and then starts the banner ad. The click listeners update
 * shared flags (soundOn, vibrationOn, betAmount, actionBusy), forward game moves to
 * boardView.game, and report settings changes to the activity.
 */
package com.weltedor.blackjackxd2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.weltedor.bjweb.WebG_EActivity;
import com.weltedor.bjweb.WebG_KActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import components.ActionButton;
import components.BitmapLoader;
import components.IconButton;
import components.NumberDisplay;
import components.SoundPlayer;
import components.ToggleButton;

import resources.AnimationIds;
import resources.Constants;
import resources.ResourceIds;

/**
 * Owns the screen's whole view tree; hostContext, gameActivity and boardView link it to the
 * activity and to the view that draws the cards.
 */
public class GameScreenView extends LinearLayout {
	/**
	 * The context given to the constructor, used to build the panels and to load the panel
	 * animations.
	 */
	Context hostContext;
	/**
	 * buildTable creates these displays with their digit counts: two for bet, bank and hand, three
	 * for score and wins, and six for money.
	 */
	public NumberDisplay betDisplay;
	public NumberDisplay bankDisplay;

	public NumberDisplay scoreDisplay;
	public NumberDisplay handDisplay;
	public NumberDisplay winsDisplay;
	public NumberDisplay moneyDisplay;

	/**
	 * Looks up the platform dimension resource by name at run time; when the lookup gives no id (0
	 * or less), the method returns 0 rather than a size.
	 */
	private int getSoftMenuHeight() {
		Resources resources = getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Fills the sound, vibration, tile, bet and bank fields from the private preferences file. It
	 * reads gameActivity, so it only works once setActivity has assigned it.
	 */
	public void getOption() {
		SharedPreferences settings = gameActivity.getSharedPreferences(
				Constants.PREFS_NAME, Context.MODE_PRIVATE);

		soundOn = settings.getBoolean("SOUND", true);
		vibrationOn = settings.getBoolean("VIBRATION", true);
		tileMode = settings.getInt("TILE_MODE", 1);

		// The defaults here apply only when the key is absent, so a fresh install starts with a
		// bet of 100 and a bank of 100000.
		betAmount = settings.getInt("BET_MONEY", 100);

		bankAmount = settings.getInt("BANK_MOMEY", 100000);

		// The bank value stored in the option file overrides the preference
		String fname = gameActivity.getFilesDir().getAbsolutePath()
				+ "option.txt";
		// Left null so that the file step can fail at any point and fall through to the preference
		// value.
		BufferedReader input = null;

		String aux = "";

		try {
			input = new BufferedReader(new InputStreamReader(
					new FileInputStream(fname), "UTF8"));

			// readLine returns null when the file is empty; parseInt then throws
			// NumberFormatException and the catch below swallows it.
			aux = input.readLine();
			// The parsed value is thrown away here; this call only checks that the line is a
			// number, and a failure jumps straight to the catch.
			Integer.parseInt(aux);
			input.close();

		} catch (IOException | NumberFormatException e) {
		}

		// If the option file could not be opened or read, parsing fails here and
		// bankAmount keeps the preference value read above.
		try {
			// This is the only assignment from the file. For example, a first line of "5000" sets
			// bankAmount to 5000. An unreadable file leaves aux as "", and an empty file leaves it
			// null; both make parseInt throw, so the preference value stays.
			bankAmount = Integer.parseInt(aux);
		} catch (Exception e) {
		}

	}

	public IconButton settingsButton;

	boolean notified = false;

	/**
	 * Set to true by getScale when the short screen side limits the scale. Nothing in this class
	 * resets it.
	 */
	boolean scaledToHeight = false;

	public int defaultStake = 75;

	public ActionButton hitButton;
	public ActionButton standButton;
	public ActionButton doubleButton;
	public ActionButton splitButton;
	public ActionButton dealButton;
	public ToggleButton bet1Button;
	public ToggleButton bet5Button;
	public ToggleButton bet10Button;
	public ToggleButton bet50Button;
	public ToggleButton bet100Button;

	public ToggleButton soundToggle;
	public ToggleButton vibrationToggle;

	public AbsoluteLayout settingsPanel;
	public AbsoluteLayout rulesPanel;
	public AbsoluteLayout tilePanel;

	AbsoluteLayout tableLayout;

	public ImageView splashImage;

	Animation showAnimation;
	Animation hideAnimation;

	/**
	 * Builds the rules panel once and keeps it detached; showRulesPanel adds it to tableLayout and
	 * hideRulesPanel removes it.
	 */
	public void buildRulesPanel() {
		rulesPanel = new AbsoluteLayout(hostContext);
		rulesPanel.setBackgroundResource(ResourceIds.panelBackground);

		IconButton closeButton = new IconButton(hostContext);
		closeButton.setImages(ResourceIds.closeButton, ResourceIds.closeButton);
		closeButton.setOnClickListener(closeRulesListener);
		// A 216-unit square close button near the top right of the panel, at base position (1842,
		// 96), the same spot the tile panel uses.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (216.0 * scale),
				(int) (216.0 * scale), (int) (1842.0 * scale),
				(int) (96.0 * scale));
		rulesPanel.addView(closeButton, params);

		ImageView rulesImage = new ImageView(hostContext);
		
		// The rules picture is drawn only when the activity enables it; otherwise the ImageView is
		// still added but stays blank.
		if (gameActivity.rulesImageEnabled)
			rulesImage.setBackgroundResource(ResourceIds.rulesImage);
		
		params = new AbsoluteLayout.LayoutParams((int) (840.0 * scale),
				(int) (441.0 * scale), (int) (780.0 * scale),
				(int) (540.0 * scale));
		rulesPanel.addView(rulesImage, params);
	}

	/**
	 * Creates the score displays, the chip column, the action row and the settings button on
	 * tableLayout, then builds the three panels. It depends on scale and on the options that
	 * getOption has already loaded.
	 */
	public void buildTable() {
		Context context = this.getContext();

		betDisplay = new NumberDisplay(context, scale);
		betDisplay.setDigit(2);
		betDisplay.setValue(0);

		bankDisplay = new NumberDisplay(context, scale);
		bankDisplay.setDigit(2);
		bankDisplay.setValue(0);

		scoreDisplay = new NumberDisplay(context, scale);
		scoreDisplay.setDigit(3);
		scoreDisplay.setValue(0);

		handDisplay = new NumberDisplay(context, scale);
		handDisplay.setDigit(2);
		handDisplay.setValue(0);

		winsDisplay = new NumberDisplay(context, scale);
		winsDisplay.setDigit(3);
		winsDisplay.setValue(0);

		moneyDisplay = new NumberDisplay(context, scale);
		moneyDisplay.setDigit(6);
		moneyDisplay.setValue(0);
		
		// Each chip is 186 by 174 units, so the chip rows below step down by exactly 174 units
		// (30, 204, 378, 552, 726) and touch edge to edge.
		int buttonWidth = (int) (186.0 * scale);
		int buttonHeight = (int) (174.0 * scale);
		int chipX = (int) (135.0 * scale);

		bet100Button = new ToggleButton(context);
		bet100Button.setImages(ResourceIds.bet100Button, ResourceIds.bet100Button, ResourceIds.bet100ButtonOn);
		bet100Button.setOnClickListener(bet100Listener);
		// Chips run from 100 at the top down to 1 at the bottom, all at base x 135.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, chipX,
				(int) (30.0 * scale));
		tableLayout.addView(bet100Button, params);

		bet50Button = new ToggleButton(context);
		bet50Button.setImages(ResourceIds.bet50Button, ResourceIds.bet50Button, ResourceIds.bet50ButtonOn);
		bet50Button.setOnClickListener(bet50Listener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, chipX,
				(int) (204.0 * scale));
		tableLayout.addView(bet50Button, params);

		bet10Button = new ToggleButton(context);
		bet10Button.setImages(ResourceIds.bet10Button, ResourceIds.bet10Button, ResourceIds.bet10ButtonOn);
		bet10Button.setOnClickListener(bet10Listener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, chipX,
				(int) (378.0 * scale));
		tableLayout.addView(bet10Button, params);

		bet5Button = new ToggleButton(context);
		bet5Button.setImages(ResourceIds.bet5Button, ResourceIds.bet5Button, ResourceIds.bet5ButtonOn);
		bet5Button.setOnClickListener(bet5Listener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, chipX,
				(int) (552.0 * scale));
		tableLayout.addView(bet5Button, params);

		bet1Button = new ToggleButton(context);
		bet1Button.setImages(ResourceIds.bet1Button, ResourceIds.bet1Button, ResourceIds.bet1ButtonOn);
		bet1Button.setOnClickListener(bet1Listener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, chipX,
				(int) (726.0 * scale));
		tableLayout.addView(bet1Button, params);

		// The action buttons share one row at base y 1122 and are 285 by 321 units. Hit and stand
		// are 303 units apart, while double, split and deal are 300 apart.
		buttonWidth = (int) (285.0 * scale);
		buttonHeight = (int) (321.0 * scale);
		int rowY = (int) (1122.0 * scale);

		hitButton = new ActionButton(context);
		hitButton.setImages(ResourceIds.hitButton, ResourceIds.hitButton, ResourceIds.hitButtonDisabled);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, (int) (336.0 * scale),
				rowY);
		tableLayout.addView(hitButton, params);
		// Hit, stand, double and split start disabled; only deal is enabled, so the first move on
		// a new table is a deal.
		hitButton.setState(false);
		hitButton.setOnClickListener(hitListener);

		standButton = new ActionButton(context);
		standButton.setImages(ResourceIds.standButton, ResourceIds.standButton, ResourceIds.standButtonDisabled);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, (int) (639.0 * scale),
				rowY);
		tableLayout.addView(standButton, params);
		standButton.setState(false);
		standButton.setOnClickListener(standListener);

		doubleButton = new ActionButton(context);
		doubleButton.setImages(ResourceIds.doubleButton, ResourceIds.doubleButton, ResourceIds.doubleButtonDisabled);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, (int) (1482.0 * scale),
				rowY);
		tableLayout.addView(doubleButton, params);
		doubleButton.setState(false);
		doubleButton.setOnClickListener(doubleListener);

		splitButton = new ActionButton(context);
		splitButton.setImages(ResourceIds.splitButton, ResourceIds.splitButton, ResourceIds.splitButtonDisabled);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, (int) (1782.0 * scale),
				rowY);
		tableLayout.addView(splitButton, params);
		splitButton.setState(false);
		splitButton.setOnClickListener(splitListener);

		dealButton = new ActionButton(context);
		dealButton.setImages(ResourceIds.dealButton, ResourceIds.dealButton, ResourceIds.dealButtonDisabled);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, (int) (2082.0 * scale),
				rowY);
		tableLayout.addView(dealButton, params);
		dealButton.setState(true);
		dealButton.setOnClickListener(dealListener);

		// The settings button takes the action-button size and sits at the left end of the same
		// row.
		settingsButton = new IconButton(context);
		settingsButton.setStateImages(ResourceIds.settingsButton, ResourceIds.settingsButton, ResourceIds.settingsButton);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, (int) (30.0 * scale), rowY);
		tableLayout.addView(settingsButton, params);
		settingsButton.setOnClickListener(openSettingsListener);

		// The panels must be built before the next two lines, because soundToggle and
		// vibrationToggle are created in buildSettingsPanel and would still be null otherwise.
		buildSettingsPanel();
		buildTilePanel();
		buildRulesPanel();

		soundToggle.setState(soundOn);
		vibrationToggle.setState(vibrationOn);
		
		// Highlights the chip that matches the loaded betAmount.
		refreshBetButtons();
	}

	/**
	 * The settings panel holds the sound and vibration toggles plus buttons that open the tile
	 * panel, open the web activity and quit. All five are 1110 by 210 units and sit at base x 600.
	 */
	public void buildSettingsPanel() {
		settingsPanel = new AbsoluteLayout(hostContext);
		settingsPanel.setBackgroundResource(ResourceIds.panelBackground);

		IconButton closeButton = new IconButton(hostContext);
		closeButton.setImages(ResourceIds.closeButton, ResourceIds.closeButton);
		closeButton.setOnClickListener(closeSettingsListener);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (216.0 * scale),
				(int) (216.0 * scale), (int) (1842.0 * scale),
				(int) (1230.0 * scale));
		settingsPanel.addView(closeButton, params);

		// The five rows sit 195 units apart, from y 285 down to y 1065.
		int buttonWidth = (int) (1110.0 * scale);
		int buttonHeight = (int) (210.0 * scale);
		int buttonX = (int) (600.0 * scale);

		soundToggle = new ToggleButton(hostContext);
		soundToggle.setImages(ResourceIds.soundButton, ResourceIds.soundButton, ResourceIds.soundButtonOn);
		soundToggle.setOnClickListener(soundToggleListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (285.0 * scale));
		settingsPanel.addView(soundToggle, params);

		vibrationToggle = new ToggleButton(hostContext);
		vibrationToggle.setImages(ResourceIds.vibrationButton, ResourceIds.vibrationButton, ResourceIds.vibrationButtonOn);
		vibrationToggle.setOnClickListener(vibrationToggleListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (480.0 * scale));
		settingsPanel.addView(vibrationToggle, params);

		// One local variable is reused for the three plain buttons; the panel keeps each one as a
		// child, so the field-free reference is all that is needed.
		IconButton ii;
		ii = new IconButton(hostContext);
		ii.setImages(ResourceIds.tileButton, ResourceIds.tileButton);
		ii.setOnClickListener(openTilePanelListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (675 * scale));
		settingsPanel.addView(ii, params);

		ii = new IconButton(hostContext);
		ii.setImages(ResourceIds.webButton, ResourceIds.webButton);
		ii.setOnClickListener(webLinkListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (870 * scale));
		settingsPanel.addView(ii, params);

		ii = new IconButton(hostContext);
		ii.setImages(ResourceIds.quitButton, ResourceIds.quitButton);
		ii.setOnClickListener(quitListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (1065 * scale));
		settingsPanel.addView(ii, params);
	}

	/**
	 * The tile panel offers two buttons that call setTileMode(1) and setTileMode(2).
	 */
	public void buildTilePanel() {
		tilePanel = new AbsoluteLayout(hostContext);
		tilePanel.setBackgroundResource(ResourceIds.panelBackground);

		IconButton closeButton = new IconButton(hostContext);
		closeButton.setImages(ResourceIds.closeButton, ResourceIds.closeButton);
		closeButton.setOnClickListener(closeTilePanelListener);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (216.0 * scale),
				(int) (216.0 * scale), (int) (1842.0 * scale),
				(int) (96.0 * scale));
		tilePanel.addView(closeButton, params);

		int buttonWidth = (int) (600.0 * scale);
		int buttonHeight = (int) (360.0 * scale);
		int buttonX = (int) (900.0 * scale);

		IconButton ii;
		ii = new IconButton(hostContext);
		ii.setImages(ResourceIds.tile1Button, ResourceIds.tile1Button);
		ii.setOnClickListener(tileOneListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (345 * scale));
		tilePanel.addView(ii, params);

		ii = new IconButton(hostContext);
		ii.setImages(ResourceIds.tile2Button, ResourceIds.tile2Button);
		ii.setOnClickListener(tileTwoListener);
		params = new AbsoluteLayout.LayoutParams(buttonWidth, buttonHeight, buttonX, (int) (795 * scale));
		tilePanel.addView(ii, params);

	}

	// Activity
	public ZBlackjack gameActivity = null;

	/**
	 * The drawing view created in initBoardView; the bet and action listeners reach the game state
	 * through its game field.
	 */
	public GameView boardView = null;

	/**
	 * The starting value is replaced by getScale in the constructor before any view is sized.
	 */
	double scale = 2.0;

	/**
	 * These defaults are overwritten by getOption before any widget reads them.
	 */
	public boolean soundOn = true;
	public boolean vibrationOn = false;
	public int tileMode = 0;

	public int betAmount = 100;
	public int bankAmount = 100000;

	/**
	 * Both are static, so every instance shares them, and each call to setActivity replaces them.
	 */
	public static SoundPlayer soundManager;
	public static Vibrator vibrator;

	/**
	 * Must run once after the constructor. It assigns gameActivity, creates the sound and
	 * vibration services, loads options, builds the board and the table, and then sets up the ad
	 * banner and the two screen animations.
	 */
	public void setActivity(ZBlackjack ctx) {
		gameActivity = ctx;
		soundManager = new SoundPlayer(this.getContext());
		vibrator  = (Vibrator)gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// getOption must come before initBoardView, because buildTable and setTileMode read
		// soundOn, vibrationOn, betAmount and tileMode.
		getOption();
		initBoardView();

		MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {					
			}
		});
		
		// SMART_BANNER sizes the ad to the screen width. adListener hides the splash image once an
		// ad has loaded.
		adView = new AdView(gameActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		adView.setAdListener(adListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The container centers the banner horizontally inside a strip that is BASE_WIDTH by 240
		// units.
		adContainer = new LinearLayout(this.getContext());
		adContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		adContainer.addView(adView, new LinearLayout.LayoutParams(
				(int) (Constants.BASE_WIDTH * scale), (int) (240.0 * scale)));
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		// Added after splashImage, so the banner sits above the splash in drawing order and covers
		// it once an ad appears.
		tableLayout.addView(adContainer, params);

		// fillAfter keeps each animation's last frame on screen after it ends; the listeners
		// attached to both animations take no action.
		showAnimation = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.transitionEnter);
		showAnimation.setFillAfter(true);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		hideAnimation = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.hideExit);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

	}

	public int pendingAdCount = 0;

	public AdView adView = null;

	/**
	 * Set by getScale and used by getScreen. The "max" values are always the longer screen side
	 * and the "min" values the shorter one, whatever the current orientation.
	 */
	int maxSideBase;
	int minSideBase;
	int minScreenPx;
	int maxScreenPx;
	int screenOffsetX;
	int screenOffsetY;

	/**
	 * Chooses one uniform scale so that the base layout, BASE_WIDTH by BASE_HEIGHT units, fits the
	 * screen. BASE_WIDTH is matched to the long side and BASE_HEIGHT to the short side.
	 */
	public void getScale() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);

		int widthPixels = outMetrics.widthPixels;
		int heightPixels = outMetrics.heightPixels;
		// Sorting the two sides makes the result the same in portrait and in landscape.
		if (widthPixels < heightPixels) {
			minScreenPx = widthPixels;
			maxScreenPx = heightPixels;
		} else {
			minScreenPx = heightPixels;
			maxScreenPx = widthPixels;
		}

		minSideBase = minScreenPx;
		maxSideBase = maxScreenPx;

		double widthRatio = maxSideBase * 1.0 / Constants.BASE_WIDTH;
		double heightRatio = minSideBase * 1.0 / Constants.BASE_HEIGHT;

		// Fit the base layout into the screen using the smaller ratio
		if (widthRatio <= heightRatio) {
			// For example, a width ratio of 0.5 and a height ratio of 0.6 give a scale of 0.5; the
			// layout then fills the long side and leaves bars on the short side. A tie also takes
			// this branch, and scaledToHeight stays false.
			scale = widthRatio;
		} else {
			scale = heightRatio;
			scaledToHeight = true;
		}
	}

	/**
	 * Computes the offsets that center the scaled layout on the screen. It depends on the scale
	 * and screen sizes that getScale has already set.
	 */
	public void getScreen() {
		int newHeight = (int) (Constants.BASE_HEIGHT * scale);
		int newWidth = (int) (Constants.BASE_WIDTH * scale);

		// For example, a long side of 2000 px and a scaled width of 1800 px give an offset of 100.
		// With odd leftovers, integer division drops the half pixel.
		screenOffsetX = (maxSideBase - newWidth) / 2;
		screenOffsetY = (minSideBase - newHeight) / 2;
	}

	/**
	 * Creates the GameView and shares it with the activity, lays the splash image across the top,
	 * builds the table and panels, prepares the paints, and applies the saved tile mode.
	 */
	public void initBoardView() {

		boardView = new GameView(this.getContext(), scale);
		boardView.setMain(this);
		// The activity and this view now hold the same GameView, so the callbacks into the
		// activity can reach it.
		gameActivity.gameView = boardView;

		// The splash fills the banner area, 210 units tall, until adListener hides it.
		splashImage = new ImageView(this.getContext());
		splashImage.setBackgroundResource(ResourceIds.adBackground);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (Constants.BASE_WIDTH * scale),
				(int) (210.0 * scale), 0, 0);
		tableLayout.addView(splashImage, params);

		buildTable();

		// Runs after buildTable, so the paints are prepared once all the table widgets exist.
		boardView.initPaints();

		// Loads the saved table background; this also renders the board and notifies the activity
		// through updateBoardView.
		setTileMode(tileMode);

	}

	/**
	 * Loads the table background at the current scale, redraws the board, stores the mode, and
	 * tells the activity. Only mode 2 picks the second background; 1, 3, 4 or any other value
	 * picks the first.
	 */
	public void setTileMode(int m) {
		// Any mode other than 2 uses the first table background
		if (m != 2) {
			Resources res = boardView.getResources();
			boardView.background = BitmapLoader.loadScaled(res,
					ResourceIds.tableBackground1, scale);
		} else {
			Resources res = boardView.getResources();
			boardView.background = BitmapLoader.loadScaled(res,
					ResourceIds.tableBackground2, scale);
		}
		// Renders before tileMode is updated. Because of this, anything that render reads through
		// this view still sees the previous mode.
		boardView.render();
		tileMode = m;

		// The activity's onTileModeChanged runs after tileMode holds the new value.
		this.updateBoardView();
	}

	/**
	 * Called from the constructor. getScale must run before getScreen, because the offsets and the
	 * tableLayout size both depend on scale.
	 */
	public void setScreen(Context context) {
		getScale();
		getScreen();

		tableLayout = new AbsoluteLayout(context);

		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int) (Constants.BASE_WIDTH * scale), (int) (Constants.BASE_HEIGHT * scale),
				screenOffsetX, screenOffsetY);

		// tableLayout is the only direct child. Every widget is placed in it with absolute, scaled
		// coordinates.
		this.addView(tableLayout, layoutParams);

	}

	public LinearLayout adContainer;
	/**
	 * Set while the settings panel is open, so that openSettingsListener ignores repeat taps. It
	 * is cleared by closeSettingsListener and tileOneListener.
	 */
	public boolean actionBusy = false;

	/**
	 * Builds only the centered black container and the empty tableLayout; setActivity must be
	 * called next, before any listener can run.
	 */
	public GameScreenView(Context context) {
		super(context);
		hostContext = context;
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.BLACK);
		setScreen(context);

	}

	/**
	 * A tap is ignored while actionBusy is set. Otherwise the click sound plays when sound is on,
	 * the flag is set, and the settings panel slides in.
	 */
	public OnClickListener openSettingsListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			if (actionBusy)
				return;

			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			actionBusy = true;
			showSettingsPanel();
		}
	};

	/**
	 * Clears actionBusy so that the settings button works again, and starts the panel's exit
	 * animation.
	 */
	public OnClickListener closeSettingsListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			actionBusy = false;
			hideSettingsPanel();
		}
	};

	public OnClickListener openRulesListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			showRulesPanel();
		}
	};

	public OnClickListener closeRulesListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			hideRulesPanel();
		}
	};

	public OnClickListener closeTilePanelListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			hideTilePanel();
		}
	};
	
	/**
	 * Selects the first table background, clears actionBusy, and closes the tile panel.
	 */
	public OnClickListener tileOneListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn) 
				soundManager.play(SoundPlayer.clickSound);
			
			actionBusy = false;
			setTileMode(1);
			hideTilePanel();
		}
	};
	
	public OnClickListener tileTwoListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn) 
				soundManager.play(SoundPlayer.clickSound);
			setTileMode(2);
			hideTilePanel();
		}
	};

	/**
	 * setTileMode sends modes 3 and 4 to the first table background.
	 */
	public OnClickListener tileThreeListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn) 
				soundManager.play(SoundPlayer.clickSound);
			setTileMode(3);
			hideTilePanel();
		}
	};

	public OnClickListener tileFourListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn) 
				soundManager.play(SoundPlayer.clickSound);
			setTileMode(4);
			hideTilePanel();
		}
	};

	/**
	 * Only onAdLoaded acts; it hides the splash image so that the loaded banner replaces it.
	 */
	AdListener adListener = new AdListener() {

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdOpened() {

		}

		@Override
		public void onAdLoaded() {
			splashImage.setVisibility(INVISIBLE);
		}
	};

	/**
	 * The click sound plays before the flag flips, so it is heard even when sound is being
	 * switched off. The activity is then notified of the change.
	 */
	public OnClickListener soundToggleListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			soundManager.play(SoundPlayer.clickSound);
			soundOn = !soundOn;
			soundToggle.setState(soundOn);

			gameActivity.onSoundChanged();
		}
	};

	/**
	 * The toggle vibrates for 50 ms only when vibration has just been switched on, which gives
	 * feedback in the new state.
	 */
	public OnClickListener vibrationToggleListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			vibrationOn = !vibrationOn;
			vibrationToggle.setState(vibrationOn);

			if (vibrationOn) {
				vibrator.vibrate(50);
			}

			gameActivity.onVibrationChanged();
		}
	};

	public OnClickListener openTilePanelListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			showTilePanel();
		}
	};

	/**
	 * Opens a web activity chosen by the device language, with the click sound first when sound is
	 * on.
	 */
	public OnClickListener webLinkListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			Intent i;
			Locale current = getResources().getConfiguration().locale;
			String language = current.getLanguage();

			// getLanguage gives the lower-case language code, so any Korean locale goes to
			// WebG_KActivity and every other locale goes to WebG_EActivity.
			if (language.equals("ko")) {
				i = new Intent(getContext(), WebG_KActivity.class);
			} else {
				i = new Intent(getContext(), WebG_EActivity.class);
			}
			gameActivity.startActivity(i);
			// Replaces the default activity change with this app's enter and exit animations.
			gameActivity.overridePendingTransition(AnimationIds.transitionEnter,
					AnimationIds.transitionExit);
		}
	};

	/**
	 * Leaves it to the activity to decide how quitting is handled.
	 */
	public OnClickListener quitListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			gameActivity.onQuitPressed();
		}
	};

	/**
	 * Adds the tile panel to tableLayout at full base size and slides it in on top of the other
	 * widgets.
	 */
	public void showTilePanel() {
		// hideTilePanel detaches tilePanel only when its exit animation ends, so it may still be
		// attached here; the enter animation then takes the exit's place.
		if (tilePanel.getParent() == null)
		tableLayout.addView(tilePanel, new AbsoluteLayout.LayoutParams(

		(int) (Constants.BASE_WIDTH * scale), (int) (Constants.BASE_HEIGHT * scale),
				0, 0));

		Animation animation1 = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.panelEnter);
		// fillAfter keeps the panel at its final entered position once the animation stops.
		animation1.setFillAfter(true);
		tilePanel.bringToFront();
		tilePanel.startAnimation(animation1);
	}

	/**
	 * Slides the tile panel out and detaches it from tableLayout only when the animation ends.
	 */
	public void hideTilePanel() {
		Animation animation1 = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.panelExit);
		animation1.setFillAfter(true);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				tableLayout.removeView(tilePanel);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		tilePanel.startAnimation(animation1);
	}

	/**
	 * Adds the rules panel at full base size, raises it above the other widgets, and plays the
	 * panel enter animation.
	 */
	public void showRulesPanel() {
		// rulesPanel is detached only in hideRulesPanel's animation end, so it must not be shown
		// again before then.
		tableLayout.addView(rulesPanel, new AbsoluteLayout.LayoutParams(

		(int) (Constants.BASE_WIDTH * scale), (int) (Constants.BASE_HEIGHT * scale),
				0, 0));

		Animation animation1 = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.panelEnter);
		animation1.setFillAfter(true);
		rulesPanel.bringToFront();
		rulesPanel.startAnimation(animation1);
	}

	public void hideRulesPanel() {
		Animation animation1 = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.panelExit);
		animation1.setFillAfter(true);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				tableLayout.removeView(rulesPanel);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		rulesPanel.startAnimation(animation1);

	}

	/**
	 * The action row and the settings button are hidden while the panel is open, and
	 * hideSettingsPanel makes them visible again.
	 */
	public void showSettingsPanel() {
		settingsButton.setVisibility(INVISIBLE);
		hitButton.setVisibility(INVISIBLE);
		standButton.setVisibility(INVISIBLE);
		doubleButton.setVisibility(INVISIBLE);
		splitButton.setVisibility(INVISIBLE);
		dealButton.setVisibility(INVISIBLE);

		// As with the tile panel, settingsPanel leaves tableLayout only when the settings exit
		// animation ends.
		if (settingsPanel.getParent() == null)
		tableLayout.addView(settingsPanel, new AbsoluteLayout.LayoutParams(

		(int) (Constants.BASE_WIDTH * scale), (int) (Constants.BASE_HEIGHT * scale),
				0, 0));

		Animation animation1 = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.settingsEnter);
		animation1.setFillAfter(true);
		settingsPanel.bringToFront();
		settingsPanel.startAnimation(animation1);

	}

	/**
	 * The buttons reappear at once, while the panel is only removed when its exit animation
	 * finishes.
	 */
	public void hideSettingsPanel() {
		settingsButton.setVisibility(VISIBLE);
		hitButton.setVisibility(VISIBLE);
		standButton.setVisibility(VISIBLE);
		doubleButton.setVisibility(VISIBLE);
		splitButton.setVisibility(VISIBLE);
		dealButton.setVisibility(VISIBLE);

		Animation animation1 = AnimationUtils.loadAnimation(hostContext,
				AnimationIds.settingsExit);
		animation1.setFillAfter(true);

		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {

				tableLayout.removeView(settingsPanel);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		settingsPanel.startAnimation(animation1);

	}

	/**
	 * Each chip listener follows the same steps with its own amount. It stores the amount in
	 * betAmount and in the game's bet, tells the activity, and moves the highlight to this chip.
	 */
	public OnClickListener bet100Listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			betAmount = 100;
			boardView.game.bet = betAmount;
			gameActivity.onBetChanged();

			refreshBetButtons();
		}
	};

	public OnClickListener bet50Listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			betAmount = 50;
			boardView.game.bet = betAmount;
			gameActivity.onBetChanged();

			refreshBetButtons();
		}
	};

	public OnClickListener bet10Listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			betAmount = 10;
			boardView.game.bet = betAmount;
			gameActivity.onBetChanged();

			refreshBetButtons();
		}
	};

	public OnClickListener bet5Listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			betAmount = 5;
			boardView.game.bet = betAmount;
			gameActivity.onBetChanged();

			refreshBetButtons();
		}
	};

	public OnClickListener bet1Listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (soundOn)
				soundManager.play(SoundPlayer.clickSound);
			betAmount = 1;
			boardView.game.bet = betAmount;
			gameActivity.onBetChanged();

			refreshBetButtons();
		}
	};

	/**
	 * The action buttons vibrate for 50 ms when vibration is on and play no click sound; the move
	 * itself is handled by boardView.game.
	 */
	public OnClickListener dealListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (vibrationOn) {
				vibrator.vibrate(50);
			}
			boardView.game.deal();
		}
	};

	public OnClickListener splitListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (vibrationOn) {
				vibrator.vibrate(50);
			}
			boardView.game.split();
		}
	};

	public OnClickListener doubleListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (vibrationOn) {
				vibrator.vibrate(50);
			}
			boardView.game.doubleDown();
		}
	};

	public OnClickListener standListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (vibrationOn) {
				vibrator.vibrate(50);
			}
			boardView.game.stand();
		}
	};

	public OnClickListener hitListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (vibrationOn) {
				vibrator.vibrate(50);
			}
			boardView.game.hit();
		}
	};

	/**
	 * Turns every chip off and then turns on the one equal to betAmount. A value outside 1, 5, 10,
	 * 50 and 100, such as a stored BET_MONEY of 25, leaves no chip highlighted.
	 */
	public void refreshBetButtons() {
		bet1Button.setState(false);
		bet5Button.setState(false);
		bet10Button.setState(false);
		bet50Button.setState(false);
		bet100Button.setState(false);

		if (betAmount == 1)
			bet1Button.setState(true);

		if (betAmount == 5)
			bet5Button.setState(true);

		if (betAmount == 10)
			bet10Button.setState(true);

		if (betAmount == 50)
			bet50Button.setState(true);

		if (betAmount == 100)
			bet100Button.setState(true);
	}

	/**
	 * Forwards to the activity; setTileMode calls it after every change of background.
	 */
	public void updateBoardView() {
		gameActivity.onTileModeChanged();
	}


}
