package com.ralderia.view.toolbar;

/**
 * A toolbar's parts.
 */
public interface ITB_BaseBar {
	/** Where an item or a title sits in a bar. */
	enum TB_Position {
		Position_LT, Position_CENTER, Position_RB
	}
}
