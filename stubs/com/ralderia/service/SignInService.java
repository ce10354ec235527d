package com.ralderia.service;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the account sign-in service, which is not part of this app: any non-empty user and
 * password sign in and get a new token; a user's id is a number made from the user name. Tokens
 * live as long as the process.
 */
public class SignInService {
	private static final HashMap<String, String> tokens = new HashMap<String, String>();

	/** Returns {user id, token}, or null when the user or the password is empty. */
	public static synchronized String[] signIn(String user, String password) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			return null;
		}
		String userId = String.valueOf(Math.abs(user.hashCode() % 1000000000));
		String token = UUID.randomUUID().toString();
		tokens.put(token, userId);
		return new String[]{userId, token};
	}

	/** The user id the token was given to, or null when it is not (or no longer) valid. */
	public static synchronized String check(String token) {
		return token == null ? null : tokens.get(token);
	}

	public static synchronized void expire(String token) {
		tokens.remove(token);
	}
}
