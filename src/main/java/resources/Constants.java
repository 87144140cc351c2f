/*
 * Shared numbers for the layout, card images and hand capacity, plus the name of the preference
 * file.
 */
package resources;

public class Constants
{
	/**
	 * The preferences file that the activity writes and the tests read directly.
	 */
	public static final String PREFS_NAME = "BlackjackPrefs";
	/**
	 * The base layout is an 800 x 480 design times 3. Every position in the views is a base-layout
	 * unit times the screen's scale.
	 */
	public static final int BASE_WIDTH = 2400;
	public static final int BASE_HEIGHT = 1440;
	/**
	 * viewWidth and viewHeight alias the base size, so the two pairs always agree.
	 */
	public static final int viewWidth = BASE_WIDTH;
	public static final int viewHeight = BASE_HEIGHT;
	// Faces 0 to 51 (handle = suit * 13 + rank, rank 0 the ace), the back at 52 and a spare back.
	public static final int cardImageCount = 54;
	public static final int cardBackIndex = 52;
	// The eleven lowest cards already make 21, so a twelfth always busts.
	public static final int maxHandCards = 12;
}
