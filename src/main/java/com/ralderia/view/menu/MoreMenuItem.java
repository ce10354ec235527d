package com.ralderia.view.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * One row of the More menu: an icon (the drawable, else the resource when not 0) and a title. A
 * disabled item is greyed and does not call its listener.
 */
public class MoreMenuItem extends TextView {
	public MoreMenuItem(Context context, int id, String title, Drawable icon, int iconRes,
			final MoreMenuItemListener listener) {
		super(context);
		setId(id);
		setText(title);
		setTextSize(16);
		setPadding(32, 24, 48, 24);
		setTextColor(new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}},
				new int[] {0xFFAAAAAA, 0xFF222222}));
		if (icon == null && iconRes != 0) {
			icon = context.getResources().getDrawable(iconRes);
		}
		setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		setCompoundDrawablePadding(16);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEnabled() && listener != null) {
					listener.onClick(MoreMenuItem.this);
				}
			}
		});
	}
}
