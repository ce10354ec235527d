/*
 * Robolectric tests of the account page and the sign-in flow. startHome clears a first-open
 * preference and starts MainActivity. login asks AccountManager to sign in and builds the
 * VipLoginActivity that request started, and signIn fills that screen's form and clicks its
 * button. The callback given to login writes its outcome into loginResult, which the tests read
 * only after they have driven the sign-in screen through its lifecycle.
 */
package com.ralderia.module.connectpdf.account;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.common.PrefKeys;
import com.ralderia.app.common.TaskCallback;
import com.ralderia.home.imp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * One-element array so the anonymous callback can store its result. It stays null until the
	 * callback runs, and JUnit makes a new instance for each test, so every test starts from null.
	 */
	private final Boolean[] loginResult = new Boolean[1];

	private MainActivity startHome() {
		// Written before the activity is built, so MainActivity already sees the flag during
		// setup.
		AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String pageText(MainActivity home) {
		// Expects the current module's content to be a ViewGroup whose first child is a TextView;
		// a different layout fails here with a ClassCastException.
		View content = AppContext.getInstance().getMainManager().getCurrentModule().getContentView(home);
		return ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString();
	}

	private ActivityController<VipLoginActivity> login(MainActivity home) {
		AccountManager.getInstance().login(home, new TaskCallback<Void, Void, Void>() {
			@Override
			public void onResult(boolean success, Void a, Void b, Void c) {
				loginResult[0] = success;
			}

			@Override
			public void setTag(long tag) {
			}
		});
		// The intent AccountManager fired from home is taken from the shadow and reused, so the
		// sign-in screen gets exactly the extras the login request put on it.
		return Robolectric.buildActivity(VipLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private void signIn(VipLoginActivity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.login_user)).setText(user);
		((EditText) screen.findViewById(R.id.login_password)).setText(password);
		screen.findViewById(R.id.login_button).performClick();
		// Runs the work the click posted to the main looper, so the assertions see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheAccountPageWithNobodySignedIn() {
		MainActivity home = startHome();
		assertEquals("HM_FOXITACCOUNT", AppContext.getInstance().getMainManager().getCurrentModule().getTag());
		assertEquals(home.getString(R.string.account_signed_out), pageText(home));
	}

	@Test
	public void signingInStoresTheTokenAndShowsTheUser() {
		MainActivity home = startHome();
		ActivityController<VipLoginActivity> screen = login(home);
		// An empty user name is refused with a toast and no sign-in happens; the same screen is
		// then reused for a valid attempt.
		signIn(screen.get(), "", "secret");
		assertEquals(home.getString(R.string.account_user_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(AccountManager.getInstance().isLoggedOut());
		// The name is given with spaces around it, and the page later shows plain "alice".
		signIn(screen.get(), " alice ", "secret");
		assertTrue(screen.get().isFinishing());
		// The asserts on loginResult come after destroy, which is where the screen's result is
		// read here.
		screen.pause().stop().destroy();
		assertEquals(Boolean.TRUE, loginResult[0]);
		assertFalse(AccountManager.getInstance().getToken().isEmpty());
		assertTrue(AccountManager.getInstance().getUserId().matches("\\d+"));
		assertEquals(home.getString(R.string.account_signed_in, "alice"), pageText(home));
	}

	@Test
	public void leavingTheSignInScreenReportsFailure() {
		MainActivity home = startHome();
		// recreate is a configuration change, so the callback must still be pending afterwards;
		// only the destroy that follows reports failure.
		ActivityController<VipLoginActivity> screen = login(home).recreate(); // turned, not left
		assertNull(loginResult[0]);
		screen.pause().stop().destroy();
		assertEquals(Boolean.FALSE, loginResult[0]);
		assertTrue(AccountManager.getInstance().isLoggedOut());
	}
}
