package com.ralderia.module.sharedreview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.Preferences;

/**
 * Edits the reviewer's identity for shared reviews: the reviewer ID and email, kept in preferences
 * section "ShareReviewModule" (keys ReviewerID and ReviewEmail). OK stores both and tells the
 * listener, with the id this dialog was made with.
 */
public class ShareReviewDialog {
	private static final String SECTION = "ShareReviewModule";

	/** Hears that the identity was stored. */
	public interface OnIdentityChangedListener {
		void onChanged(int id);
	}

	private final AlertDialog dialog;
	private final EditText idText;
	private final EditText emailText;
	private OnIdentityChangedListener listener;

	public ShareReviewDialog(Activity activity, final int id) {
		idText = new EditText(activity);
		idText.setSingleLine();
		idText.setHint(R.string.setting_reviewer_id);
		emailText = new EditText(activity);
		emailText.setSingleLine();
		emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailText.setHint(R.string.setting_reviewer_email);
		LinearLayout fields = new LinearLayout(activity);
		fields.setOrientation(LinearLayout.VERTICAL);
		fields.setPadding(32, 16, 32, 0);
		fields.addView(idText);
		fields.addView(emailText);
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.rv_sharereview_identity_dgtitle)
				.setView(fields)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Preferences prefs = AppContext.getInstance().getPreferences();
						prefs.putString(SECTION, "ReviewerID", idText.getText().toString().trim());
						prefs.putString(SECTION, "ReviewEmail", emailText.getText().toString().trim());
						if (listener != null) {
							listener.onChanged(id);
						}
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}

	/** Fills the fields from the stored identity. */
	public void refresh() {
		Preferences prefs = AppContext.getInstance().getPreferences();
		idText.setText(prefs.getString(SECTION, "ReviewerID", ""));
		emailText.setText(prefs.getString(SECTION, "ReviewEmail", ""));
	}

	public void setOnIdentityChangedListener(OnIdentityChangedListener listener) {
		this.listener = listener;
	}
}
