/*
 * Carries a card payment's telco, seri and pin as public fields; Jackson ignores unknown JSON
 * properties for this type.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Card {
	public String telco;
	
	public String seri;
	
	public String pin;

	public Card(String telco, String seri, String pin) {
		this.telco = telco;
		this.seri = seri;
		this.pin = pin;
	}
}
