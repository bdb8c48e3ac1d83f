/*
 * Starts anti-addiction for users who are not adults. A channel that handles it takes over and the
 * built-in switch is turned off. Otherwise, if enabled, Utils.getDayType and
 * PreventAddiction.initRecordingtime run.
 */
package com.obtalor.certification.api;

import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.PreventAddiction;
import com.obtalor.certification.utils.Utils;

class PreventAddictionModule {

	// 防沉迷模块，初始化防沉迷处理
	public static void initPreventAddiction(String userId, boolean isGuest, int age) {

		Clog.i("initPreventAddiction");

		if(Anti_Adapter.Instance().ChannelHave_PreventAddition()){
			// With the switch off, CertifiactionAPI.addGamePrice also stops recording totals.
			CertifiactionConfig.OPEN_PREVENT_ADDICATION = false;
			Anti_Adapter.Instance().DoChannel_PreventAddition(age, userId, isGuest);

		}else {
			if (!CertifiactionConfig.OPEN_PREVENT_ADDICATION) {
				Clog.i("防沉迷参数关闭");
				return;
			}

			Utils.getDayType();
			PreventAddiction.initRecordingtime();
		}
	}

}
