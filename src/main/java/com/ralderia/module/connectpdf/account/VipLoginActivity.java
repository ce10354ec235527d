/*
 * Builds the sign-in form in code and passes the typed name and password to AccountManager.signIn.
 * The screen finishes only when the service accepts them; otherwise a toast tells why it stays.
 * When the screen is really left, whether after success or by going back, AccountManager reports
 * the outcome to the caller of login.
 */
package com.ralderia.module.connectpdf.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.foxit.mobile.pdf.lite.R;

/**
 * The sign-in screen: user and password fields and a sign-in button.
 */
public class VipLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 32);
		final EditText user = new EditText(this);
		user.setId(R.id.login_user);
		user.setHint(R.string.account_user);
		final EditText password = new EditText(this);
		password.setId(R.id.login_password);
		password.setHint(R.string.account_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button signIn = new Button(this);
		signIn.setId(R.id.login_button);
		signIn.setText(R.string.account_sign_in);
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed and must not be empty; the password is passed exactly as
				// typed.
				String name = user.getText().toString().trim();
				if (name.isEmpty()) {
					Toast.makeText(VipLoginActivity.this, R.string.account_user_empty, Toast.LENGTH_SHORT).show();
				} else if (AccountManager.getInstance().signIn(name, password.getText().toString())) {
					finish();
				} else {
					Toast.makeText(VipLoginActivity.this, R.string.account_sign_in_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(user);
		root.addView(password);
		root.addView(signIn);
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen rebuilt for a new configuration (e.g. rotation) is not left; its successor reports.
		if (!isChangingConfigurations()) {
			// The outcome is read from the stored token, so an abandoned attempt still reports
			// success if a user was already signed in.
			AccountManager.getInstance().onLoginFinished();
		}
	}
}
