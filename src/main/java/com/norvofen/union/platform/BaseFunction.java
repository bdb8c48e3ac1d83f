/*
 * Sits between the game and a channel subclass: each public game call stores what it needs and
 * forwards to an abstract "_" hook, and the subclass reports back through the result methods,
 * which sendResult routes to the Java listener or to a Unity object, with the method's name as the
 * event. Game values pile up in GameParams and are read back through SdkInfo. Login values collect
 * in LoginParams, which each login resets, and go to the game as JSON on login success. init must
 * come first, since it sets the activity and the result route. Payments must pass
 * Anti_SDK.CheckPay before the channel pays, and a login success starts Anti_SDK with the
 * logged-in user.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norvofen.union.NorvofenListener;
import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.anti.sdk.Anti_CallBack;
import com.obtalor.anti.sdk.Anti_SDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the game's API calls into the channel's "_" hooks and the channel's results into the
 * game's events (listener or Unity message, named after the result method). Also starts the
 * anti-addiction SDK after a login and checks each payment with it.
 */
public abstract class BaseFunction extends NorvofenAdapter {
    private static final String TAG = "BaseFunction";

    /**
     * Set by init and replaced on each onResume, so quitSuccess and the anti-addiction init use
     * the activity that was resumed last.
     */
    protected Activity activity = null;
    protected boolean isLandscape = false;
    protected String LtOrderId = null;        // 游戏订单号, 取自支付参数
    /**
     * Cleared by newLogin; when it is true at login success, the login is reported to the game as
     * a failure instead.
     */
    protected boolean RealNameForce = false;  // 渠道要求阻断游戏
    // 游戏参数: setCommon 和 pay 都写入这一份
    protected final Map<String, String> GameParams = new HashMap<String, String>();
    // 登录参数: 登录成功时以 JSON 交给游戏, 按加入顺序
    protected final Map<String, String> LoginParams = new LinkedHashMap<String, String>();

    /**
     * Only one of these two is set: the Java init sets the listener and the Unity init sets the
     * object name.
     */
    private NorvofenListener listener = null;
    private String unityCallbackName = null;

    // ---- 渠道实现 ----
    public abstract void _Init();

    public abstract void _PlatformLogin();

    public abstract void _LoginOut();

    public abstract void _PlatformPay();

    public abstract void _Quit();

    public abstract void _ShowToolbar();

    public abstract void _HideToolbar();

    public abstract void _OnPause();

    public abstract void _OnResume();

    public abstract void _OnStop();

    public abstract void _OnDestroy();

    public abstract void _UploadUserInfo();

    public abstract void _UploadExample();

    // true: the channel does the real-name check / the anti-addiction itself.
    public abstract boolean Anti_HaveRealName();

    public abstract boolean Anti_HavePreventAddition();

    // ---- 游戏调用 ----
    @Override
    public void init(Activity activity, NorvofenListener listener, boolean isFullScreen, boolean isLandScape) {
        this.listener = listener;
        // Clearing the Unity name makes sendResult use only the listener, even after an earlier
        // Unity init.
        this.unityCallbackName = null;
        init(activity, isLandScape);
    }

    @Override
    public void init(Activity activity, boolean isFullScreen, boolean isLandScape, String unityCallbackName) {
        this.listener = null;
        this.unityCallbackName = unityCallbackName;
        init(activity, isLandScape);
    }

    private void init(Activity activity, boolean isLandScape) {
        this.activity = activity;
        this.isLandscape = isLandScape;
        // The channel hook runs last, so it already finds the activity and orientation set.
        _Init();
    }

    @Override
    public void login() {
        // Clears the previous login's params and real-name block before the channel starts, so
        // AddLoginParams calls during this login fill an empty map.
        newLogin();
        _PlatformLogin();
    }

    @Override
    public void setCommon(Map<String, String> extraMap) {
        // Merges: keys given again overwrite their old values, and other keys from earlier
        // setCommon or pay calls stay.
        GameParams.putAll(extraMap);
        _UploadUserInfo();
    }

    @Override
    public void setCommon(String json) {
        Map<String, String> map = parseJson(json);
        // Bad JSON is logged in parseJson, and then nothing is stored or uploaded.
        if (map != null) {
            setCommon(map);
        }
    }

    @Override
    public void switchAccount() {
        _LoginOut();
        // login clears LoginParams, so the new account starts without the old account's values.
        login();
    }

    @Override
    public void logout() {
        _LoginOut();
    }

    @Override
    public void quit() {
        _Quit();
    }

    // 支付: 先做防沉迷支付检测, 通过后走渠道支付
    @Override
    public void pay(Map<String, String> extraMap) {
        // Payment keys join GameParams, so payAmount below reads this map's MoneyAmount, or an
        // earlier one if this map has none.
        GameParams.putAll(extraMap);
        // Set to null when the map has no LtOrderId.
        LtOrderId = extraMap.get("LtOrderId");
        // Example: {"MoneyAmount":"6"} gives 6.0f for the check. On success the channel pays; on
        // failure the game gets payFail and no channel call is made.
        Anti_SDK.CheckPay(payAmount(), new Anti_CallBack() {
            @Override
            public void OnSuccess() {
                _PlatformPay();
            }

            @Override
            public void Onfail() {
                payFail();
            }
        });
    }

