/*
 * Marker type shared by every SDK callback, letting tasks and views hold any of them.
 */
package vn.net.lannetix.sdk.core;

public interface VmeSDKListener {

}
