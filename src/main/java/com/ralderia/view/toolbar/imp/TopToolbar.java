package com.ralderia.view.toolbar.imp;

import android.view.View;

import com.ralderia.view.toolbar.ITB_BaseBar;

/**
 * A page's top bar: buttons placed at its left, centre or right.
 */
public interface TopToolbar extends ITB_BaseBar {
	void setBackgroundColor(int color);

	void addItem(ToolbarButton button, TB_Position position);

	View getView();
}
