/*
 * Callback that the logout flow calls once it has run its steps.
 */
package vn.net.lannetix.sdk.core;

public interface VmeLogoutListener extends VmeSDKListener {
	void onLogoutSuccess();
}
