/*
 * A static bridge that lets a Unity game reach one platform adapter (NorvofenAdapter) and hand it
 * the host Activity's lifecycle, key, permission and result events. Either init overload reads
 * switches from PropertyUtil, may run the permission tools, and then calls init_process.
 * init_process creates the shared adapter once and initialises it with a listener or a Unity
 * callback name. Every other call is forwarded to that adapter, or only logged while it is null,
 * so init must finish first and destroy() ends the session. getUuid and getUuidByActivity return a
 * preset id or build one from device identifiers.
 */
package com.norvofen.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.norvofen.union.permission.FloatTool;
import com.norvofen.union.permission.PermissionTool;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.PropertyUtil;
import com.norvofen.union.util.SignTool;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NorvofenUnity {

	private static final String TAG = "NorvofenUnity";

	/**
	 * These four endpoint strings are filled only by setUrl; ProductListData is declared alongside
	 * but is not assigned anywhere in this class.
	 */
	public static String productlist = "";
	public static String order = "";
	public static String notify = "";
	public static String ProductListFilePath = "";
	public static String ProductListData = "";

	/**
	 * Application context taken from the Activity in init_process and cleared by destroy();
	 * getUuid reads it, so it falls back to the fixed id before init or after destroy.
	 */
	private static Context mAppContext = null;
	/**
	 * The single adapter shared by all forwarding methods; it is null until init_process succeeds
	 * and again after destroy().
	 */
	private static NorvofenAdapter mAdapter = null;
	/**
	 * Set before any permission request starts, so that activityResult and
	 * onRequestPermissionsResult can pass results to PermissionTool and FloatTool while init is
	 * still waiting.
	 */
	public static Activity activityInstance = null;

	/**
	 * Cache of one main-looper Handler per Activity, filled lazily by getHandler so repeated
	 * lookups for the same Activity reuse it.
	 */
	private final static HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

	private final static int show_warning_page = 0x01;


	/**
	 * Expects a JSON object string holding all four keys, for example
	 * {"productlist":"a","order":"b","notify":"c","ProductListFilePath":"d"}; malformed input is
	 * only printed.
	 */
	public static void setUrl(String url) {
		NorvofenAdapter.ShowLog(TAG, "执行 setUrl()");

		try {
			JSONObject rjson = new JSONObject(url);

			// getString throws on a missing key, so the fields are set in order: if "notify" is
			// absent, productlist and order take the new values while notify and
			// ProductListFilePath keep their old ones.
			productlist = rjson.getString("productlist");
			order = rjson.getString("order");
			notify = rjson.getString("notify");
			ProductListFilePath = rjson.getString("ProductListFilePath");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 (调用SDK)
	 * @param activity          游戏的 Activity
	 * @param isFullScreen		是否全屏游戏
	 * @param isLandScape		是否横屏游戏
	 * @param listener			回调
	 */
	public static void init(final Activity activity, final boolean isFullScreen, final boolean isLandScape, final NorvofenListener listener) {

		SignTool.ProcessSign(activity);
		NorvofenAdapter.ShowLog(TAG, "执行 init() 1");

		activityInstance = activity;

		PermissionTool.PermissionCallBack permissionCall = new PermissionTool.PermissionCallBack() {
			@Override
			public void Success() {
				NorvofenAdapter.ShowLog(TAG, "PermissionCallBack -> Success");
				init_process(activity, isFullScreen, isLandScape, listener);
			}
		};

		// Only the text "true" after trimming turns a switch on; a missing key yields the default
		// "false". The overlay request does not hold back init_process, which only the Success
		// callback below starts.
		Norvofen.RequestFloatPermission = PropertyUtil.getConfig(activity, "RequestFloatPermission", "false").trim().equals("true");
		if (Norvofen.RequestFloatPermission) {
			FloatTool.RequestOverlayPermission(activity);
		}

		Norvofen.RequestPermission = PropertyUtil.getConfig(activity, "RequestPermission", "false").trim().equals("true");
		if (Norvofen.RequestPermission) {
			// With permissions requested, the adapter is created only when PermissionTool calls
			// Success; otherwise Success runs at once on this thread.
			PermissionTool.Request(activity, permissionCall);
		} else {
			permissionCall.Success();
		}
	}

	/**
	 * Runs on every successful init, but the adapter is created only on the first: later calls
	 * reuse it and call its init again with the new Activity and listener.
	 */
	private static void init_process(Activity activity, boolean isFullScreen, boolean isLandScape, NorvofenListener listener) {

		NorvofenAdapter.ShowLog(TAG, "执行 init_process()");

		mAppContext = activity.getApplicationContext();

		if (mAdapter == null) {
			// create may return null, in which case every later call only logs and does nothing.
			mAdapter = NorvofenAdapter.create(mAppContext);
		}

		if (mAdapter != null) {
			mAdapter.init(activity, listener, isFullScreen, isLandScape);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}

	}

	/**
	 * 初始化 (调用SDK)
	 * @param activity
	 * @param isFullScreen
	 * @param isLandScape
	 * @param unityCallbackName  回调的Unity游戏Java方法
	 */
	public static void init(Activity activity, final boolean isFullScreen, final boolean isLandScape, String unityCallbackName) {

		SignTool.ProcessSign(activity);
		NorvofenAdapter.ShowLog(TAG, "执行 init() 2");

		activityInstance = activity;

		PermissionTool.PermissionCallBack permissionCall = new PermissionTool.PermissionCallBack() {
			@Override
			public void Success() {
				NorvofenAdapter.ShowLog(TAG, "PermissionCallBack -> Success");
				init_process(activity, isFullScreen, isLandScape, unityCallbackName);
			}
		};

		Norvofen.RequestFloatPermission = PropertyUtil.getConfig(activity, "RequestFloatPermission", "false").trim().equals("true");
		if (Norvofen.RequestFloatPermission) {
			FloatTool.RequestOverlayPermission(activity);
		}

		Norvofen.RequestPermission = PropertyUtil.getConfig(activity, "RequestPermission", "false").trim().equals("true");
		if (Norvofen.RequestPermission) {
			PermissionTool.Request(activity, permissionCall);
		} else {
			permissionCall.Success();
		}
	}

	/**
	 * Same as the listener variant, but the adapter reports back through the named Unity callback;
	 * the addInitLog calls around it return immediately.
	 */
	private static void init_process(Activity activity, boolean isFullScreen, boolean isLandScape, String unityCallbackName) {

		NorvofenAdapter.ShowLog(TAG, "执行 init_process()");
		addInitLog(activity, "3");

		mAppContext = activity.getApplicationContext();

		if (mAdapter == null) {
			mAdapter = NorvofenAdapter.create(mAppContext);
		}

		if (mAdapter != null) {
			mAdapter.init(activity, isFullScreen, isLandScape, unityCallbackName);
		} else {
			NorvofenAdapter.ShowLog(TAG, "执行 mAdapter == null");
		}

		addInitLog(activity, "4");
	}

	/**
	 * 游戏大厅登录接口
	 */
	public static void login() {
		// Like the forwarding methods after it, this only logs when init has not yet produced an
		// adapter.
		NorvofenAdapter.ShowLog(TAG, "执行 login()");
		addInitLog(mAppContext, "5");
		if (mAdapter != null) {
			mAdapter.login();
		} else {
			NorvofenAdapter.ShowLog(TAG, "执行 mAdapter == null");
		}
	}

	public static void setCommon(String strCommon) {
		NorvofenAdapter.ShowLog(TAG, "执行 setCommon()" + strCommon);
		if (mAdapter != null) {
			mAdapter.setCommon(strCommon);
		} else {
			NorvofenAdapter.ShowLog(TAG, "执行 mAdapter == null");
		}
	}

	/**
	 * 切换账号接口
	 */
	public static void switchAccount() {
		NorvofenAdapter.ShowLog(TAG, "执行 switchAccount()");
		if (mAdapter != null) {
			mAdapter.switchAccount();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * 登出接口
	 */
	public static void logout() {
		NorvofenAdapter.ShowLog(TAG, "执行 logout()");
		if (mAdapter != null) {
			mAdapter.logout();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * 游戏大厅/SDK退出接口
	 */
	public static void quit() {
		NorvofenAdapter.ShowLog(TAG, "执行 quit()");
		if (mAdapter != null) {
			mAdapter.quit();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * 支付 接口
	 * @param payInfo
	 */
	public static void pay(String payInfo) {
		NorvofenAdapter.ShowLog(TAG, "执行 pay()" + payInfo);
		if (mAdapter != null) {
			mAdapter.pay(payInfo);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity OnStart回调
	 */
	public static void start() {
		NorvofenAdapter.ShowLog(TAG, "执行 start()");
		if (mAdapter != null) {
			mAdapter.onStart();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity OnRestart回调
	 */
	public static void restart() {
		NorvofenAdapter.ShowLog(TAG, "执行 restart()");
		if (mAdapter != null) {
			mAdapter.onRestart();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity OnResume回调
	 */
	public static void resume(final Activity act) {
		NorvofenAdapter.ShowLog(TAG, "执行 resume()");
		if (mAdapter != null) {
			mAdapter.onResume(act);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity OnPause回调
	 */
	public static void pause() {
		NorvofenAdapter.ShowLog(TAG, "执行 pause()");
		if (mAdapter != null) {
			mAdapter.onPause();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity OnStop回调
	 */
	public static void stop() {
		NorvofenAdapter.ShowLog(TAG, "执行 stop()");
		if (mAdapter != null) {
			mAdapter.onStop();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity OnDestroy回调
	 */
	public static void destroy() {
		NorvofenAdapter.ShowLog(TAG, "执行 destroy()");
		if (mAdapter != null) {
			// Dropping the adapter means a following init creates a fresh one through
			// NorvofenAdapter.create instead of reusing this one.
			mAdapter.onDestroy();
			mAdapter = null;
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}

		// Once the context is cleared, getUuid can no longer read device services and returns the
		// fallback id unless a default uuid is set.
		mAppContext = null;
		NorvofenAdapter.ShowLog(TAG, "Norvofen destroy()");
	}

	/**
	 * 游戏大厅所在Activity的finish
	 */
	public static void finish() {
		NorvofenAdapter.ShowLog(TAG, "执行 finish()");
		// Unlike most forwarders, this and the next two calls log nothing when no adapter exists.
		if (mAdapter != null) {
			mAdapter.finish();
		}
	}

	/**
	 * Activity OnCreate回调
	 * @param savedInstanceState
	 */
	public static void onCreate(Bundle savedInstanceState) {
		NorvofenAdapter.ShowLog(TAG, "执行 onCreate()");
		if (mAdapter != null) {
			mAdapter.onCreate(savedInstanceState);
		}
	}

	/**
	 * Activity attachBaseContext回调
	 */
	public static void attachBaseContext(Context context) {
		NorvofenAdapter.ShowLog(TAG, "执行 attachBaseContext()");
		if (mAdapter != null) {
			mAdapter.attachBaseContext(context);
		}
	}

	/**
	 * Activity onNewIntent回调
	 */
	public static void newIntent(Intent intent) {
		NorvofenAdapter.ShowLog(TAG, "执行 newIntent()");
		if (mAdapter != null) {
			mAdapter.onNewIntent(intent);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	public static void activityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "NorvofenUnity, 执行 activityResult()");

		// Results reach PermissionTool first, then FloatTool, then the adapter; each tool is gated
		// by the switch init read, and skipped when no Activity has been stored.
		if (Norvofen.RequestPermission && activityInstance != null) {
			PermissionTool.onActivityResult(activityInstance, requestCode, resultCode, data);
		}

		if (Norvofen.RequestFloatPermission && activityInstance != null) {
			FloatTool.onActivityResult(requestCode, resultCode, data, activityInstance);
		}

		if (mAdapter != null) {
			mAdapter.onActivityResult(requestCode, resultCode, data);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity onConfigurationChanged回调
	 */
	public static void onConfigurationChanged(Configuration newConfig) {
		NorvofenAdapter.ShowLog(TAG, "执行 onConfigurationChanged()");
		if (mAdapter != null) {
			mAdapter.onConfigurationChanged(newConfig);
		} else {
			NorvofenAdapter.ShowLog(TAG, " mAdapter == null");
		}
	}

	/**
	 * Activity onRequestPermissionsResult回调 , 用于SDK等插件的申请权限成功之后的回调
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "NorvofenUnity, 执行 activityResult()");
		NorvofenAdapter.ShowLog(TAG, "执行 onRequestPermissionsResult()");

		// The tool sees the result before the adapter, so an adapter created from the permission
		// callback during this call would also receive it.
		if (Norvofen.RequestPermission && activityInstance != null) {
			PermissionTool.onRequestPermissionsResult(activityInstance, requestCode, permissions, grantResults);
		}

		if (mAdapter != null) {
			mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}


	/**
	 * 游戏大厅小工具栏显示 接口
	 */
	public static void showToolbar() {
		NorvofenAdapter.ShowLog(TAG, "执行 showToolbar()");
		if (mAdapter != null) {
			mAdapter.showToolbar();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * 游戏大厅小工具栏隐藏 接口
	 */
	public static void hideToolbar() {
		NorvofenAdapter.ShowLog(TAG, "执行 hideToolbar()");
		if (mAdapter != null) {
			mAdapter.hideToolbar();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Names other than DEVICE_PARAM are looked up in PropertyUtil, which falls back to defval, and
	 * both the name and the result are logged.
	 */
	public static String getConfig(Context context, String name, String defval) {
		String result = "";
		// DEVICE_PARAM is answered by Norvofen.getDeviceParam and is not logged; name must be
		// non-null.
		if (name.equals("DEVICE_PARAM")) {
			result = Norvofen.getDeviceParam(context, defval);
		} else {
			result = PropertyUtil.getConfig(context, name, defval);
			NorvofenAdapter.ShowLog(TAG, "执行 getConfig()" + name + " ---> " + result);
		}
		return result;
	}

	/**
	 * 扩展接口
	 * @param action
	 * @param json
	 */
	public static void extension(String action, String json) {
		NorvofenAdapter.ShowLog(TAG, "执行 extension()");
		if (mAdapter != null) {
			mAdapter.extension(action, json);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Activity onBackPressed回调
	 */
	public static void onBackPressed() {
		NorvofenAdapter.ShowLog(TAG, "执行 onBackPressed()");
		if (mAdapter != null) {
			mAdapter.onBackPressed();
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		NorvofenAdapter.ShowLog(TAG, "执行 onKeyDown()");
		// When no adapter exists the method reports true rather than asking the adapter.
		boolean result = true;
		if (mAdapter != null) {
			result = mAdapter.onKeyDown(keyCode, event);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
		return result;
	}

	public static void onSaveInstanceState(Bundle outState) {
		NorvofenAdapter.ShowLog(TAG, "执行 onSaveInstanceState()");
		if (mAdapter != null) {
			mAdapter.onSaveInstanceState(outState);
		} else {
			NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
		}
	}

	/**
	 * Returns immediately, so the init and login calls to it have no effect.
	 */
	public static void addInitLog(Context context, String type) {
		return;
	}

	/**
	 * Always reports true without sending anything.
	 */
	public static boolean sendBasicParams(Context context) {
		return true;
	}


	/**
	 * The Handler runs on the Activity's main looper, so a show_warning_page message posted from
	 * any thread shows the dialog on the UI thread; msg.obj must be a String.
	 */
	private static Handler getHandler(final Activity act) {
		Handler handler = handlers.get(act);
		if (handler == null) {
			handler = new Handler(act.getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case show_warning_page:
							String showMsg = (String)msg.obj;
							exit(act, showMsg);
							break;
					}
				}
			};
			handlers.put(act, handler);
		}
		return handler;
	}

	private static void exit(final Context context, String showMsg) {
		// context must be an Activity because the button casts it. Pressing the button finishes
		// the Activity and then ends the whole process with System.exit(0).
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(showMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((Activity)context).finish();
				System.exit(0);
			}
		}).create();
		// Neither an outside touch nor the back key can dismiss the dialog, so the button is the
		// only way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void setUuid(String uuid) {
		NorvofenAdapter.ShowLog(TAG, "执行 setUuid()");
		// An instance method, so it needs a NorvofenUnity object; it writes the shared
		// Norvofen.defaultUuid that both getUuid variants prefer.
		Norvofen.defaultUuid = uuid;
	}

	public static String getUuid() {
		NorvofenAdapter.ShowLog(TAG, "执行 getUuid()");
		String ret = null;
		String uniqueId = null;
		// A non-empty Norvofen.defaultUuid always wins over the device-derived id; an empty string
		// counts as unset.
		if (Norvofen.defaultUuid != null && !Norvofen.defaultUuid.equals("")) {
			ret = Norvofen.defaultUuid;
		} else {
			uniqueId = "00000000-0000-0000-ffff-000000000000";
			// Any other exception, including a null mAppContext before init or after destroy(), is
			// swallowed and leaves the fixed fallback id in uniqueId.
			try {
				TelephonyManager tm = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice = "null", tmSerial = "null", androidId;
				try {
					// String concatenation turns a null result into the text "null", the same
					// value the variables start with.
					tmDevice = "" + tm.getDeviceId();
					NorvofenAdapter.ShowLog(TAG, "tmDevice >>" + tmDevice);
					tmSerial = "" + tm.getSimSerialNumber();
					NorvofenAdapter.ShowLog(TAG, "tmSerial >>" + tmSerial);
				} catch (SecurityException e) {
					// Without access to the device identifiers they count as unknown, as a null
					// result does, and the id follows ANDROID_ID.
					NorvofenAdapter.ShowLog(TAG, "device identifiers >>" + e);
				}
				androidId = "" + Settings.Secure.getString(mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				NorvofenAdapter.ShowLog(TAG, "androidId >>" + androidId);
				// Both halves of the UUID come from String hash codes. The most significant half
				// is androidId's hash, sign-extended, so a hash of -1 gives ffffffffffffffff. The
				// least significant half puts tmDevice's hash in the high 32 bits and tmSerial's
				// in the low 32. The 0xffffffffL mask stops a negative serial hash from
				// sign-extending over the device bits: -1 becomes 0x00000000ffffffff, not all
				// ones. With both identifiers unknown, each hash is "null".hashCode() = 3392903
				// (0x33C587), so that half is 0x0033C5870033C587.
				UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
				uniqueId = deviceUuid.toString();
			} catch (Exception e) {
			}
			NorvofenAdapter.ShowLog(TAG, "uniqueId >>" + uniqueId);
			ret = uniqueId;
		}
		return ret;
	}


	/**
	 * Same derivation as getUuid(), but reads services from the given Activity, so it works
	 * without init; activity must be non-null or the fallback is returned.
	 */
	public static String getUuidByActivity(Activity activity) {
		NorvofenAdapter.ShowLog(TAG, "执行 getUuidByActivity()");
		String ret = null;
		String uniqueId = null;
		if (Norvofen.defaultUuid != null && !Norvofen.defaultUuid.equals("")) {
			ret = Norvofen.defaultUuid;
		} else {
			uniqueId = "00000000-0000-0000-ffff-000000000000";
			try {
				TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice = "null", tmSerial = "null", androidId;
				try {
					tmDevice = "" + tm.getDeviceId();
					NorvofenAdapter.ShowLog(TAG, "tmDevice >>" + tmDevice);
					tmSerial = "" + tm.getSimSerialNumber();
					NorvofenAdapter.ShowLog(TAG, "tmSerial >>" + tmSerial);
				} catch (SecurityException e) {
					// Without access to the device identifiers they count as unknown, as a null
					// result does, and the id follows ANDROID_ID.
					NorvofenAdapter.ShowLog(TAG, "device identifiers >>" + e);
				}
				androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				NorvofenAdapter.ShowLog(TAG, "androidId >>" + androidId);
				// Same bit layout as in getUuid, so both methods return the same id on the same
				// device.
				UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
				uniqueId = deviceUuid.toString();
			} catch (Exception e) {
			}
			NorvofenAdapter.ShowLog(TAG, "uniqueId >>" + uniqueId);
			ret = uniqueId;
		}
		return ret;
	}
}
