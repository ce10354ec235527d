package com.ralderia.security.rms;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.view.dialog.CommonDialog;

/**
 * Changes the RMS (rights management) credential. The RMS service is not part of this app, so this
 * is a plain prompt: the account entered becomes the RMS user in Settings (an empty entry signs out
 * with "") and is handed to the callback.
 */
public class RmsCredentialHelper {
	/** Hears the RMS user after a change; "" when signed out. */
	public interface Callback {
		void onResult(String rmsUser);
	}

	public void changeCredential(Activity activity, final Callback callback) {
		final CommonDialog dialog = new CommonDialog(activity);
		dialog.setTitle(R.string.setting_rms_prompt);
		final EditText editText = dialog.getEditText();
		editText.setText(AppContext.getInstance().getSettings().getRmsUser());
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = editText.getText().toString().trim();
				AppContext.getInstance().getSettings().setRmsUser(user);
				dialog.dismiss();
				callback.onResult(user);
			}
		});
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
