package com.ralderia.view.toolbar.imp;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A toolbar button: a text, an image, or both with the image before the text.
 */
public class ToolbarButton extends TextView {
	public ToolbarButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	public void setImageResource(int resId) {
		setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
