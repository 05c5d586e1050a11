/*
 * Result of a payment: a status flag and a message, readable only through getters; Jackson ignores
 * unknown JSON properties for this type.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentResponse {
	
	private boolean status;
	
	private String message;

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
