package com.ralderia.module.connectpdf.account;

import android.app.Activity;
import android.content.Intent;

import com.ralderia.app.AppContext;
import com.ralderia.app.Preferences;
import com.ralderia.app.common.ResultCallback;
import com.ralderia.app.common.TaskCallback;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.service.SignInService;

/**
 * The signed-in account: its user, token and VIP state, kept in preferences section "Account".
 */
public class AccountManager {
	private static final String SECTION = "Account";
	protected static AccountManager instance;
	private TaskCallback<Void, Void, Void> loginCallback;

	/** The registered account, the "foxitaccount" module. */
	public static AccountManager getInstance() {
		return instance;
	}

	private Preferences prefs() {
		return AppContext.getInstance().getPreferences();
	}

	public String getToken() {
		return prefs().getString(SECTION, "token", "");
	}

	public String getUserId() {
		return prefs().getString(SECTION, "userId", "");
	}

	public String getUserName() {
		return prefs().getString(SECTION, "userName", "");
	}

	public boolean isLoggedOut() {
		return ClickUtil.isEmpty(getToken());
	}

	public boolean isVip() {
		return prefs().getBoolean(SECTION, "vip", false);
	}

	public void setVip(boolean vip) {
		prefs().putBoolean(SECTION, "vip", vip);
	}

	public String getVipTip() {
		return prefs().getString(SECTION, "vipTip", "");
	}

	public void setVipTip(String tip) {
		prefs().putString(SECTION, "vipTip", tip);
	}

	/** Opens the sign-in screen; the callback hears whether the user signed in there. */
	public void login(Activity activity, TaskCallback<Void, Void, Void> callback) {
		loginCallback = callback;
		activity.startActivity(new Intent(activity, VipLoginActivity.class));
	}

	/** Signs in with the service; false when it refuses. */
	public boolean signIn(String user, String password) {
		String[] account = SignInService.signIn(user, password);
		if (account == null) {
			return false;
		}
		if (!account[0].equals(getUserId())) {
			clearVip();
		}
		prefs().putString(SECTION, "userName", user);
		prefs().putString(SECTION, "userId", account[0]);
		prefs().putString(SECTION, "token", account[1]);
		onAccountChanged();
		return true;
	}

	/** Called when the sign-in screen is left. */
	void onLoginFinished() {
		TaskCallback<Void, Void, Void> callback = loginCallback;
		loginCallback = null;
		if (callback != null) {
			callback.onResult(!isLoggedOut(), null, null, null);
		}
	}

	/**
	 * Asks the service whether the stored token is still valid; the user id comes with success. A
	 * token the service no longer knows is dropped, so the user is signed out.
	 */
	public void checkLoginState(ResultCallback<String, String, String> callback) {
		String userId = SignInService.check(getToken());
		if (userId == null && !isLoggedOut()) {
			prefs().putString(SECTION, "token", "");
			clearVip();
			onAccountChanged();
		}
		callback.onResult(userId != null, userId, null, null);
	}

	/** The VIP state belongs to the user it was checked for; another user's is checked anew. */
	private void clearVip() {
		setVip(false);
		setVipTip("");
	}

	protected void onAccountChanged() {
	}
}
