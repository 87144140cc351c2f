/*
 * Holds the GameView it was built with and nothing else.
 */
package p1;

import com.weltedor.blackjackxd2.GameView;

public class InputHandler
{
	GameView view;

	public InputHandler(GameView view)
	{
		this.view = view;
	}
}
