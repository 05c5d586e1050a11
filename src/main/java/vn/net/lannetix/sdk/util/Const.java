package vn.net.lannetix.sdk.util;

public class Const {
	/**
	 * Every endpoint is BASE plus a relative path, so changing BASE moves them all. The .html
	 * entries are pages, and the entries under api/ are service paths.
	 */
	public static class URL {
		public static final String BASE = "https://sdk.sdkhost.example:8080/AppServer/";

		/**
		 * Four tracking endpoints: app install, app open, and CCU activate and deactivate.
		 */
		public static final String TRACK_INSTALL = BASE + "api/track/app/install";
		public static final String TRACK_OPEN = BASE + "api/track/app/open";
		public static final String TRACK_CCU_ACTIVE = BASE + "api/track/ccu/active";
		public static final String TRACK_CCU_DEACTIVATE = BASE + "api/track/ccu/deactivate";

		public static final String API_PLAYNOW = BASE + "api/playnow";

		public static final String API_CONNECT_FACEBOOK = BASE + "api/connect/facebook";
		public static final String API_CONNECT_GOOGLE = BASE + "api/connect/google";

		public static final String API_LOGIN = BASE + "api/login";
		public static final String API_PAYMENT_CARD = BASE + "api/payment/card/send";

		public static final String VIEW_LOGIN = BASE + "login.html";
		public static final String VIEW_LOGIN_MLOOK = BASE + "login-mlook.html";
		/**
		 * Holds five %s slots, for app_id, username, login_id, server_id and connect in that
		 * order, so it needs five arguments when formatted.
		 */
		public static final String VIEW_PAYCARD_FORMAT = BASE + "paycard.html?app_id=%s&username=%s&login_id=%s&server_id=%s&connect=%s";
		/**
		 * Takes the same five arguments in the same order as the paycard page format.
		 */
		public static final String API_PAYMENT_FORMAT = BASE + "api/payment?app_id=%s&username=%s&login_id=%s&server_id=%s&connect=%s";

		public static final String API_LOGIN_MLOOK = BASE + "api/login-mlook";
		public static final String API_LOGIN_FACEBOOK = BASE + "api/login-social/facebook";
		public static final String API_LOGIN_GOOGLE = BASE + "api/login-social/google";
		public static final String API_PURCHASE_ITEM = BASE + "api/purchase/item";
		public static final String API_LOGOUT = BASE + "api/logout";
	}

	/**
	 * Each link is PREFIX plus a name. Only the two input entries end in a slash, so text
	 * following them is part of a longer link.
	 */
	public static class VProtocol {
		public static final String PREFIX = "vmesdk://";
		public static final String RELOAD = PREFIX + "reload";
		public static final String BACK = PREFIX + "back";
		public static final String CLOSE = PREFIX + "close";
		public static final String PLAYNOW = PREFIX + "playnow";
		public static final String LOGIN_FACEBOOK = PREFIX + "login-facebook";
		public static final String LOGIN_GOOGLE = PREFIX + "login-google";
		public static final String PAYMENT_CARD_INPUT = PREFIX + "payment/card/input/";
		public static final String LOGIN_MLOOK_INPUT = PREFIX + "login-mlook/input/";
		public static final String CONNECT_FACEBOOK = PREFIX + "connect-facebook";
		public static final String CONNECT_GOOGLE = PREFIX + "connect-google";	
	}

	/**
	 * Fixed Vietnamese texts for connect, login, purchase and payment outcomes. Each TRYAGAINPLS
	 * variant repeats its base text and adds a further clause.
	 */
	public class Msg {
		public static final String CONNECT_FAIL = "Kết nối Tài khoản thất bại";
		public static final String CONNECT_SUCCESS = "Kết nối Tài khoản thành công";
		public static final String LOGIN_FAIL = "Đăng nhập thất bại";

		public static final String CONNECT_FAIL_TRYAGAINPLS = "Kết nối Tài khoản thất bại, vui lòng thử lại sau";
		public static final String LOGIN_FAIL_TRYAGAINPLS = "Đăng nhập thất bại, vui lòng thử lại sau";
		public static final String FB_LOGIN_FAIL_TRYAGAINPLS = "Đăng nhập Facebook thất bại, vui lòng thử lại sau";
		public static final String PURCHASE_ITEM_FAIL_TRYAGAINPLS = "Giao dịch thất bại, vui lòng thử lại sau";
		public static final String PAYMENT_FAIL_TRYAGAINPLS = "Thanh toán thất bại, vui lòng thử lại sau";
	}

	/**
	 * Each of these keys except ANDROID is spelled like a Device field, and DeviceUtils.get relies
	 * on that pairing when copying from the map. APP_TOKEN, APP_ID and FACEBOOK_APP_ID are never
	 * put by DeviceUtils itself and reach the map only through AppProps.
	 */
	public static final String APP_TOKEN = "app_token";
	public static final String IMEI = "imei";
	public static final String MAIL = "mail";
	public static final String PHONE = "phone";
	public static final String OS = "os";
	public static final String OS_VERSION = "os_version";
	public static final String BRAND = "brand";
	public static final String MODEL = "model";
	/**
	 * These three make up AppProps.REFERRER_CAN_OVERRIDE, so renaming them changes which referrer
	 * keys may overwrite properties.
	 */
	public static final String DISTRIBUTOR = "distributor";
	public static final String REFCODE = "refcode";
	public static final String INSTALL_SRC = "install_src";
	public static final String FACEBOOK_APP_ID = "facebook_app_id";
	public static final String APP_NAME = "app_name";
	public static final String APP_PACKAGE = "app_package";
	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String APP_VERSION_NAME = "app_version_name";

	/**
	 * A value, not a key: DeviceUtils stores it under OS.
	 */
	public static final String ANDROID = "android";
	public static final String DEVICE_ID = "device_id";
	public static final String MANUFACTURER = "manufacturer";
	public static final String DIMENSION = "dimension";
	public static final String DIAGONAL = "diagonal";
	public static final String APP_ID = "app_id";
	
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String TIME = "time";
	public static final String TOKEN = "token";
	public static final String CLIENT_TOKEN = "client_token";
	public static final String ACTION = "action";
	public static final String ACTION_PLAYNOW = "action_playnow";
	public static final String DEVICE = "device";

	public static final String USER_AUTH_INFO = "user_auth_info";
	public static final String SERI = "seri";
	public static final String TELCO = "telco";
	public static final String PIN = "pin";
	public static final String CARD = "card";
	
	public static final String LOGIN = "login";
	public static final String PLAYNOW = "playnow";
	public static final String FACEBOOK_USER = "facebook_user";
	public static final String CONNECT = "connect";
	
	public static final String USERNAME = "username";
	public static final String LOGIN_ID = "login_id";
	public static final String OTHER = "other";
	
	/**
	 * The intent extra FacebookLoginActivity reads into pickType and passes on with the Facebook
	 * user JSON.
	 */
	public static final String PICK_TYPE = "pick_type";

	public static final String ORDER_ID = "order_id";
	public static final String SERVER_ID = "server_id";
	public static final String ITEM_ID = "item_id";
	public static final String ITEM_NAME = "item_name";
	public static final String RECEIVED_AMOUNT = "received_amount";
}
