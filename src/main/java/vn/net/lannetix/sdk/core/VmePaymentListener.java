/*
 * Callback that a payment flow calls with the server's payment response.
 */
package vn.net.lannetix.sdk.core;

import vn.net.lannetix.sdk.object.PaymentResponse;

public interface VmePaymentListener extends VmeSDKListener {
	void onPaymentSuccess(PaymentResponse paymentResponse);
}
