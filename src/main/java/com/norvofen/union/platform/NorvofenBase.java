/*
 * Connects the game's platform layer (BaseFunction) to the QuickSDK channel SDK. _Init reads the
 * config flags and registers the notifiers, then starts the SDK. Login, pay, logout and exit
 * requests go to the SDK, and their results come back later through the notifiers set in
 * initQkNotifiers, which call the matching base-class callbacks. A successful login or account
 * switch goes through PlateformLogin_OnSuccess, which records the user fields as login params. It
 * then runs the real-name query (Extend function 105) in GetPlatUserInfoProcess before
 * Platform_loginSuccess fires. The flags set in _Init also decide the toolbar and anti-addiction
 * answers, so _Init has to run before these methods mean anything.
 */
package com.norvofen.union.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.fxlib.util.FAApk;
import com.norvofen.union.NorvofenKey;
import com.norvofen.union.util.PropertyUtil;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NorvofenBase extends BaseFunction {
    /**
     * These config values are filled only by _Init. Until it runs they keep these defaults, and
     * productCode is then what the pay extras and the ProductCode login param carry.
     */
    String productCode = "";
    String productKey = "";
    boolean useShowToolbar = false;
    boolean useLtCertification = false;
    boolean forcedChannelrealname = false;
    
    @Override
    public void _Init() {
        productCode = PropertyUtil.getConfig(activity, "productCode", "");
        productKey = PropertyUtil.getConfig(activity, "productKey", "");
        // Each flag is true only when its config entry is exactly the lowercase string "true",
        // because String.equals is case-sensitive. "True", "1" or a missing entry all leave the
        // flag false.
        useShowToolbar = PropertyUtil.getConfig(activity, "useShowToolbar", "").equals("true");
        useLtCertification = PropertyUtil.getConfig(activity, "useLtCertification", "").equals("true");
        forcedChannelrealname = PropertyUtil.getConfig(activity, "forcedChannelrealname", "").equals("true");

        Tools.showText("useShowToolbar:" + useShowToolbar);
        Tools.showText("forcedChannelrealname:" + forcedChannelrealname);

        // 传入横竖屏参数，必须
        QuickSDK.getInstance().setIsLandScape(isLandscape);
        // 初始化所有回调
        initQkNotifiers();
        // SDK初始化，传入productCode和productKey
        Sdk.getInstance().init(activity, productCode, productKey);
        // SDK生命周期回调onCreate
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void _PlatformLogin() {
        // The login result is not returned here. It arrives later through the LoginNotifier
        // registered in initQkNotifiers.
        User.getInstance().login(activity);
    }

    @Override
    public void _LoginOut() {
        User.getInstance().logout(activity);
    }

    @Override
    public void _PlatformPay() {
        // SdkInfo is rebuilt from this instance's current data on every pay. The role fields match
        // the first nine sent by _UploadUserInfo, without the party, profession, gender, power and
        // friend details.
        SdkInfo sdkInfo = new SdkInfo(this);

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(sdkInfo.ServerId);
        gameRoleInfo.setServerName(sdkInfo.SeverName);
        gameRoleInfo.setGameRoleName(sdkInfo.RoleName);
        gameRoleInfo.setGameRoleID(sdkInfo.RoleId);
        gameRoleInfo.setGameUserLevel(sdkInfo.RoleLevel);
        gameRoleInfo.setVipLevel(sdkInfo.RoleVipLevel);
        gameRoleInfo.setGameBalance(sdkInfo.Balance);
        gameRoleInfo.setPartyName(sdkInfo.PartyName);
        gameRoleInfo.setRoleCreateTime(sdkInfo.RoleCTimeSecond); // 设为角色创建时间的秒数

        OrderInfo orderInfo = new OrderInfo();
        // LtOrderId is inherited from the base class and must already hold the current order
        // before this method runs. It is sent both as the CP order id and at the front of the
        // extras string.
        orderInfo.setCpOrderID(LtOrderId);// 设置产品订单号
        orderInfo.setGoodsName(sdkInfo.ProductName);// 设置商品名，必须
        orderInfo.setGoodsDesc(sdkInfo.ProductDescript);// 设置商品描述，必须
        orderInfo.setCount(1);// 设置商品数量，如果有的话
        orderInfo.setAmount(sdkInfo.MoneyAmount_Double); // 实际支付金额
        orderInfo.setGoodsID(sdkInfo.ProductId);
        // 透传参数：LtOrderId_productCode
        orderInfo.setExtrasParams(LtOrderId + "_" + productCode);

        // The outcome is reported through PayNotifier, whose handlers call paySuccess, payFail or
        // payCancel. The extras string (for example order A1 with product code p9 gives A1_p9)
        // comes back as extrasParams in onSuccess, but that handler does not read it.
        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    @Override
    public void _Quit() {
        // When isShowExitDialog is true, exit is called at once. Otherwise a local confirm dialog
        // is shown and exit runs only from its positive button, while the negative button with a
        // null listener just dismisses it. Either way, quitSuccess is reached only through
        // ExitNotifier.onSuccess.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                         public void onClick(DialogInterface dialog, int which) {
                            // 调用sdk的退出接口，回调通知游戏进行处理
                            Sdk.getInstance().exit(activity);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    @Override
    public void _ShowToolbar() {
        // Nothing happens unless the config enabled useShowToolbar and the channel reports
        // function 103 as supported.
        if(useShowToolbar) {
            // 通过isFunctionSupported()方法检测渠道是否实现某功能（103：显示悬浮窗）
            boolean isSupport = Extend.getInstance().isFunctionSupported(103);
            
            // 打开某功能
            if (isSupport) {
                Extend.getInstance().callFunction(activity, 103);
            }
        }
    }

    @Override
    public void _HideToolbar() {
        // This uses the same gate as _ShowToolbar, with function 104 in place of 103.
        if(useShowToolbar) {
            // 通过isFunctionSupported()方法检测渠道是否实现某功能（104：隐藏悬浮窗）
            boolean isSupport = Extend.getInstance().isFunctionSupported(104);
            // 打开某功能
            if (isSupport) {
                Extend.getInstance().callFunction(activity, 104);
            }
        }
    }

    @Override
    public void _OnPause() {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void _OnResume() {
        // The toolbar is shown here and hidden in _OnStop, so it follows the activity's foreground
        // lifecycle. Both calls do nothing when useShowToolbar is false.
        _ShowToolbar();
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void _OnStop() {
        _HideToolbar();
        Sdk.getInstance().onStop(activity);

    }

    @Override
    public void _OnDestroy() {
        Sdk.getInstance().onDestroy(activity);
    }

    /**
     * This and the next three overrides pass their lifecycle events straight to the SDK, with no
     * local state.
     */
    @Override
    public void onStart() {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart() {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void _UploadUserInfo() {
        // Any exception while building or reporting the role is caught and only shown through
        // Tools.showText, so a failed report never reaches the caller.
        try {
            SdkInfo sdkInfo = new SdkInfo(this);

            Tools.showText("RoleCTimeSecond:" + sdkInfo.RoleCTimeSecond);

            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(sdkInfo.ServerId);
            gameRoleInfo.setServerName(sdkInfo.SeverName);
            gameRoleInfo.setGameRoleName(sdkInfo.RoleName);
            gameRoleInfo.setGameRoleID(sdkInfo.RoleId);
            gameRoleInfo.setGameUserLevel(sdkInfo.RoleLevel);
            gameRoleInfo.setVipLevel(sdkInfo.RoleVipLevel);
            gameRoleInfo.setGameBalance(sdkInfo.Balance);
            gameRoleInfo.setPartyName(sdkInfo.PartyName);
            gameRoleInfo.setRoleCreateTime(sdkInfo.RoleCTimeSecond); // 设为角色创建时间的秒数
            gameRoleInfo.setPartyId(sdkInfo.PartyId);
            gameRoleInfo.setGameRoleGender(sdkInfo.gender);
            gameRoleInfo.setGameRolePower(sdkInfo.RoleFightingInt);
            gameRoleInfo.setPartyRoleId(sdkInfo.RolePartyId);
            gameRoleInfo.setPartyRoleName(sdkInfo.RolePartyName);
            gameRoleInfo.setProfessionId(sdkInfo.ProfessionId);
            gameRoleInfo.setProfession(sdkInfo.Profession);
            gameRoleInfo.setFriendlist(sdkInfo.Friendlist);

            // enterGame is true only for the create-role scene; a role with no SceneType is not one.
            boolean enterGame = NorvofenKey.SCENETYPE_360.createRole.equals(sdkInfo.SceneType);

            // 上报角色数据 enterGame 为true为创建角色
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, enterGame);
        } catch (Exception ex) {
            Tools.showText("上传游戏角色信息异常：" + ex.toString());
        }
    }


    /**
     * The toast is posted to the main handler so callers on any thread can use this. Toast has to
     * be created on a thread with a Looper.
     */
    public static void showText(final Context act, final String s) {
        FAApk.getMainHandler().post(new Runnable() {
            public void run() {
                Toast.makeText(act, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void _UploadExample() {
        // Sends fixed sample values through setCommon instead of data from a live role.
        Map<String, String> m = new HashMap<String, String>();
        m.put("LtInstantId", "8001");
        m.put("RoleName", "角色名称");
        m.put("RoleLevel", "1");
        setCommon(m);
    }

    /**
     * A null userInfo is dropped: no login params are added and Platform_loginSuccess never fires.
     * Otherwise, after plusMillis on the main thread, it stores the SDK's uid, user name and token
     * and then runs the real-name query. Login success is reported only after that, so the age
     * param is already set when Platform_loginSuccess runs.
     */
    private void PlateformLogin_OnSuccess(final UserInfo userInfo,final long plusMillis) {
        // The value is copied into a final local so the anonymous Runnable can use it. The copy is
        // taken when this method is called, not when the delayed Runnable runs.
        final String productCodeF = productCode;
        if (userInfo != null) {
            FAApk.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddLoginParams("sdkVersion", "v2.7.1");
                    AddLoginParams("ProductCode", productCodeF);
                    AddLoginParams("UserID", userInfo.getUID());
                    AddLoginParams("UserName", userInfo.getUserName());
                    AddLoginParams("Token", userInfo.getToken());
                    GetPlatUserInfo(new Tools.CallBackF() {
                        @Override
                        public void F() {
                            Platform_loginSuccess();
                        }
                    });
                }
            }, plusMillis);
        }
    }

    /**
     * These notifiers are registered before Sdk init in _Init, so a result the SDK reports during
     * init already has a handler. Each notifier maps the SDK outcome to the matching base-class
     * callback, and most failure paths also show the SDK message.
     */
    private void initQkNotifiers() {
        // 设置各回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                initSuccess();
            }

            @Override
            public void onFailed(String t, String trace) {
                initFail();
                Tools.showText("初始化失败:" + t);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                PlateformLogin_OnSuccess(userInfo,0);
            }

            @Override
            public void onCancel() {
                platform_loginCancel();
            }

            @Override
            public void onFailed(String t, String trace) {
                Platform_loginFail();
                Tools.showText("渠道登录失败， message:" + t + " trace:" + trace);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                loginOutSuccess();
            }

            @Override
            public void onFailed(String t, String trace) {
                // A logout failure only shows the message. loginOutSuccess and the other
                // base-class callbacks are not called.
                Tools.showText("注销失败:" + t);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                platformSwitchAccount();
                // platformSwitchAccount runs first. The new login then goes through the same path
                // as a normal login, but waits 3000 ms instead of 0.
                PlateformLogin_OnSuccess(userInfo, 3000);
            }

            @Override
            public void onFailed(String t, String trace) {
                // A failed account switch is reported as an ordinary login failure, so the base
                // class cannot tell the two apart.
                Platform_loginFail();
                Tools.showText("渠道登录失败， message:" + t + " trace:" + trace);
            }

            @Override
            public void onCancel() {
                platform_loginCancel();
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                paySuccess();
                Tools.showText("支付成功，" + "sdkOrderID:" + sdkOrderID + "," + "cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String t, String trace) {
                payFail();
                Tools.showText("支付失败:" + "pay failed," + "cpOrderID:" + cpOrderID + "," + "message:" + t);
            }

            @Override
            public void onCancel(String cpOrderID) {
                payCancel();
                Tools.showText("支付取消，" + "cpOrderID:" + cpOrderID);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                quitSuccess();
            }

            @Override
            public void onFailed(String t, String trace) {
                // On failure quitSuccess is not called, so the game keeps running.
                Tools.showText("退出失败：" + t);
            }
        });
    }

    @Override
    public boolean Anti_HaveRealName() {
        // The forced flag gives true without asking the channel. Otherwise the result is true only
        // when function 105 is supported and useLtCertification is false; for example, supported
        // with useLtCertification true gives false. An exception returns false.
        try {
            // true：由渠道（quick）处理实名认证
            boolean haveRealName = true;
            if(forcedChannelrealname) {
                Tools.showText("强制走渠道实名防沉迷，针对特殊渠道");
            }
            else {
                boolean supportQucik = Extend.getInstance().isFunctionSupported(105);
                Tools.showText((supportQucik ? "quick支持" : "quick不支持") + "实名认证逻辑！");
                if (!supportQucik) {
                    haveRealName = false;
                } else {
                    if (useLtCertification) {
                        haveRealName = false;
                    }
                    Tools.showText((haveRealName ? "quick" : "星河") + "实名认证逻辑！");
                }
            }
            return haveRealName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    
    @Override
    public boolean Anti_HavePreventAddition() {
        // Returns true only in forced channel real-name mode. It never queries the channel.
        boolean result = false;
        if (forcedChannelrealname) {
            Tools.showText("强制走渠道实名防沉迷，针对特殊渠道");
            result = true;
        }
        return result;
    }

    /**
     * Handler.post queues the query, so it runs on the main thread after this call returns, even
     * when the caller is already on the main thread.
     */
    private void GetPlatUserInfo(final Tools.CallBackF call) {
        FAApk.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                GetPlatUserInfoProcess(call);
            }
        });
    }
    
    /**
     * call.F() is invoked in forced mode, when 105 is unsupported, in both SDK callbacks, and
     * after a caught exception. Login therefore goes on whether or not real-name data arrives.
     */
    private void GetPlatUserInfoProcess(final Tools.CallBackF call) {
        try {
            if(forcedChannelrealname) {
                if (call != null)
                    call.F();

                Tools.showText("强制走渠道实名防沉迷，针对特殊渠道");
            }
            else {
                // 105：获取渠道实名认证信息
                boolean supportQucik = Extend.getInstance().isFunctionSupported(105);
                if (supportQucik) {
                    Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {

                        @Override
                        public void onSuccess(Object... args) {
                            // Null or empty args skip parsing but still reach call.F() below.
                            if (args != null && args.length > 0) {
                                JSONObject jsonObj = (JSONObject) args[0];
                                Tools.showText("获取quick渠道返回的实名信息 -> " + jsonObj.toString());
                                // uid是用户id
                                // age返回用户年龄，-1代表未知，其他表示用户的真实年龄
                                // realName表示用户是否已完成实名认证，为true表示已实名认证，为false表示未实名认证
                                // resumeGame表示是否可继续游戏，为true表示可以继续游戏，为false表示不能继续游戏
                                // other为预留字段
                                try {
                                    // Each getter throws JSONException on a missing or mistyped
                                    // key, which skips both the block flag and the age param. The
                                    // reserved "other" is optional.
                                    jsonObj.getString("uid");
                                    int age = jsonObj.getInt("age");
                                    jsonObj.getBoolean("realName");
                                    boolean resumeGame = jsonObj.getBoolean("resumeGame");
                                    jsonObj.optString("other");
        
                                    // RealNameForce is only ever set to true here, never cleared.
                                    // A later response with resumeGame true leaves an earlier true
                                    // in place.
                                    if (!resumeGame) {
                                        // 当前状态不可继续游戏，CP需要阻断游戏，限制用户再次进入游戏
                                        RealNameForce = true;
                                    }

                                    // An unknown age (-1) is sent as "0"; any other value is sent
                                    // as is, for example 17 becomes "17".
                                    String ageS = age + "";
                                    if(age == -1)
                                        ageS = "0";
                                    AddLoginParams("age", ageS);
                                    Tools.showText("获取quick渠道返回的实名信息  age -> " + age);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Tools.showText("获取quick渠道返回的实名信息异常 -> \r\n" + e.toString());
                                }
                            }
                            Tools.showText("获取quick渠道返回的实名信息(onSuccess)");
                            // call.F() runs after the age param is stored, which is what lets the
                            // login success triggered through it see that param.
                            if (call != null)
                                call.F();
                        }

                        @Override
                        public void onFailed(Object... args) {
                            Tools.showText("获取quick渠道返回的实名信息(onFailed)");
                            // A failed query still continues the login, but no age param is added.
                            if (call != null)
                                call.F();
        
                        }
                    });
                } else {
                    if (call != null)
                        call.F();
                }
            }
        } catch (Exception ex) {
            Tools.showText("获取quick渠道实名信息异常 -> ");
            ex.printStackTrace();
            if (call != null)
                call.F();
        }
    }
    
}
