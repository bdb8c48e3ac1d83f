/*
 * Static facade the game calls. Init sets the user id and channel name on the certification API,
 * registers the adapter and starts certification. Later calls do nothing unless useSDK is on and
 * Init has run; CheckPay instead approves the payment in that case. CheckPay asks
 * CertificationLimit whether a payment is allowed and answers on the main thread, and
 * SubmitPaySuccess records spent amounts. SetChannelUserInfo forwards channel results to the
 * bridge the adapter installed.
 */
package com.obtalor.anti.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.listener.CertificationTipsListener;

public class Anti_SDK {

	static public boolean debugMode = false;
	static public boolean useSDK = true;// 防沉迷SDK 开关
	static public String TAG = "AntiAddictedSDK"; // log tag
	static public String platName = "";   //平台名.用于后台历史验证记录统计
	/**
	 * Set only at the end of Init when useSDK is on; it gates CheckPay, SubmitPaySuccess and
	 * SetChannelUserInfo.
	 */
	private static boolean isInit = false;
	
	static public void showText(String text) {
		
		Log.d (Anti_SDK.class.getSimpleName(), text);
	}

	/**
	 * In debugMode the id gets a "d_" prefix, e.g. "42" becomes "d_42". setUserId runs before
	 * initCertification, which saves muserId as the last login user. A null channelUnqueId keeps
	 * the previous platName.
	 */
	static public void Init(Activity activity, String channelUnqueId,String gameUserId,Anti_Adapter callback){
		if (Anti_SDK.useSDK) {
			String uid = gameUserId;
			if (debugMode) {
				uid = "d_" + gameUserId;
			}
			CertifiactionAPI.setonlineModel(true);
			CertifiactionAPI.setUserId(uid);
			if (channelUnqueId!=null) {
				platName = channelUnqueId;
			}
			Anti_Adapter.SetInstance(callback);
			CertifiactionAPI.initCertification(activity);
			showText(TAG+"--------------");
            showText(TAG+"Init()，星云防沉迷SDK  -> " + platName + " ，已初始化！");
            showText(TAG+"版本2020-03-12 14:33");
            showText(TAG+"--------------");
            isInit = true;
		}
	}

	/**
	 * Each call builds a new Handler on the main looper, so posted work runs on the UI thread.
	 */
	static Handler MainHandler(){

		return new Handler(Looper.getMainLooper());
	}

	static public void CheckPay(float price, final Anti_CallBack call){
        //支付调用
        if (Anti_SDK.useSDK && isInit) {
            showText(TAG + "CheckPay()，防沉迷检测，当前待支付金额 " + price + "元！");
            CertificationTipsListener listener = new CertificationTipsListener() {
				@Override
				public void onResult(final int result) {

					// The listener result is reposted to the main looper before the game's
					// callback runs.
					MainHandler().post(new Runnable() {
						@Override
						public void run() {

							// A result of 0 means the payment is refused (Onfail); any other value
							// means it is allowed.
							if (result == 0) {
								if(call != null){
									call.Onfail();
								}
							}
							else{
								if(call != null){
									call.OnSuccess();
								}
							}
						}
					});

				}
            };
            CertifiactionAPI.doBillingPayment(price, listener);
        }
        else{
			// With the SDK off or not initialised, every payment is allowed.
			if(call != null){
				call.OnSuccess();
			}
		}
	}

	static public void SubmitPaySuccess(String gameUserId, float price){
		if (Anti_SDK.useSDK && isInit) {
            showText(TAG + "CheckPay()，防沉迷支付成功，提交计费信息进行统计！");
            showText(TAG + "userId:" + gameUserId + "支付 -> price:" + price);
            CertifiactionAPI.addGamePrice(gameUserId, price);
		}
	}

	/**
	 * Set by Anti_Adapter._ShowChannel_RealName; while null, SetChannelUserInfo only logs.
	 */
	static public Anti_CallBackR antiCall = null;
	static public void SetChannelUserInfo(String userAge, String userId) {
		if (Anti_SDK.useSDK && isInit) {
			if (Anti_SDK.debugMode) {
				showText(TAG + " debugMode模式 -> 设置为未成年！");
				// Forces every user to be treated as a minor while debugging.
				userAge = "16"; //成年 / 未成年
			}
			showText(TAG + " SetChannelUserInfo()，防沉迷设置，添加渠道用户信息！");
			showText(TAG + " userAge:" + userAge + ", userId:" + userId);
			if (antiCall != null) {
				antiCall.F(userAge, userId);
			}
		}
    }

	static public void SetChannelUserInfo(boolean iAnti_IsAdult, String userId) {
		if (Anti_SDK.useSDK && isInit) {
			showText(TAG + " " + (iAnti_IsAdult ? "成年人" : "未成年人") + ", userId:" + userId);
			// Adults map to "20" and minors to "16", which the bridge then checks as age strings.
			SetChannelUserInfo(iAnti_IsAdult ? "20" : "16", userId);
		}
	}

	//初始化SDK后调用，游戏时间限制断开。以测试的用户监听。其他情况无效。
	static public void SetGameTime(int timeMillis) {
		if (debugMode) {
			CertifiactionConfig.SetGameTimeLimit(timeMillis);
		}
	}
}
