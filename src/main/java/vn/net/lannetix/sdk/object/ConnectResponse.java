/*
 * A LoginResponse subtype that adds no fields, so a connect reply binds to the same five login
 * fields.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectResponse extends LoginResponse {
}