    @Override
    public void pay(String json) {
        Map<String, String> map = parseJson(json);
        if (map != null) {
            pay(map);
        }
    }

    @Override
    public void onResume(Activity act) {
        activity = act;
        _OnResume();
    }

    @Override
    public void onPause() {
        _OnPause();
    }

    @Override
    public void onStop() {
        _OnStop();
    }

    @Override
    public void onDestroy() {
        _OnDestroy();
    }

    @Override
    public void finish() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void showToolbar() {
        _ShowToolbar();
    }

    @Override
    public void hideToolbar() {
        _HideToolbar();
    }

    @Override
    public void extension(String action, String param) {
        if ("uploadExample".equals(action)) {
            _UploadExample();
        } else {
            ShowLog(TAG, "extension 未处理: " + action);
        }
    }

    // 返回键 = 退出
    @Override
    public void onBackPressed() {
        quit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into quit; other keys return false, so the caller handles
        // them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void attachBaseContext(Context context) {
    }

    // 每次登录都从空的登录参数开始, 不带上一位玩家的实名阻断; 渠道实名信息 (105) 为新玩家重新设置
    private void newLogin() {
        LoginParams.clear();
        RealNameForce = false;
    }

    public void AddLoginParams(String key, String value) {
        LoginParams.put(key, value);
    }

    // ---- 渠道结果 -> 游戏 ----
    public void initSuccess() {
        sendResult("initSuccess", "");
    }

    public void initFail() {
        sendResult("initFail", "");
    }

    public void Platform_loginSuccess() {
        // The block may be set during login; it turns this success into a failure, and the
        // anti-addiction SDK is not started.
        if (RealNameForce) {
            ShowLog(TAG, "渠道要求阻断游戏, 登录失败");
            Platform_loginFail();
            return;
        }
        // The order of the AddLoginParams calls is kept: for example, UserID "u1" and then
        // ProductCode "p1" give {"UserID":"u1","ProductCode":"p1"}.
        sendResult("Platform_loginSuccess", new JSONObject(LoginParams).toString());
        // Runs after the game has its success event and reads ProductCode and UserID from
        // LoginParams.
        startAntiAddiction();
    }

    public void Platform_loginFail() {
        sendResult("Platform_loginFail", "");
    }

    public void platform_loginCancel() {
        sendResult("platform_loginCancel", "");
    }

    public void loginOutSuccess() {
        sendResult("loginOutSuccess", "");
    }

    public void platformSwitchAccount() {
        // A switch reported by the channel resets the login state, as login does, before the game
        // is told.
        newLogin();
        sendResult("platformSwitchAccount", "");
    }

    public void paySuccess() {
        sendResult("paySuccess", "");
        // 记录支付金额, 用于防沉迷月度限额
        Anti_SDK.SubmitPaySuccess(LoginParams.get("UserID"), payAmount());
    }

    public void payFail() {
        sendResult("payFail", "");
    }

    public void payCancel() {
        sendResult("payCancel", "");
    }

    public void quitSuccess() {
        sendResult("quitSuccess", "");
        // Finishes the activity that init or onResume set last.
        activity.finish();
    }

    private void sendResult(String event, String data) {
        ShowLog(TAG, "回调游戏: " + event + " " + data);
        // The listener wins; with neither set, because init has not run yet, the result is only
        // logged.
        if (listener != null) {
            listener.onResult(event, data);
        } else if (unityCallbackName != null) {
            UnityPlayer.UnitySendMessage(unityCallbackName, event, data);
        }
    }

    // 防沉迷: 以登录用户初始化, 渠道的实名和防沉迷能力经 Anti_Adapter 提供
    private void startAntiAddiction() {
        // These LoginParams values are null when the channel did not add those keys.
        Anti_SDK.Init(activity, LoginParams.get("ProductCode"), LoginParams.get("UserID"), new Anti_Adapter() {
            @Override
            public boolean ChannelHave_RealName() {
                return Anti_HaveRealName();
            }

            @Override
            public void ShowChannel_RealName() {
                // Age and UserID are passed as the strings the channel stored in LoginParams.
                Anti_SDK.SetChannelUserInfo(LoginParams.get("age"), LoginParams.get("UserID"));
            }

            @Override
            public boolean ChannelHave_PreventAddition() {
                return Anti_HavePreventAddition();
            }

            @Override
            public void DoChannel_PreventAddition(int iAnti_UserAge, String iAnti_UserId, boolean iAnti_IsGuest) {
                // 渠道自己做防沉迷
                ShowLog(TAG, "渠道防沉迷 age:" + iAnti_UserAge + " userId:" + iAnti_UserId + " isGuest:" + iAnti_IsGuest);
            }
        });
    }

    /**
     * Builds a fresh SdkInfo on each call, so it reflects the current GameParams; a missing or bad
     * MoneyAmount gives 0.
     */
    private float payAmount() {
        return (float) new SdkInfo(this).MoneyAmount_Double;
    }

    // JSON 对象 -> 参数表, 解析失败返回 null
    private static Map<String, String> parseJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into text, so the number 6 becomes "6".
                map.put(key, jo.getString(key));
            }
            return map;
        } catch (JSONException e) {
            Log.e(TAG, "参数解析失败: " + json, e);
            // null tells callers to skip their action.
            return null;
        }
    }
}
