/*
 * Serves as the account page and, once loadModule has run, as the AccountManager instance the rest
 * of the app reaches. loadHomeModule builds the title bar and a vertical panel holding the state
 * line and the sign-in and settings buttons. The toolbar and content getters return null until it
 * has run. The state line is rewritten on activation and on every account change AccountManager
 * reports, so a sign-in or a dropped token shows at once.
 */
package com.ralderia.module.connectpdf.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.AppModule;
import com.ralderia.home.HomeModule;
import com.ralderia.home.setting.SettingModule;

/**
 * The account page, the first home page: shows who is signed in and offers the sign-in.
 */
public class AccountModule extends AccountManager implements AppModule, HomeModule {
	private TextView titleView;
	private LinearLayout contentView;
	private TextView userText;

	@Override
	public boolean loadModule() {
		// AccountManager.getInstance() returns null until this runs, so the sign-in screen and the
		// review code depend on this module being loaded first.
		instance = this;
		AppContext.getInstance().getMainManager().registerModule(this);
		return true;
	}

	@Override
	public boolean unloadModule() {
		AppContext.getInstance().getMainManager().unregisterModule(this);
		return true;
	}

	@Override
	public String getName() {
		return "foxitaccount";
	}

	@Override
	public boolean isNewVersion() {
		return false;
	}

	@Override
	public String getTag() {
		return "HM_FOXITACCOUNT";
	}

	@Override
	public View getTopToolbar(Context context) {
		return titleView;
	}

	@Override
	public View getContentView(Context context) {
		return contentView;
	}

	@Override
	public boolean onWillDestroy() {
		return false;
	}

	@Override
	public void loadHomeModule(final Context context) {
		titleView = new TextView(context);
		titleView.setText(R.string.account_title);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(context.getResources().getColor(R.color.ui_color_blue_ff179cd8));
		titleView.setPadding(32, 32, 32, 32);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setPadding(32, 32, 32, 32);
		userText = new TextView(context);
		contentView.addView(userText);
		Button signIn = new Button(context);
		signIn.setText(R.string.account_sign_in);
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes no callback, so onLoginFinished has nothing to report; the page learns of
				// a sign-in through onAccountChanged instead. The cast needs the home context to
				// be an Activity.
				login((Activity) context, null);
			}
		});
		contentView.addView(signIn);
		Button settings = new Button(context);
		settings.setId(R.id.account_settings);
		settings.setText(R.string.setting);
		// The settings module is looked up by name at click time and cast, so it must be
		// registered as "setting".
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SettingModule) AppContext.getInstance().getModuleByName("setting")).openSettings();
			}
		});
		contentView.addView(settings);
		refresh();
	}

	@Override
	public void unloadHomeModule(Context context) {
	}

	@Override
	public void onActivated() {
		refresh();
	}

	@Override
	public void onDeactivated() {
	}

	@Override
	protected void onAccountChanged() {
		refresh();
	}

	private void refresh() {
		// userText is null until loadHomeModule has run, yet signIn or checkLoginState can report
		// an account change before then.
		if (userText != null) {
			userText.setText(isLoggedOut() ? userText.getContext().getString(R.string.account_signed_out)
					: userText.getContext().getString(R.string.account_signed_in, getUserName()));
		}
	}

	/** Shows the account page again. */
	public void handleBackKey() {
		AppContext.getInstance().getMainManager().showModule(this);
	}
}
