package com.facebook;

/** Stand-in for the Facebook SDK's session states (a sign-in service, not rebuilt). */
public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED;
	}
}
