/*
 * Plain carrier of device and app details with public fields; DeviceUtils.get fills it key by key
 * from its info map, and ignoreUnknown lets JSON with extra keys still bind to it.
 */
package vn.net.lannetix.sdk.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {
	/**
	 * A UUID string built by DeviceUtils.getDeviceUUID, not the raw IMEI.
	 */
	public String device_id;
	
	public String imei;
	
	public String mail;
	
	public String phone;
	
	public String os;
	
	public String os_version;
	
	public String brand;
	
	public String model;
	
	public String manufacturer;
	
	public String dimension;
	
	public String diagonal;
	
	public String app_id;
	
	public String app_token;
	
	public String distributor;
	
	public String refcode;
	
	public String install_src;
	
	public String facebook_app_id;
	
	public String app_name;
	
	public String app_package;
	
	/**
	 * The only non-String field; DeviceUtils.get sets -1 here when the version-code text is
	 * missing or not a number.
	 */
	public int app_version_code;
	
	public String app_version_name;
}
