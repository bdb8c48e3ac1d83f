/*
 * Hashes the first signing certificate with MD5 into lowercase hex and logs it. It then compares
 * the hash with the sign_md5 setting from PropertyUtil and finishes the activity on a mismatch.
 */
package com.norvofen.union.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.norvofen.union.platform.NorvofenAdapter;

import java.security.MessageDigest;

/**
 * Signing check: logs the MD5 of the app's signing certificate and, when the settings name a
 * "sign_md5" that differs, finishes the activity.
 */
public class SignTool {
	private static final String TAG = "SignTool";
	// 签名校验
	public static void ProcessSign(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				NorvofenAdapter.ShowLog(TAG, "没有签名证书");
				return;
			}
			// Only the first certificate is hashed.
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder md5 = new StringBuilder();
			for (byte b : digest) {
				md5.append(String.format("%02x", b & 0xff));
			}
			NorvofenAdapter.ShowLog(TAG, "签名MD5: " + md5);
			String expected = PropertyUtil.getConfig(activity, "sign_md5", "");
			// An unset or empty setting skips the check; the comparison ignores case, so an
			// uppercase setting still matches.
			if (!expected.equals("") && !expected.equalsIgnoreCase(md5.toString())) {
				Log.e(TAG, "签名不一致, 需要: " + expected + " 实际: " + md5);
				activity.finish();
			}
		} catch (Exception e) {
			// Any exception is logged, and the activity keeps running.
			Log.e(TAG, "签名校验异常", e);
		}
	}
}
