/*
 * Abstract hook a host channel implements to supply its own real-name check and anti-addiction
 * handling. Anti_SDK.Init stores one instance in the shared static slot. The certification modules
 * then ask it whether the channel handles each step itself.
 */
package com.obtalor.anti.sdk;

import com.obtalor.certification.listener.CertificationCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Anti_Adapter {

	private static Anti_Adapter _instance = null;
	
	public Anti_Adapter(){
	
	}
	
	public static Anti_Adapter Instance(){
		return _instance;
	}
	
	public static void SetInstance(Anti_Adapter iAnti_Adapter) {
		_instance = iAnti_Adapter;
	}
	
	abstract public boolean ChannelHave_RealName();
	
	abstract public void ShowChannel_RealName();
	
	/**
	 * Installs a bridge in Anti_SDK.antiCall before asking the channel to show its UI, so an
	 * answer arriving through Anti_SDK.SetChannelUserInfo finds it even if the channel replies at
	 * once. An empty or "0" age, or an empty id, reports failure; otherwise the values go out as
	 * JSON keys "age" and "username".
	 */
	public void _ShowChannel_RealName(final CertificationCallback callback) {

		Anti_CallBackR call = new Anti_CallBackR() {

			@Override
			public void F(String astr_UserAge, String astr_UserID) {

				Anti_SDK.showText(Anti_SDK.TAG + "渠道实名验证回调信息：" + " age:" + astr_UserAge + ", userId:" + astr_UserID);

				if(astr_UserAge == null || astr_UserAge.equals("") || astr_UserAge.equals("0")
						|| astr_UserID == null || astr_UserID.equals("")){
					if(callback != null){
						callback.onFail(null);
					}
				}
				else {
					try {
						JSONObject jo = new JSONObject();
						jo.put("age", astr_UserAge);
						jo.put("username", astr_UserID);
						if(callback != null){
							callback.OnSuccess(jo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(callback != null){
							callback.OnSuccess(null);
						}
					}
				}
			}

		};

		Anti_SDK.antiCall = call;

		ShowChannel_RealName();
	}
	
	
	abstract public boolean ChannelHave_PreventAddition();
	
	abstract public void DoChannel_PreventAddition(int iAnti_UserAge, String iAnti_UserId, boolean iAnti_IsGuest);
}
