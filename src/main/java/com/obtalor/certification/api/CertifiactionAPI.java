/*
 * Static entry point for the certification flow. initCertification stores the activity, loads
 * holiday data and runs doCertification on the UI thread, whose result feeds initPreventAddiction.
 * Users aged 18 or more stop PreventAddiction; others go to PreventAddictionModule. onLoginResult
 * is an alternate entry that applies server switches before starting the same flow; once it has
 * started the flow, later calls return immediately through isModuleInitialize. doBillingPayment
 * and addGamePrice pass spending checks and totals to CertificationLimit.
 */
package com.obtalor.certification.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.limit.CertificationLimit;
import com.obtalor.certification.listener.Action;
import com.obtalor.certification.listener.Action3;
import com.obtalor.certification.listener.CertificationTipsListener;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.GHandler;
import com.obtalor.certification.utils.LTCertifiactionManager;
import com.obtalor.certification.utils.PreventAddiction;
import com.obtalor.certification.utils.Utils;

/**
 * 实名认证逻辑API
 * 
 *
 */ 
public class CertifiactionAPI {

	/**
	 * Read by initCertification as the last login user when online, so setUserId has to run first.
	 */
	public static String muserId = Utils.getRandomString(8);// 登录用户id
	private static boolean isModuleInitialize = false;// 是否初始化完成了

	public static boolean isqzlogin = true;

	// 初始化实名认证
	public static void initCertification(Activity activity) {
		Clog.e("initCertificationSDk");
		CertifiactionConfig.setActivity(activity);
		Utils.getHolidaydata();
		GHandler.runUIThread(new Runnable() {
			public void run() {
				// Online mode saves muserId as the last login user and runs without auto-login;
				// offline mode runs with auto-login on.
				if (CertifiactionConfig.is_online) {
					LTCertifiactionManager.setLastLoginUser(activity, muserId);
					doCertification(false);
				} else {
					doCertification(true);
				}

			}
		});
	}

	public static void doCertification(boolean isAutoLogin) {

		CertifiactionModule.initCertificationModule(CertifiactionConfig
				.getActivity(), isAutoLogin, new Action3<Boolean, String, Integer>() {

			@Override
			public void onResult(Boolean isCertifited, String userId, Integer age) {
				Clog.i("实名结果: " + isCertifited + ", "
						+ userId + ", " + age);
				Activity activity = CertifiactionConfig.getActivity();
				// A false certification becomes isGuest true. For example, a channel failure
				// (false, "", 0) arrives as a guest aged 0, which is under 18, so
				// prevent-addiction starts.
				CertifiactionAPI.initPreventAddiction(activity, userId, !isCertifited, age);
			}
		});
	}

	// 记录实名结果，成年人停止防沉迷，否则初始化防沉迷
	public static void initPreventAddiction(Activity activity, String userName, boolean isGuest, int age) {
		CertifiactionConfig.setActivity(activity);
		CertificationInfo.Instance.isCertification = !isGuest;
		CertificationInfo.Instance.userage = age;
		CertificationInfo.Instance.username = userName;
		Clog.i("当前账号返回的年龄：" + CertificationInfo.Instance.userage);
		Clog.i("当前账号返回的用户名：" + CertificationInfo.Instance.username);
		// 18 is the adult threshold; an age of 17, or 0 when unknown, keeps prevent-addiction
		// running.
		if (age >= 18) {
			PreventAddiction.stop();
		} else {
			PreventAddictionModule.initPreventAddiction(userName, isGuest, age);
		}
	}

	
	//登陆设置的玩家id
	public static void setUserId(String user){
		muserId = user;
	}
	
		//登陆设置的在线参数 true or flase
	
		public static void setonlineModel(boolean isonline){
			CertifiactionConfig.is_online = isonline;
		}
	
	
	/**
	 * Writes the same two switches that onLoginResult sets.
	 */
	public static void setServerParms(boolean show_prevent_addication, boolean isclosephonebtn) {
		CertifiactionConfig.OPEN_PREVENT_ADDICATION = show_prevent_addication;
		CertifiactionConfig.showcolsebutton = isclosephonebtn;
	}
	
	//接收参数在解析相关参数
	public static void setPreventAddicationParms(String jsonparms){
		CertifiactionConfig.AnalyticParms(jsonparms);
	}
	
	
	// 外部可调用接口
	
	// 返回qzlogin
	public static  boolean getLoginParams() {
		return isqzlogin;
	}

	//登录结果处理：设置用户id、防沉迷开关、关闭按钮、手机绑定及qzlogin参数后初始化实名认证
    public static void onLoginResult(final Activity activity, boolean isCheckpre, final String userid, final boolean show_prevent_addication ,final boolean isclosephonebtn ,final boolean isclosephonelogin,final boolean qzlogin, final Action<Boolean> callback) {
        // 已经登陆，还继续调用 onLoginResult ->无效
        if (CertifiactionAPI.isModuleInitialize){
            return;
        }
        CertifiactionConfig.setActivity(activity);

        boolean isCheckCerifion = isCheckpre && LTCertifiactionManager.checkLocalCertifiaction(activity);
        // Proceeds when userid is non-empty, or when isCheckpre is set and the local certification
        // check passes. Only an empty id without local certification shows the blocking dialog.
        if ( !(TextUtils.isEmpty(userid) && (!isCheckCerifion)) ) {
            // Marks the flow as started so that later onLoginResult calls return at the first
            // check.
            CertifiactionAPI.isModuleInitialize = true;
            CertifiactionAPI.setUserId(userid);
            CertifiactionAPI.isqzlogin = qzlogin;
            CertifiactionConfig.showcolsebutton = isclosephonebtn;
            CertifiactionConfig.OPEN_PREVENT_ADDICATION = show_prevent_addication;
            Clog.i("开关控制参数 isqzlogin="+isqzlogin+"_showcolsebutton="
                    + CertifiactionConfig.showcolsebutton+"_opem_prevevt_addication="
                    + CertifiactionConfig.OPEN_PREVENT_ADDICATION);
            CertifiactionConfig.setClosePhoneBind( isclosephonelogin);
            CertifiactionAPI.initCertification(activity);

        } else {

            // The dialog is built on the UI thread; callback receives false only when its button
            // is pressed.
            GHandler.runUIThread(new Runnable() {

                public void run() {
                    new android.app.AlertDialog.Builder(activity).setTitle("")
                            .setMessage("您还没有进行实名认证，游戏需要实名认证后才能进行,请重启游戏后完证生认证.")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // 回调不能登录
                                            if (callback != null) {
                                                callback.onResult(false);
                                            }
                                        }
                                    }).show();


                }
            });

        }
    }

	// 点击充值、计费 如果不需要调用此接口，可以注释
	public static void doBillingPayment(float price,
			CertificationTipsListener mcallback) {
		// 监测计费金额
		CertificationLimit.getInstance(CertifiactionConfig.getActivity())
				.dobillingpayment(price, mcallback);

	}
	
	
	// 点击支付功能 如果不需要调用此接口，可以注释

	public static void addGamePrice(String user, float price) {
		// 统计游戏金额
		if (CertifiactionConfig.OPEN_PREVENT_ADDICATION) {
			// Amounts are cast to int, dropping fractions, e.g. 6.99 is recorded as 6. Nothing is
			// recorded while prevent-addiction is off.
			CertificationLimit.getInstance(CertifiactionConfig.getActivity())
					.addTodayPrice(user, (int) price);
			CertificationLimit.getInstance(CertifiactionConfig.getActivity())
					.addMonthPrice(user, (int) price);
		}
	}
	
	
	// 外部可调用接口end

}
