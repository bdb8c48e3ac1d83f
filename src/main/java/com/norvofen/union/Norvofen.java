/*
 * Acts as one shared front that passes an app's login, payment, toolbar and Activity lifecycle
 * calls on to a channel adapter, which is built the first time init_process runs. init first runs
 * signature processing and any overlay or runtime permission requests set in config. init_process
 * then builds the adapter, calls its init and opens a one-shot latch, so start and resume calls
 * made before that point are run again on the main thread once the latch opens. The other
 * forwarding methods only log when there is no adapter. Static helpers read config values, device
 * identifiers and a derived device UUID, and report init progress markers through NorvofenUnity.
 */
package com.norvofen.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.fxlib.util.FAApk;
import com.norvofen.union.permission.FloatTool;
import com.norvofen.union.permission.PermissionTool;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.MacTool;
import com.norvofen.union.util.PropertyUtil;
import com.norvofen.union.util.SignTool;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class Norvofen {
	public static final String VERSION = "v2020-03-28 10.03";// SDK版本号
	private static final String TAG = "Norvofen";// 日志常量
	private static Norvofen mInstance = null;// 静态单例
	/**
	 * Only init_process counts this down, and waitForInitSuccess waits on it. It is one-shot, so
	 * it stays open for the life of this instance, even after destroy clears the adapter.
	 */
	private CountDownLatch mInitLatch = new CountDownLatch(1);// 同步器
	private Context mAppContext = null;// App上下文
	private NorvofenAdapter mAdapter = null;// 渠道接口
	
	public static boolean RequestPermission = true; 		// 自动申请权限，默认是没开启的
	public static boolean RequestFloatPermission = true; 		// 申请悬浮权限
	public static boolean ShowLog = true; 					// 日志输出到LogCat
	public Activity activityInstance = null;
	/**
	 * A preset uuid; when it is non-empty, getUuid returns it unchanged instead of deriving one.
	 */
	public static String defaultUuid = "";// 预存uuid
	// 构造函数
	private Norvofen() {
	}
	// 单例
	public static Norvofen getInstance() {
		// Creates the instance on first use. destroy clears it, so the next call after destroy
		// returns a new object with no adapter and a closed latch.
		if (mInstance == null) {
			mInstance = new Norvofen();
		}
		return mInstance;
	}
	// 显示logo
	public void startLogo(Activity activity, final LogoCallBack callback) {
		startLogo(activity,callback,null);
	}
	
	/**
	 * Reads the logo name, background colour and duration from config, and a non-empty
	 * logo_showtime argument replaces the configured duration. endLogo is reached either after the
	 * delay, or at once when a value is missing or unparsable, the drawable is not found, or the
	 * time is not positive.
	 */
	public void startLogo(Activity activity, final LogoCallBack callback, String logo_showtime) {
		String name = PropertyUtil.getConfig(activity, "platform_logo_img", "");// logo名称
		String bgcolor = PropertyUtil.getConfig(activity, "platform_logo_bgcolor", "#ffffffff");// 欢迎页背景色
		String showtime = PropertyUtil.getConfig(activity, "platform_logo_showtime", "0");// 显示时间
		if(logo_showtime!=null&&!logo_showtime.equals("")){
			showtime=logo_showtime;
		}
		if (!"".equals(name) && !"".equals(bgcolor) && !"".equals(showtime) && bgcolor.startsWith("#")) {
			try {
				// Resource identifiers carry no extension, so "splash.png" is looked up as the
				// drawable "splash".
				name=name.replaceFirst("(\\.png|\\.jpg|\\.bmp|\\.gif)$", "");// 去掉图片扩展名
				final int logoImg = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
				// The colour is parsed as hex without the '#' and narrowed to int. The default
				// #ffffffff becomes -1 as an ARGB int, while a six-digit value such as #ff0000
				// gives 0x00ff0000, with zero alpha.
				final int logoBgcolor = (int) Long.parseLong(bgcolor.substring(1), 16);// 解析颜色值
				// The duration is in milliseconds as passed to postDelayed, so "2000" keeps the
				// logo up for two seconds.
				final int logoShowtime = Integer.parseInt(showtime);// 解析logo时间
				if (logoImg > 0 && logoShowtime > 0) {// logo存在且时间大于0
					Handler handler = new Handler(Looper.getMainLooper());// 主线程Handler
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.showLogo(logoImg, logoBgcolor);
						}
					}, 0);// 执行回调
					// Both runnables go through the same main-thread handler, so endLogo, queued
					// after the duration, runs after showLogo, which was queued with zero delay.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.endLogo();
						}
					}, logoShowtime);
					return;// 有logo直接返回，不走后面的方法
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		callback.endLogo();// 没有logo直接结束
	}
	// fullScreen是否全面屏
	public void init(final Activity activity,final NorvofenListener listener, final boolean isFullScreen, final boolean isLandScape) {
		SignTool.ProcessSign(activity);
		// 打印日志
		NorvofenAdapter.ShowLog(TAG,"执行 init()");
		// 保存Activity实例
		activityInstance = activity;
		// 权限处理
		final PermissionTool.PermissionCallBack permissionCall = new PermissionTool.PermissionCallBack() {
			@Override
			public void Success() {
				NorvofenAdapter.ShowLog(TAG,"PermissionCallBack -> Success");
				init_process(activity,listener,isFullScreen,isLandScape);
			}
		};
		// 申请悬浮权限检测
		RequestFloatPermission = PropertyUtil.getConfig(activity, "RequestFloatPermission", "false").trim().equals("true");
		if(RequestFloatPermission){
			// The overlay request is not waited for; init goes on to the other permissions
			// straight away.
			FloatTool.RequestOverlayPermission(activity);
		}
		// 申请其它权限检测
		RequestPermission = PropertyUtil.getConfig(activity, "RequestPermission", "false").trim().equals("true");
		if(RequestPermission){
			PermissionTool.Request(activity, permissionCall);
		}else{
			// With requests off, init_process runs at once on the caller's thread.
			permissionCall.Success();
		}
	}
	
	public void init_process(final Activity activity,final NorvofenListener listener, final boolean isFullScreen, final boolean isLandScape) {
		NorvofenAdapter.ShowLog(TAG,"执行 init_process()");
		// 埋点->【3】
		addInitLog(activity,"3");
		// 获取App上下文
		mAppContext = activity.getApplicationContext();
		// 获取渠道接口
		if (mAdapter == null) {
			// The adapter is made once and reused by later init_process calls until destroy clears
			// it.
			mAdapter = NorvofenAdapter.create(mAppContext);
		} 
		if (mAdapter != null) {
			mAdapter.init(activity, listener, isFullScreen, isLandScape);
		}
		// 同步器
		try {
			// Counting down a latch that is already open has no effect, so repeated init_process
			// calls do no harm here.
			mInitLatch.countDown();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// 埋点->【4】
		addInitLog(activity,"4");
	}
	// 初始化完成监听
	private interface IInitListener {
		void onResult();
	}
	// 同步器线程委托
	private void waitForInitSuccess(final IInitListener callback) {
		// Once the latch is open, the callback runs at once on the caller's thread. Otherwise a
		// background thread waits, then posts the callback to the handler returned by
		// FAApk.getMainHandler.
		if (mInitLatch.getCount() <= 0) {
			callback.onResult();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// If the wait is interrupted, the callback is still posted, and its own
						// null check on mAdapter guards the call.
						mInitLatch.await();
					} catch (Exception e) {
						e.printStackTrace();
					}
					FAApk.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(); // 同步器保证init先于回调执行
						}
					});
				}
			}).start();
		}
	}
	// 登录
	public void login() {
		NorvofenAdapter.ShowLog(TAG,"执行 login()");
		// 埋点->【5】
		addInitLog(mAppContext, "5");
		if (mAdapter != null) {
			mAdapter.login();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 设置元数据
	public void setCommon(final Map<String, String> extraMap){
		NorvofenAdapter.ShowLog(TAG,"执行 setCommon()");
		if(mAdapter != null){
			mAdapter.setCommon(extraMap);
		}else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 切换账号
	public void switchAccount() {
		NorvofenAdapter.ShowLog(TAG,"执行 switchAccount()");
		if (mAdapter != null) {
			mAdapter.switchAccount();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 登出
	public void logout() {
		NorvofenAdapter.ShowLog(TAG,"执行 logout()");
		if (mAdapter != null) {
			mAdapter.logout();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 退出
	public void quit() {
		NorvofenAdapter.ShowLog(TAG,"执行 quit()");
		if (mAdapter != null) {
			NorvofenAdapter.ShowLog(TAG,"mAdapter !=null");
			mAdapter.quit();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 支付
	public void pay(final Map<String, String> extraMap) {
		NorvofenAdapter.ShowLog(TAG,"执行 pay()");
		if (mAdapter != null) {
			mAdapter.pay(extraMap);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 启动activiy
	public void start() {
		NorvofenAdapter.ShowLog(TAG,"执行 start()");
		if (mAdapter != null) {
			mAdapter.onStart();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
			// Only start and resume are deferred until init ends; other calls made before init are
			// dropped after logging.
			waitForInitSuccess(new IInitListener() {
				@Override
				public void onResult() {
					NorvofenAdapter.ShowLog(TAG," 渠道初始化逻辑完成， 重新调用onStart");
					if (mAdapter != null) {
						mAdapter.onStart();
					}
				}
			});
		}
	}
	// 重开activiy
	public void restart() {
		NorvofenAdapter.ShowLog(TAG,"执行 restart()");
		if (mAdapter != null) {
			mAdapter.onRestart();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 恢复activiy
	public void resume(final Activity act) {
		NorvofenAdapter.ShowLog(TAG,"执行 resume()");
		if (mAdapter != null) {
			mAdapter.onResume(act);
		} else {
			NorvofenAdapter.ShowLog(TAG," mAdapter == null");
			waitForInitSuccess(new IInitListener() {
				public void onResult() {
					NorvofenAdapter.ShowLog(TAG," 渠道初始化逻辑完成， 重新调用Resume");
					if (mAdapter != null) {
						mAdapter.onResume(act);
					}
				}
			});
		}
	}
	// 暂停activiy
	public void pause() {
		NorvofenAdapter.ShowLog(TAG,"执行 pause()");
		if (mAdapter != null) {
			mAdapter.onPause();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 停止activiy
	public void stop() {
		NorvofenAdapter.ShowLog(TAG,"执行 stop()");
		if (mAdapter != null) {
			mAdapter.onStop();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 销毁activiy
	public void destroy() {
		NorvofenAdapter.ShowLog(TAG,"执行 destroy()");
		if (mAdapter != null) {
			mAdapter.onDestroy();
			// With the adapter and instance cleared, the next getInstance starts over and init
			// must be called again.
			mAdapter = null;// 置AD为空
		}
		mAppContext = null;
		mInstance = null;// 置空自身
		NorvofenAdapter.ShowLog(TAG,"Norvofen destroy()");
	}
	// 结束
	public void finish() {
		NorvofenAdapter.ShowLog(TAG,"执行 finish()");
		if (mAdapter != null) {
			mAdapter.finish();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 新页面
	public void newIntent(final Intent intent) {
		NorvofenAdapter.ShowLog(TAG,"执行 newIntent()");
		if (mAdapter != null) {
			mAdapter.onNewIntent(intent);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// act回调
	public void activityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "执行 activityResult()");
		// 权限回调
		if(RequestPermission && activityInstance != null){
			PermissionTool.onActivityResult(activityInstance, requestCode, resultCode, data);
		}
		// 悬浮权限回调
		if(RequestFloatPermission && activityInstance != null){
			FloatTool.onActivityResult(requestCode, resultCode, data, activityInstance);
		}
		// 渠道回调
		if (mAdapter != null) {
			mAdapter.onActivityResult(requestCode, resultCode, data);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 配置改变
	public void onConfigurationChanged(Configuration newConfig) {
		NorvofenAdapter.ShowLog(TAG,"执行 onConfigurationChanged()");
		if (mAdapter != null) {
			mAdapter.onConfigurationChanged(newConfig);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 申请权限回调
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "执行 onRequestPermissionsResult()");
		// 权限回调
		if(RequestPermission && activityInstance != null){
			PermissionTool.onRequestPermissionsResult(activityInstance, requestCode, permissions, grantResults);
		}
		// 渠道回调
		if (mAdapter != null) {
			mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 显示浮标
	public void showToolbar() {
		NorvofenAdapter.ShowLog(TAG,"执行 showToolbar()");
		if (mAdapter != null) {
			mAdapter.showToolbar();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 隐藏浮标
	public void hideToolbar() {
		NorvofenAdapter.ShowLog(TAG,"执行 hideToolbar()");
		if (mAdapter != null) {
			mAdapter.hideToolbar();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 读取参数
	public String getConfig(Context context, String name, String defval){
		String configTxt = "";
		// DEVICE_PARAM is a special name: defval then names the device value to read. For example,
		// getConfig(ctx, "DEVICE_PARAM", "getUuid") returns getDeviceParam(ctx, "getUuid").
		if(name.equals("DEVICE_PARAM")){
			configTxt = getDeviceParam(context,defval);
		}else{
			configTxt = PropertyUtil.getConfig(context, name, defval);
			NorvofenAdapter.ShowLog(TAG,"执行 getConfig()" + name + " ---> " + configTxt);
		}
		return configTxt;
	}
	// 扩展
	public void extension(final String action,final String param) {
		NorvofenAdapter.ShowLog(TAG,"执行 extension()");
		if (mAdapter != null) {
			mAdapter.extension(action,param);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 返回键
	public void onBackPressed() {
		NorvofenAdapter.ShowLog(TAG,"执行 onBackPressed()");
		if (mAdapter != null) {
			mAdapter.onBackPressed();
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 物理键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NorvofenAdapter.ShowLog(TAG,"执行 onKeyDown()");
		// With no adapter, the key is reported as handled.
		boolean ret = true;
		if (mAdapter != null) {
			ret = mAdapter.onKeyDown(keyCode, event);
		} else {
			Log.i(TAG,"mAdapter == null");
		}
		return ret;
	}
	// 保存状态
	public void onSaveInstanceState(Bundle outState) {
		NorvofenAdapter.ShowLog(TAG,"执行 onSaveInstanceState()");
		if (mAdapter != null) {
			mAdapter.onSaveInstanceState(outState);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 创建
	public void onCreate(Bundle savedInstanceState) {
		NorvofenAdapter.ShowLog(TAG,"执行 onCreate()");
		if (mAdapter != null) {
			mAdapter.onCreate(savedInstanceState);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 附加基础上下文
	public void attachBaseContext(Context context) {
		NorvofenAdapter.ShowLog(TAG,"执行 attachBaseContext()");
		if (mAdapter != null) {
			mAdapter.attachBaseContext(context);
		} else {
			NorvofenAdapter.ShowLog(TAG,"mAdapter == null");
		}
	}
	// 设置默认UUID
	public void setUuid(String uuid){
		defaultUuid = uuid;
	}
	// 读取UUID
	public String getUuid(){
		return getUuid(mAppContext);
	}
	static public String getUuid(Context context){
		// Returned when no preset uuid exists and the derivation below throws.
		String uuid =  "00000000-0000-0000-ffff-000000000000";
		if(defaultUuid != null && !defaultUuid.equals("")){
			// 先获取预存的
			uuid = defaultUuid;
		}else{
			try{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice = "null", tmSerial = "null";
				try{
					// Concatenation turns a null result into the text "null", the same as the
					// default used when access is denied.
					tmDevice = "" + tm.getDeviceId();
					tmSerial = "" + tm.getSimSerialNumber();
				}catch(SecurityException e){
					// Without access to the device identifiers they count as unknown, as a null
					// result does, and the uuid follows ANDROID_ID.
					Log.e(TAG, "getUuid: " + e);
				}
				String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
				// The top 64 bits are the ANDROID_ID hash, sign-extended. The bottom 64 bits hold
				// the device id hash in their upper half and the SIM serial hash in their lower
				// half, masked so its sign does not spill upward. The same inputs always give the
				// same uuid.
				UUID deviceUuid = new UUID(androidId.hashCode(),
	                    ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
				uuid = deviceUuid.toString();
			}catch(Exception e){
			}
		}
		return uuid;
	}
	// 获取设备参数
	static public String getDeviceParam(Context context,String name){
	        String param = null;
	        try{
	        	// Any exception after this point leaves the empty string, and an unknown name also
	        	// gives empty. A query that returns null passes null through.
	        	param = "";
	        	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				 if(name.equals("getDeviceId")){
					 param = tm.getDeviceId();
				 }else
				 if(name.equals("getSimSerialNumber")){
					 param = tm.getSimSerialNumber();
				 }else
				 if(name.equals("getAndroidId")){
					 param = android.provider.Settings.Secure.getString(context.getContentResolver(),
					             android.provider.Settings.Secure.ANDROID_ID);
				 }else
				 if(name.equals("getMac")){
					 param =  getMac(context);
				 }else
				 if(name.equals("getUuid")){
					 param =  getUuid(context);
				 }
	        }catch(Exception e){}
			return param;
	}
	// 发送基础参数
	public static void sendBasicParams(Context context) {
		// Delegates to NorvofenUnity with no handling of its own.
		NorvofenUnity.sendBasicParams(context);
    }
	// 记录初始化埋点
	public static void addInitLog(Context context,String type) {
		// The type is a marker string; init_process sends "3" and "4", and login sends "5".
		NorvofenUnity.addInitLog(context,type);
    }
	// 获取MAC地址
    public static String getMac(Context context) {
    	// Stays empty when MacTool throws; the exception is only logged.
    	String strMac = "";
    	try{
    		strMac = MacTool.getMac(context);
    		NorvofenAdapter.ShowLog(TAG,"设备版本信息：" + MacTool.VersionInfo);
    		NorvofenAdapter.ShowLog(TAG,"MAC地址：" + strMac);
    	}catch (Exception ex){
    		NorvofenAdapter.ShowLog(TAG,"获取MAC地址异常" + ex.toString());
    	}
    	return strMac;
    }
}
