/*
 * Callback that a purchase flow calls with the server's purchase-item response.
 */
package vn.net.lannetix.sdk.core;

import vn.net.lannetix.sdk.object.PurchaseItemResponse;

public interface VmePurchaseItemListener extends VmeSDKListener {
	void onPurchaseItemSuccess(PurchaseItemResponse purchaseItemResponse);
}
