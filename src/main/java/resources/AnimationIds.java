/*
 * Collects the transition, panel and settings enter and exit animation resource ids under short
 * names in one place.
 */
package resources;

import com.weltedor.blackjackxd2.R;

public class AnimationIds
{
	public static final int transitionEnter = R.anim.transition_enter;
	public static final int transitionExit = R.anim.transition_exit;
	public static final int hideExit = R.anim.hide_exit;
	public static final int panelEnter = R.anim.panel_enter;
	public static final int panelExit = R.anim.panel_exit;
	public static final int settingsEnter = R.anim.settings_enter;
	public static final int settingsExit = R.anim.settings_exit;
}
