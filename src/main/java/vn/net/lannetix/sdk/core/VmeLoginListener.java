/*
 * Callback that a login flow calls with the signed-in user when it succeeds.
 */
package vn.net.lannetix.sdk.core;

import vn.net.lannetix.sdk.object.User;

public interface VmeLoginListener extends VmeSDKListener {
	void onLoginSuccess(User user);
}
