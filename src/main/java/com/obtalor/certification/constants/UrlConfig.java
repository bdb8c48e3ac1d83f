package com.obtalor.certification.constants;

/**
 * Addresses of the certification server. The base comes from the system property
 * certification.host, read once when the class is first used.
 */
public class UrlConfig {
	public static final String HOST = System.getProperty("certification.host", "http://localhost:8090");

	// 实名认证
	public static final String URL_GET_SFCARD = HOST + "/cert";
	// 账号实名状态
	public static final String URL_CHECK_STATUS = HOST + "/status";
	// 渠道实名信息上传
	public static final String URL_UPLOAD_CERDATA = HOST + "/upload";
	// 快速注册
	public static final String URL_QUICK_REG = HOST + "/quickreg";
	// 节假日
	public static final String URL_GET_HOLIDAY = HOST + "/holiday";
}
