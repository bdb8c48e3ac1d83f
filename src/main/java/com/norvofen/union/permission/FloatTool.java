package com.norvofen.union.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norvofen.union.platform.NorvofenAdapter;

/**
 * Opens the system's overlay-permission page for this package when the app may not draw over
 * other apps yet.
 */
public class FloatTool {
	private static final String TAG = "FloatTool";
	private static final int REQUEST_CODE = 7302;// 悬浮权限请求码
	// 申请悬浮权限
	public static void RequestOverlayPermission(Activity activity) {
		if (!Settings.canDrawOverlays(activity)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}
	// 悬浮权限设置页返回
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		if (requestCode == REQUEST_CODE) {
			NorvofenAdapter.ShowLog(TAG, "悬浮权限" + (Settings.canDrawOverlays(activity) ? "已授予" : "未授予"));
		}
	}
}
