/*
 * Read-only result of an item purchase, with order, server, item and transaction identifiers plus
 * two amounts. The fields are private and there are only getters, so outside code can read the
 * values once they are bound but never change them.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseItemResponse {
	
	private boolean status;
	
	private String message;
	
	private String username;
	
	private String orderID;
	
	private String serverID;
	
	private String itemID;
	
	private String itemName;
	
	/**
	 * Both amounts are doubles, so fractional values are kept as sent.
	 */
	private double receivedAmount;
	
	private String transID;
	
	private double paidAmount;

	/**
	 * Named isStatus, so bean-style tools see a boolean property called status.
	 */
	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getUsername() {
		return username;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getServerID() {
		return serverID;
	}

	public String getItemID() {
		return itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public double getReceivedAmount() {
		return receivedAmount;
	}

	public String getTransID() {
		return transID;
	}

	public double getPaidAmount() {
		return paidAmount;
	}
}
