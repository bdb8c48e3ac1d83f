package com.obtalor.certification.constants;

public class Constants {
	// today's date (yyyy-MM-dd), refreshed by CertificationLimit
	public static String DATATIME = "";
	// payment limits for the current age, set by CertificationLimit.getbillingLimitPrice
	public static int todayLimitPrice = 0;
	public static int monthLimitPrice = 0;
	// day type, set by Utils.getDayType: true on a holiday or weekend
	public static boolean isHoliday = false;
}
