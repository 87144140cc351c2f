/*
 * Draws a card table onto an Android surface and forwards D-pad presses to a Game object. The
 * constructor fixes a scale factor that multiplies the view's fixed coordinates, its text sizes
 * and every loaded bitmap. setMain adds the view to the parent's table layout. initPaints
 * configures the paints, loads the bitmaps and then builds the Game, Animator and InputHandler, so
 * game stays null until that call. The surface callbacks switch state between stopped and running,
 * and render draws a frame only while running, layering background, deck, hands, text and moving
 * tokens, all read straight from the Game each frame.
 */
package com.weltedor.blackjackxd2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import components.BitmapLoader;
import components.SoundPlayer;

import p1.Animator;
import resources.Constants;
import p1.Game;
import p1.InputHandler;
import resources.ResourceIds;
import p1.Token;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Left at the default 0, so the stopped and running states are 0 and 1.
	 */
	static int stateStopped;
	static int stateRunning = 1;
	public int frameRate;
	/**
	 * Stays at the default 1 until the constructor replaces it. Every hard-coded position in
	 * drawScores and drawDeck, and every bitmap load, is multiplied by it.
	 */
	double scale = 1;
	public boolean drawingEnabled = true;
	/**
	 * Written by the surface callbacks; render draws only when it equals stateRunning.
	 */
	public int state = stateStopped;
	public GameScreenView main = null;
	public Game game = null;
	protected final Paint textPaint = new Paint();
	protected final Paint scorePaint = new Paint();	
	protected final Paint gridPaint = new Paint();	
	protected final Paint highlightPaint = new Paint();
	public Animator animator = null;
	public InputHandler inputHandler = null;
	public int mode = 1;
	
	public SurfaceHolder holder;
	public Resources resources;
	/**
	 * Scaled view size computed once in the constructor; setMain builds layout dimensions that
	 * match it.
	 */
	public Rect bounds;
	public Bitmap background;
	/**
	 * Indexed by the card handles stored in hands, double cards and tokens, plus
	 * Constants.cardBackIndex for face-down cards. loadBitmaps fills slots 0 to 53, so the array
	 * length must be at least 54.
	 */
	public Bitmap cardBitmaps[] = new Bitmap[Constants.cardImageCount];
	public Bitmap chipBitmaps[] = new Bitmap[10];
	Paint bitmapPaint;
	int textSize;
	int scoreTextSize;
	
	public GameView(Context context, double inScale)
	{
		super(context);
		textSize = (int) (24 * scale);
		scoreTextSize = (int) (32 * scale);
		bitmapPaint = new Paint();
	
		// The scale must be stored before bounds and the text sizes below are derived from it.
		scale = inScale;		
		bounds = new Rect(0,0, (int)(Constants.viewWidth * scale), (int)(Constants.viewHeight * scale));
		// For example, a scale of 0.5 gives 36 for textSize and 48 for scoreTextSize.
		textSize = (int) (72 * scale);
		scoreTextSize = (int) (96 * scale);
		
		// Registering this view as the holder's callback is what drives surfaceCreated and
		// surfaceDestroyed, and so the state that render checks.
		holder = getHolder();
		holder.addCallback(this);		
	
		resources = context.getResources();

		// Focus is needed for onKeyDown to receive D-pad events; setMode also requests it.
		setFocusable(true);
		setVisibility(VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// The event always falls through to super, so it is never consumed here. game must already
		// exist, which means initGame has run.
		if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
			// Each D-pad key runs its Game action only while the matching enabled flag is set, so
			// the Game decides which controls are live.
			if (game.primaryActionEnabled) {
				game.primaryAction();
			}
		}
		if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (game.secondaryActionEnabled) {
				game.secondaryAction();
			}
		}
		if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
			if (game.leftActionEnabled) {
				game.leftAction();
			}
		}
		if (keyCode==KeyEvent.KEYCODE_DPAD_UP) {
			if (game.upActionEnabled) {
				game.upAction();
			}
		}	
		if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
			if (game.downActionEnabled) {
				game.downAction();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must run before initGame and before any frame, because initGame reads main.soundOn and
	 * drawScores reads main.moneyDisplay. The view is placed at the layout's top-left with the
	 * same scaled size as bounds.
	 */
	public void setMain(GameScreenView main) {
		this.main = main;
		int width = (int) (Constants.viewWidth * scale);
		int height = (int) (Constants.viewHeight * scale);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, 
			0, 0);		
		main.tableLayout.addView(this, params);
	}
		
	public void setMode(int newMode) {
		// Requesting focus here lets the D-pad keys reach onKeyDown after a mode change.
		mode = newMode;
		requestFocus();
	}
	
	
	public void drawFrame(Canvas c)
	{	
		// Nothing is drawn until loadBitmaps has supplied the background.
		if (background == null) return;		
        	// Draw order sets the layering: later calls paint over earlier ones, so moving tokens
        	// appear above the hands and the text.
        	c.drawBitmap(background, 0, 0, bitmapPaint);        
        	drawDeck(c);
        	drawHands(c);
        	drawScores(c);
        	drawSprites(c);        				
	}

	public void drawDeck(Canvas canvas) {
			int x, y;
			// One card back is drawn per card left in the deck, each 12 scaled pixels lower than
			// the last; at scale 0.5 the tenth card (i = 9) sits 54 pixels below deckRect.top.
			for (int i = 0; i < game.deck.getCount(); i++)
			{			
				x = game.deckRect.left;
				y = game.deckRect.top + (int)(scale * 12 * i);
				canvas.drawBitmap(cardBitmaps[Constants.cardBackIndex], x, y, null);
			}
	}

	public void drawHands(Canvas canvas) {	
			int x, y, cardHandle, spacing;
			// Each hand stores card handles in order; the first value of -1 or less ends it, and
			// at most Constants.maxHandCards are drawn. Cards step right by the hand's spacing, so
			// with a spacing of 40 the third card (i = 2) is at rect.left + 80.
			spacing = game.playerHand.getSpacing();
			for (int i = 0; i < Constants.maxHandCards; i++)
			{				
				cardHandle = game.playerHand.cards[i];
				if (cardHandle <= -1) break;
				x = game.playerHand.rect.left + (i * spacing);
				y = game.playerHand.rect.top;
				canvas.drawBitmap(cardBitmaps[cardHandle], x, y, null);
			}	

			// The split hand uses the same layout; a hand whose first handle is -1 or less draws
			// nothing.
			spacing = game.splitHand.getSpacing();
			for (int i = 0; i < Constants.maxHandCards; i++)
			{
				cardHandle = game.splitHand.cards[i];
				if (cardHandle <= -1) break;
				x = game.splitHand.rect.left + (i * spacing);
				y = game.splitHand.rect.top;
				canvas.drawBitmap(cardBitmaps[cardHandle], x, y, null);
			}	

			spacing = game.dealerHand.getSpacing();
			for (int i = 0; i < Constants.maxHandCards; i++)
			{
				cardHandle = game.dealerHand.cards[i];
				if (cardHandle <= -1) break;
				x = game.dealerHand.rect.left + (i * spacing);
				y = game.dealerHand.rect.top;
				// only the dealer's first card is face up until the hand is revealed
				if (game.dealerPlaying || game.roundOver) {
					canvas.drawBitmap(cardBitmaps[cardHandle], x, y, null);
				} else 
					if (i == 0) {
						canvas.drawBitmap(cardBitmaps[cardHandle], x, y, null);
					} else {
						canvas.drawBitmap(cardBitmaps[Constants.cardBackIndex], x, y, null);
					}
			}	
	
			// A double card is drawn only when its handle is above -1, at its own rect, and stays
			// face down until doubleCardsRevealed. The split double card below shares that same
			// flag.
			if (game.doubleCard > -1) {
				x = game.doubleCardRect.left;
				y = game.doubleCardRect.top;
				if (game.doubleCardsRevealed) {
					canvas.drawBitmap(cardBitmaps[game.doubleCard], x, y, null);
				} else {
					canvas.drawBitmap(cardBitmaps[Constants.cardBackIndex], x, y, null);
				}
			}
			if (game.splitDoubleCard > -1) {
				x = game.splitDoubleCardRect.left;
				y = game.splitDoubleCardRect.top;
				if (game.doubleCardsRevealed) {
					canvas.drawBitmap(cardBitmaps[game.splitDoubleCard], x, y, null);
				} else {
					canvas.drawBitmap(cardBitmaps[Constants.cardBackIndex], x, y, null);
				}
			}
	}
	
	public void drawSprites(Canvas canvas) {
		Bitmap bitmap;
		Point point;
		// Each token is drawn at the position it reports at this moment, showing the card face or
		// the back according to faceUp.
		for (Token token : game.tokens) {
			point = token.getPosition();
			bitmap = cardBitmaps[token.faceUp ? token.cardIndex : Constants.cardBackIndex];
			canvas.drawBitmap(bitmap, point.x, point.y, null);
		}
	}

	/**
	 * Every position is a fixed coordinate multiplied by scale. The money total uses the larger
	 * scorePaint and everything else uses textPaint.
	 */
	public void drawScores(Canvas canvas) {		
		/* money */
		String thisString = "" + main.moneyDisplay.amount;
		// At scale 0.5 the money text is drawn at (975, 222).
		int x = (int)(1950 * scale);
		int y = (int)(444 * scale);		
		canvas.drawText(thisString, x, y, scorePaint);
		
		/* main hand label */
		thisString = game.playerHand.label;
		x = (int)(1065 * scale);
		y = (int)(1404 * scale);		
		canvas.drawText(thisString, x, y, this.textPaint);
		
		/* split hand label */
		thisString = game.splitHand.label;
		x = (int)(555 * scale);
		y = (int)(1176 * scale);		
		canvas.drawText(thisString, x, y, this.textPaint);
				
		/* main hand bet */
		if (game.playerBet > 0) {
			// The x start moves 36 units left for each extra digit (1002, 966, 930) so the number
			// stays roughly right-aligned; a bet of 25 at scale 0.5 is drawn at (483, 618).
			if (game.playerBet < 10) {				
				thisString = String.valueOf(game.playerBet);
				x = (int)(1002 * scale);
				y = (int)(1236 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);
			} else
			if (game.playerBet < 100) {				
				thisString = String.valueOf(game.playerBet);
				x = (int)(966 * scale);
				y = (int)(1236 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);				
			} else {				
				thisString = String.valueOf(game.playerBet);
				x = (int)(930 * scale);
				y = (int)(1236 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);
			}
			
			/* main hand score */
			if (game.playerHand.score > 0) {
				if (game.playerHand.score < 100) {
					if (game.playerHand.score < 10) {
						// single digit number display
						thisString = String.valueOf(game.playerHand.score);
						x = (int)(1002 * scale);
						y = (int)(960 * scale);		
						canvas.drawText(thisString, x, y, this.textPaint);
						
					} else {
						// double digit number display
						thisString = String.valueOf(game.playerHand.score);
						x = (int)(966 * scale);
						y = (int)(960 * scale);		
						canvas.drawText(thisString, x, y, this.textPaint);
					}					
				}				
			}
		}
		
		/* split hand bet */
		if (game.splitBet > 0) {
			// Same digit-width stepping as the main bet, shifted to the split hand's position.
			if (game.splitBet < 10) {				
				thisString = String.valueOf(game.splitBet);
				x = (int)(492 * scale);
				y = (int)(1101 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);
			} else
			if (game.splitBet < 100) {				
				thisString = String.valueOf(game.splitBet);
				x = (int)(456 * scale);
				y = (int)(1101 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);				
			} else {				
				thisString = String.valueOf(game.splitBet);
				x = (int)(420 * scale);
				y = (int)(1101 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);
			}
			
			/* split hand score */
			if (game.splitHand.score > 0) {
				if (game.splitHand.score < 100) {
					if (game.splitHand.score < 10) {
						// single digit number display
						thisString = String.valueOf(game.splitHand.score);
						x = (int)(492 * scale);
						y = (int)(825 * scale);		
						canvas.drawText(thisString, x, y, this.textPaint);
						
					} else {
						// double digit number display
						thisString = String.valueOf(game.splitHand.score);
						x = (int)(456 * scale);
						y = (int)(825 * scale);		
						canvas.drawText(thisString, x, y, this.textPaint);
					}					
				}				
			}
		}
		
		/* dealer score */
		if (game.dealerHand.score > 0) {
			if (game.dealerHand.score < 10) {				
				thisString = String.valueOf(game.dealerHand.score);
				x = (int)(981 * scale);
				y = (int)(300 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);
			} else
			if (game.dealerHand.score < 100) {				
				thisString = String.valueOf(game.dealerHand.score);
				x = (int)(948 * scale);
				y = (int)(300 * scale);		
				canvas.drawText(thisString, x, y, this.textPaint);				
			}
		}		
	}

	public void initGame() {
		// The frame rate is fixed here, and each call replaces the Game, Animator and InputHandler
		// with new ones that all receive this view.
		frameRate = 20;
		game = new Game(this, scale);
		animator = new Animator(this, 1);
		inputHandler = new InputHandler(this);
		// Reads main, so setMain must have been called first.
		if (main.soundOn) {   
			SoundPlayer.play(SoundPlayer.newGameSound);
		}
	}

	public void loadBitmaps() {	
		// The background comes from a separate loader method; setting it is what lets drawFrame
		// start drawing.
		background = BitmapLoader.loadBackgroundBitmap(resources, ResourceIds.background, scale);    
		// Each bitmap is loaded at the view's scale so it lines up with the scaled coordinates
		// used when drawing.
		chipBitmaps[0] = BitmapLoader.loadBitmap(resources, ResourceIds.chip0, scale);
		chipBitmaps[1] = BitmapLoader.loadBitmap(resources, ResourceIds.chip1, scale);
		chipBitmaps[2] = BitmapLoader.loadBitmap(resources, ResourceIds.chip2, scale);
		chipBitmaps[3] = BitmapLoader.loadBitmap(resources, ResourceIds.chip3, scale);
		chipBitmaps[4] = BitmapLoader.loadBitmap(resources, ResourceIds.chip4, scale);
		chipBitmaps[5] = BitmapLoader.loadBitmap(resources, ResourceIds.chip5, scale);
		chipBitmaps[6] = BitmapLoader.loadBitmap(resources, ResourceIds.chip6, scale);
		chipBitmaps[7] = BitmapLoader.loadBitmap(resources, ResourceIds.chip7, scale);
		chipBitmaps[8] = BitmapLoader.loadBitmap(resources, ResourceIds.chip8, scale);
		chipBitmaps[9] = BitmapLoader.loadBitmap(resources, ResourceIds.chip9, scale);
		
		// Card slots 0 to 53 are filled one by one; any handle held by a hand or token must fall
		// in this range.
		cardBitmaps[0] = BitmapLoader.loadBitmap(resources, ResourceIds.card0, scale);
		cardBitmaps[1] = BitmapLoader.loadBitmap(resources, ResourceIds.card1, scale);
		cardBitmaps[2] = BitmapLoader.loadBitmap(resources, ResourceIds.card2, scale);
		cardBitmaps[3] = BitmapLoader.loadBitmap(resources, ResourceIds.card3, scale);
		cardBitmaps[4] = BitmapLoader.loadBitmap(resources, ResourceIds.card4, scale);
		cardBitmaps[5] = BitmapLoader.loadBitmap(resources, ResourceIds.card5, scale);
		cardBitmaps[6] = BitmapLoader.loadBitmap(resources, ResourceIds.card6, scale);
		cardBitmaps[7] = BitmapLoader.loadBitmap(resources, ResourceIds.card7, scale);
		cardBitmaps[8] = BitmapLoader.loadBitmap(resources, ResourceIds.card8, scale);
		cardBitmaps[9] = BitmapLoader.loadBitmap(resources, ResourceIds.card9, scale);
		cardBitmaps[10] = BitmapLoader.loadBitmap(resources, ResourceIds.card10, scale);
		cardBitmaps[11] = BitmapLoader.loadBitmap(resources, ResourceIds.card11, scale);
		cardBitmaps[12] =  BitmapLoader.loadBitmap(resources, ResourceIds.card12, scale);
		cardBitmaps[13] =  BitmapLoader.loadBitmap(resources, ResourceIds.card13, scale);
		cardBitmaps[14] =  BitmapLoader.loadBitmap(resources, ResourceIds.card14, scale);
		cardBitmaps[15] =  BitmapLoader.loadBitmap(resources, ResourceIds.card15, scale);
		cardBitmaps[16] =  BitmapLoader.loadBitmap(resources, ResourceIds.card16, scale);
		cardBitmaps[17] =  BitmapLoader.loadBitmap(resources, ResourceIds.card17, scale);
		cardBitmaps[18] =  BitmapLoader.loadBitmap(resources, ResourceIds.card18, scale);
		cardBitmaps[19] =  BitmapLoader.loadBitmap(resources, ResourceIds.card19, scale);
		cardBitmaps[20] =  BitmapLoader.loadBitmap(resources, ResourceIds.card20, scale);
		cardBitmaps[21] =  BitmapLoader.loadBitmap(resources, ResourceIds.card21, scale);
		cardBitmaps[22] =  BitmapLoader.loadBitmap(resources, ResourceIds.card22, scale);
		cardBitmaps[23] =  BitmapLoader.loadBitmap(resources, ResourceIds.card23, scale);
		cardBitmaps[24] =  BitmapLoader.loadBitmap(resources, ResourceIds.card24, scale);
		cardBitmaps[25] =  BitmapLoader.loadBitmap(resources, ResourceIds.card25, scale);
		cardBitmaps[26] =  BitmapLoader.loadBitmap(resources, ResourceIds.card26, scale);
		cardBitmaps[27] =  BitmapLoader.loadBitmap(resources, ResourceIds.card27, scale);
		cardBitmaps[28] =  BitmapLoader.loadBitmap(resources, ResourceIds.card28, scale);
		cardBitmaps[29] =  BitmapLoader.loadBitmap(resources, ResourceIds.card29, scale);
		cardBitmaps[30] =  BitmapLoader.loadBitmap(resources, ResourceIds.card30, scale);
		cardBitmaps[31] =  BitmapLoader.loadBitmap(resources, ResourceIds.card31, scale);
		cardBitmaps[32] =  BitmapLoader.loadBitmap(resources, ResourceIds.card32, scale);
		cardBitmaps[33] =  BitmapLoader.loadBitmap(resources, ResourceIds.card33, scale);
		cardBitmaps[34] =  BitmapLoader.loadBitmap(resources, ResourceIds.card34, scale);
		cardBitmaps[35] =  BitmapLoader.loadBitmap(resources, ResourceIds.card35, scale);
		cardBitmaps[36] =  BitmapLoader.loadBitmap(resources, ResourceIds.card36, scale);
		cardBitmaps[37] =  BitmapLoader.loadBitmap(resources, ResourceIds.card37, scale);
		cardBitmaps[38] =  BitmapLoader.loadBitmap(resources, ResourceIds.card38, scale);
		cardBitmaps[39] =  BitmapLoader.loadBitmap(resources, ResourceIds.card39, scale);
		cardBitmaps[40] =  BitmapLoader.loadBitmap(resources, ResourceIds.card40, scale);
		cardBitmaps[41] =  BitmapLoader.loadBitmap(resources, ResourceIds.card41, scale);
		cardBitmaps[42] =  BitmapLoader.loadBitmap(resources, ResourceIds.card42, scale);
		cardBitmaps[43] =  BitmapLoader.loadBitmap(resources, ResourceIds.card43, scale);
		cardBitmaps[44] =  BitmapLoader.loadBitmap(resources, ResourceIds.card44, scale);
		cardBitmaps[45] =  BitmapLoader.loadBitmap(resources, ResourceIds.card45, scale);
		cardBitmaps[46] =  BitmapLoader.loadBitmap(resources, ResourceIds.card46, scale);
		cardBitmaps[47] =  BitmapLoader.loadBitmap(resources, ResourceIds.card47, scale);
		cardBitmaps[48] =  BitmapLoader.loadBitmap(resources, ResourceIds.card48, scale);
		cardBitmaps[49] =  BitmapLoader.loadBitmap(resources, ResourceIds.card49, scale);
		cardBitmaps[50] =  BitmapLoader.loadBitmap(resources, ResourceIds.card50, scale);
		cardBitmaps[51] =  BitmapLoader.loadBitmap(resources, ResourceIds.card51, scale);
		cardBitmaps[52] =  BitmapLoader.loadBitmap(resources, ResourceIds.card52, scale);
		cardBitmaps[53] =  BitmapLoader.loadBitmap(resources, ResourceIds.card53, scale);
	}

	/**
	 * Size changes are ignored; drawing uses sizes fixed at construction.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// From here on render may lock the canvas.
		state = stateRunning;		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Keeps render from locking a canvas on a surface that is gone.
		state = stateStopped;		
	}

	public void render()
	{		
        Canvas c = null;
		// Checked before locking so no canvas is requested while the surface is absent.
		if (state != stateRunning) return;
        try 
        {
             // lockCanvas can return null when the surface cannot be locked. Any exception thrown
             // while drawing is caught below and that frame is dropped.
             c = holder.lockCanvas(null);
             // Drawing holds the holder's monitor, which excludes any other code that synchronizes
             // on the same holder during the frame.
             synchronized (holder)
             {
                  drawFrame(c);                  
             }
         } catch (Exception e1) {} 
         finally 
         {
             // The canvas is posted only when it was actually locked, since unlockCanvasAndPost
             // must pair with a successful lockCanvas.
             if (c != null) {
                  holder.unlockCanvasAndPost(c);
             }
         }                      
    }

	/**
	 * Text sizes come from the constructor's scaled values, so this must follow construction. It
	 * ends by loading bitmaps and then calling initGame, so game exists only after this returns.
	 */
	public void initPaints() {
		setFocusable(true);    
	   
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);	
		bitmapPaint.setFilterBitmap(true);
	    
	    textPaint.setTextSize(textSize);
	    textPaint.setStrokeWidth(2);
	    textPaint.setAntiAlias(true);
	    // Both text paints are opaque white with the same stroke and anti-aliasing; the score
	    // paint differs only in size.
	    textPaint.setARGB(255, 255, 255, 255);
	    scorePaint.setTextSize(scoreTextSize);
	    scorePaint.setStrokeWidth(2);
	    scorePaint.setAntiAlias(true);
	    scorePaint.setARGB(255, 255, 255, 255);
	    
	    gridPaint.setStrokeWidth(2);
	    gridPaint.setStyle(Paint.Style.STROKE);
	    gridPaint.setARGB(255, 128, 128, 128);
	    
	    highlightPaint.setStrokeWidth(2);    
	    highlightPaint.setStyle(Paint.Style.STROKE);
	    highlightPaint.setARGB(255, 255, 255, 0);
	    // Bitmaps load before the game is built, and initGame needs main, so setMain must come
	    // before this call.
	    loadBitmaps();			
		initGame();
	}

}
