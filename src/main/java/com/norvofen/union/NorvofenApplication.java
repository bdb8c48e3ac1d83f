/*
 * Extends the QuickSdk application and installs crash capture after its startup.
 */
package com.norvofen.union;

import com.quicksdk.QuickSdkApplication;

public class NorvofenApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.CatchException(this);// 安装捕获异常
	}
}
