package com.norvofen.union.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvofen.union.platform.NorvofenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the manifest's permissions that are not granted yet. The callback's Success runs once
 * the answer is in, granted or not, so init always goes on.
 */
public class PermissionTool {
	private static final String TAG = "PermissionTool";
	private static final int REQUEST_CODE = 7301;// 权限申请请求码
	private static PermissionCallBack mCallBack = null;

	public interface PermissionCallBack {
		void Success();
	}
	// 申请权限
	public static void Request(Activity activity, PermissionCallBack callBack) {
		mCallBack = callBack;
		List<String> missing = new ArrayList<String>();
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (missing.isEmpty()) {
			NorvofenAdapter.ShowLog(TAG, "权限已全部授予");
			callBack.Success();
		} else {
			NorvofenAdapter.ShowLog(TAG, "申请权限: " + missing);
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}
	// 权限申请结果
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		for (int i = 0; i < permissions.length; i++) {
			NorvofenAdapter.ShowLog(TAG, permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " 已授予" : " 被拒绝"));
		}
		mCallBack.Success();
	}
	// Permissions are answered through onRequestPermissionsResult; no activity result is ours.
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
