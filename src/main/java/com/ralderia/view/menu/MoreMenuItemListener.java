package com.ralderia.view.menu;

/**
 * Told when an enabled item of the More menu is tapped.
 */
public interface MoreMenuItemListener {
	void onClick(MoreMenuItem item);
}
