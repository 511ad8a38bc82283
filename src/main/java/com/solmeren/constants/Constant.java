package com.solmeren.constants;

/**
 * Keys of the stored user (kept in the USER_INFO preferences) and the drawer's menu colours, which
 * HomeActivity fills and SliderMenuAdapter reads.
 */
public class Constant {

	public static final String USER_INFO = "USER_INFO";

	public static final String USER_ID = "USER_ID";
	public static final String USER_FIRSTNAME = "USER_FIRSTNAME";
	public static final String USER_LASTNAME = "USER_LASTNAME";
	public static final String USER_EMAIL = "USER_EMAIL";
	public static final String USER_MOBILE = "USER_MOBILE";
	public static final String USER_STATUS = "USER_STATUS";
	public static final String USER_DEVICEID = "USER_DEVICEID";
	public static final String USER_IS_MOBILE_VERIFIED = "USER_IS_MOBILE_VARIFIED";

	public static int menuIconBgBlack;
	public static int menuIconBgBlue;
	public static int menuIconTextColorWhite;
	public static int menuIconTextColorBlue;

}
