/*
 * Builds a device version string when the class loads and reads the Wi-Fi MAC address. It first
 * tries the wlan0 interface's hardware address as lowercase, colon-separated hex, and otherwise
 * uses WifiManager's connection info.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MacTool {
	// 设备版本信息
	public static String VersionInfo = "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
	// 获取MAC地址: wlan0 的硬件地址, 取不到时用 WifiManager 的
	public static String getMac(Context context) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			// A missing wlan0 interface or hardware address falls through to WifiManager.
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address != null) {
				StringBuilder mac = new StringBuilder();
				for (byte b : address) {
					if (mac.length() > 0) {
						mac.append(':');
					}
					// Masking with 0xff keeps negative bytes at two digits, so (byte)-85 prints as
					// "ab".
					mac.append(String.format("%02x", b & 0xff));
				}
				return mac.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
