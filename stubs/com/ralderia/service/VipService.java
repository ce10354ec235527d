// Stand-in for the VIP membership service, which is not part of this app.
package com.ralderia.service;

import java.util.HashSet;

/**
 * Stand-in for the VIP check service, which is not part of this app. Answers whether the user of a
 * sign-in token is VIP: 10000 VIP, 10001 not VIP, -1 for a token
 * that is not signed in. Nobody is VIP unless a test makes them so with setVip.
 */
public class VipService {
	private static final HashSet<String> vipUsers = new HashSet<String>();

	public static synchronized int check(String token) {
		String userId = SignInService.check(token);
		if (userId == null) {
			return -1;
		}
		return vipUsers.contains(userId) ? 10000 : 10001;
	}

	/** For tests only. */
	public static synchronized void setVip(String userId, boolean vip) {
		if (vip) {
			vipUsers.add(userId);
		} else {
			vipUsers.remove(userId);
		}
	}
}
