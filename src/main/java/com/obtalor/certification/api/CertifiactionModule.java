/*
 * Chooses who performs real-name certification and reduces the outcome to (certified, user name,
 * age) for CertifiactionAPI. The channel adapter does it when it claims the feature. Otherwise the
 * built-in LTCertifiactionManager flow runs if OPEN_CERTIFICATION is on. The channel path also
 * stores name and age in CertificationInfo and uploads a record. showCertificationUI opens the
 * certification dialog on the UI thread.
 */
package com.obtalor.certification.api;

import android.app.Activity;

import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.anti.sdk.Anti_SDK;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.dialog.CertificationDialogV2;
import com.obtalor.certification.listener.Action2;
import com.obtalor.certification.listener.Action3;
import com.obtalor.certification.listener.Action4;
import com.obtalor.certification.listener.CertificationCallback;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.GHandler;
import com.obtalor.certification.utils.LTCertifiactionManager;
import com.obtalor.certification.utils.PreventAddiction;
import com.obtalor.certification.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 执行业务逻辑
 *
 *
 */
public class CertifiactionModule {
	
	// 实名认证
	public static void initCertificationModule(final Activity activity, boolean isAutoLogin, final Action3<Boolean,String,Integer> callback) {
		Clog.e("initCertificationModule");
		// Needs an adapter registered through Anti_SDK.Init first; the channel branch returns
		// without starting the built-in flow.
		if(Anti_Adapter.Instance().ChannelHave_RealName()){
			Clog.i("渠道实名认证");
			Anti_Adapter.Instance()._ShowChannel_RealName(new CertificationCallback(){

				@Override
				public void onFail(Object obj) {
					if(callback != null){
						callback.onResult(false, "", 0);
					}
				}

				@Override
				public void OnSuccess(Object obj) {
					// Age stays 0 when "age" is missing or not numeric, because optInt falls back
					// to its default. A string such as {"age":"16"} still yields 16.
					String userName = "";
					int age = 0;
					try {
						// A null obj throws here. For example, after a JSON error in the adapter
						// the result is reported as not certified.
						JSONObject jo = new JSONObject(obj.toString());
						userName = jo.optString("username", "");
						age = jo.optInt("age", 0);

						CertificationInfo.Instance.username = userName;
						CertificationInfo.Instance.userage = age;

						HashMap<String,String> params = new HashMap<String,String>();
						params.put("plat", Anti_SDK.platName);
						params.put("openId", userName);
						params.put("age", age+"");
						params.put("username", userName);
						params.put("time", Utils.gettime());

						// Any exception up to and including the upload reports failure, and the
						// return skips the success callback.
						Utils.uploadCerdata(params);
					} catch (Exception e) {
						e.printStackTrace();
						if(callback != null){
							callback.onResult(false, "", 0);
						}
						return;
					}

					if(callback != null){
						callback.onResult(true, userName, age);
					}

				}
			});

			return;
		}
		
		// When off, callback is never invoked, so initPreventAddiction does not run.
		if (!CertifiactionConfig.OPEN_CERTIFICATION) {
			Clog.i("实名参数关闭");
			return;
		}
		
		Clog.i("星云实名认证");
		LTCertifiactionManager.doLTCertifiactionLogic(activity, isAutoLogin,
				new Action4<Boolean,Boolean,String,Integer>() {

					public void onResult(Boolean isCertifited, Boolean isQuickReg, String account, Integer age) {
						
						if (isCertifited) {// 成功标识
							if (callback != null) {
								callback.onResult(true, account, age);
							}

						} else {

							// An uncertified result with an age still counts as success, e.g.
							// (false, false, "a", 15) becomes (true, "a", 15).
							if (age>0) {// 有年龄信息 算实名成功
								if (callback != null) {
									callback.onResult(true, account, age);
								}
							}else {
								if (callback != null) {
									callback.onResult(false, null, 0);
								}
							}
						}
					}
				});
	}

	
	public static void showCertificationUI(final Action2<Boolean,Integer> callback) {

		GHandler.runUIThread(new Runnable() {
			public void run() {
	
				
				int buttonNum = 1;
		
				// The close icon (buttonNum 2) shows only when the current user's time is not used
				// up and the close button is enabled.
				if (!PreventAddiction.isCurrentUserTimeUsed() && CertifiactionConfig.showcolsebutton) {
					buttonNum = 2;
				}
				
				
				
				CertificationDialogV2 dialog = new CertificationDialogV2(
						CertifiactionConfig.getActivity(), buttonNum,"",
						callback);// 切换实名认证dialog，需要修改这里
					dialog.show();
				
			}
		});
	}
}
