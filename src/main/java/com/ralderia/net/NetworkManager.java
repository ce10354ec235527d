package com.ralderia.net;

import android.os.Handler;

import com.ralderia.app.util.ClickUtil;
import com.ralderia.module.connectpdf.account.AccountManager;
import com.ralderia.service.VipService;

/**
 * Requests to the app's web services, made off the main thread; the answers come back through a
 * Handler.
 */
public class NetworkManager {
	public static final int VIP = 10000;
	public static final int NOT_VIP = 10001;
	/** Not VIP because the check failed; the message's obj says why. */
	public static final int VIP_CHECK_FAILED = 10002;
	private static final NetworkManager instance = new NetworkManager();

	public static NetworkManager getInstance() {
		return instance;
	}

	/** Asks whether the user of the sign-in token (the signed-in account's when empty) is VIP. */
	public void checkVip(final Handler handler, final String token) {
		final String userToken = ClickUtil.isEmpty(token) ? AccountManager.getInstance().getToken() : token;
		new Thread() {
			@Override
			public void run() {
				int answer = VipService.check(userToken);
				if (answer == VIP || answer == NOT_VIP) {
					handler.obtainMessage(answer).sendToTarget();
				} else {
					handler.obtainMessage(VIP_CHECK_FAILED, "sign-in not valid").sendToTarget();
				}
			}
		}.start();
	}
}
