package com.obtalor.certification.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IDCardUtil {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * Checks an 18-character ID number: 17 digits, a real birth date at 6..14 that is not in the
	 * future, and the check character. Returns "yes" when valid, else the reason.
	 */
	public static String IDCardValidate(String id) {
		if (id == null || id.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = id.charAt(i);
			if (c < '0' || c > '9') {
				return "身份证号码前17位应为数字";
			}
			sum += (c - '0') * WEIGHTS[i];
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(id.substring(6, 14));
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (birthday.after(new Date())) {
			return "身份证生日不在有效范围";
		}
		char check = Character.toUpperCase(id.charAt(17));
		if (check != CHECK_CODES.charAt(sum % 11)) {
			return "身份证校验码无效";
		}
		return "yes";
	}
}
