/*
 * Drives the SDK layer under Robolectric the way the game does. Each test starts from
 * TestState.reset() and a fresh GameMainActivity, then calls Norvofen or NorvofenUnity entry
 * points. It drains the main looper with idle() so posted callbacks run, and then checks either
 * the listener's recorded events or the "UnitySendMessage" lines logged under the "UnityPlayer"
 * tag. Channel behaviour is set through the com.quicksdk singletons: supported function codes,
 * real-name JSON, the signed-in user and paid orders. Settings changes go through setting(), and
 * the @After method puts the originals back.
 */
package com.norvofen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.jiayou.qmdxy.kw.R;
import com.norvofen.union.util.PropertyUtil;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.limit.CertificationLimit;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import support.TestState;

/** The game's SDK layer, driven as the game and its activity drive it. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    private final List<String> events = new ArrayList<String>();
    /**
     * Stores each callback as "event:data", so "initSuccess:" is that event with empty data; every
     * event assertion compares against these strings.
     */
    private final NorvofenListener listener = (event, data) -> events.add(event + ":" + data);
    /**
     * Maps each changed key to its value before the test first changed it; putIfAbsent keeps that
     * earliest value when a key is set twice.
     */
    private final Map<String, String> changedSettings = new HashMap<String, String>();
    private GameMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before setupActivity so the activity is created against the reset state rather than
        // what the previous test left.
        TestState.reset();
        // setupActivity takes the activity through create, start and resume, so every test begins
        // with a resumed game activity.
        activity = Robolectric.setupActivity(GameMainActivity.class);
    }

    @After
    public void restoreSettings() throws Exception {
        // Writes the saved originals back into the same static Properties that the tests edited.
        for (Map.Entry<String, String> e : changedSettings.entrySet()) {
            settings().setProperty(e.getKey(), e.getValue());
        }
    }

    private Properties settings() throws Exception {
        // The getConfig call comes first so that PropertyUtil's static mConfig is loaded; the
        // field is then read by reflection, and the tests rely on later lookups reading this
        // edited object.
        PropertyUtil.getConfig(activity, "productCode", "");
        Field field = PropertyUtil.class.getDeclaredField("mConfig");
        field.setAccessible(true);
        return (Properties) field.get(null);
    }

    private void setting(String key, String value) throws Exception {
        changedSettings.putIfAbsent(key, settings().getProperty(key));
        settings().setProperty(key, value);
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper. Without it, posted callbacks such
        // as listener events and dialogs would not yet have run when an assertion checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /**
     * Derives name and token from the uid; for example, "u1" gives "name-u1" and "token-u1".
     */
    private static UserInfo user(String uid) {
        UserInfo info = new UserInfo();
        info.setUID(uid);
        info.setUserName("name-" + uid);
        info.setToken("token-" + uid);
        return info;
    }

    private void loginWithChannelAge(String uid, int age, boolean resumeGame) throws Exception {
        // The channel is arranged before init and login, so login finds the signed-in user and
        // real-name data; idle then lets the login result reach the listener.
        signInWithChannelAge(uid, age, resumeGame);
        Norvofen.getInstance().init(activity, listener, false, true);
        Norvofen.getInstance().login();
        idle();
    }

    private static void signInWithChannelAge(String uid, int age, boolean resumeGame) throws Exception {
        // Marks function 105 as supported and sets the real-name JSON. The tests treat resumeGame
        // false as the channel forbidding play, and "other" is left empty.
        Extend.getInstance().setFunctionSupported(105, true);
        Extend.getInstance().setRealNameInfo(new JSONObject().put("uid", uid).put("age", age)
                .put("realName", true).put("resumeGame", resumeGame).put("other", ""));
        User.getInstance().setSignedInUser(user(uid));
    }

    @Test
    public void bothGameActivitiesForwardLifecycleAndBackKeyToTheChannel() {
        Extend.getInstance().setFunctionSupported(103, true);
        Extend.getInstance().setFunctionSupported(104, true);
        // Both activity classes are checked the same way; ShadowDialog.reset on each pass makes
        // getLatestDialog refer to that pass's dialog.
        for (Class<? extends android.app.Activity> type : List.of(GameMainActivity.class, GameMainActivity_libmessage.class)) {
            ShadowDialog.reset();
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type).setup();
            NorvofenUnity.init(controller.get(), false, true, "GameObject");
            // The expected forwarding is 104 on pause/stop and 103 on restart/resume, since both
            // codes were marked supported above.
            controller.pause().stop();
            assertEquals(104, Extend.getInstance().getLastFunction());
            controller.restart().resume();
            assertEquals(103, Extend.getInstance().getLastFunction());
            controller.get().onBackPressed();
            // The back key is expected to open a dialog rather than finish the activity.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            controller.pause().stop().destroy();
            // Calling function 0 serves as a marker: any call forwarded after destroy would
            // replace the 0 the next assertion expects.
            Extend.getInstance().callFunction(null, 0);
            NorvofenUnity.showToolbar();
            assertEquals("the destroyed game no longer reaches the channel", 0, Extend.getInstance().getLastFunction());
        }
    }

    @Test
    public void crashIsLoggedAndHandedOn() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed first, so the test can see what the application's crash
        // handler passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        try {
            ((NorvofenApplication) RuntimeEnvironment.getApplication()).onCreate();
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashHandler");
            assertSame(crash, logs.get(logs.size() - 1).throwable);
        } finally {
            // Restores the JVM-wide handler even when an assertion fails, so later tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void logoIsShownThenEndedAndABadColourEndsAtOnce() throws Exception {
        List<String> calls = new ArrayList<String>();
        LogoCallBack logo = new LogoCallBack() {
            public void showLogo(int logoImg, int bgColor) {
                calls.add("show " + logoImg + " " + bgColor);
            }

            public void endLogo() {
                calls.add("end");
            }
        };
        Norvofen.getInstance().startLogo(activity, logo);
        idle();
        // The first call is expected to show the logo drawable with -1 as the colour and then end
        // once 2000 ms of looper time have passed.
        assertEquals(List.of("show " + R.drawable.norvofen_logo + " -1"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("end", calls.get(1));

        calls.clear();
        // The variant that takes "0" is expected to end at once; its "end" is the first of the two
        // below, since the bad colour is set only afterwards.
        Norvofen.getInstance().startLogo(activity, logo, "0");
        setting("platform_logo_bgcolor", "#zz");
        Norvofen.getInstance().startLogo(activity, logo);
        idle();
        // With "#zz" as the colour, the logo is never shown and ends at once, which gives the
        // second "end".
        assertEquals(List.of("end", "end"), calls);
    }

    @Test
    public void initReportsToListenerOrUnityAndFailsWithoutProductCode() throws Exception {
        Norvofen.getInstance().init(activity, listener, false, true);
        // No idle is needed: the listener is expected to receive initSuccess synchronously.
        assertEquals(List.of("initSuccess:"), events);

        NorvofenUnity.init(activity, false, true, "GameObject");
        setting("productCode", "");
        // productCode is blanked and the SDK destroyed, so the second Unity init is expected to
        // report initFail after the first one's initSuccess.
        NorvofenUnity.destroy();
        NorvofenUnity.init(activity, false, true, "GameObject");
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityPlayer");
        assertEquals("UnitySendMessage GameObject.initSuccess ", unity.get(0).msg);
        assertEquals("UnitySendMessage GameObject.initFail ", unity.get(1).msg);
    }

    @Test
    public void initWaitsForThePermissionAnswerAndOpensOverlaySettings() throws Exception {
        setting("RequestPermission", "true");
        setting("RequestFloatPermission", "true");
        NorvofenUnity.init(activity, false, true, "GameObject");
        ShadowActivity shadow = shadowOf(activity);
        shadow.getNextStartedActivityForResult();
        // The first started activity is skipped unchecked; the second must open the
        // overlay-permission settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        // Nothing reaches Unity while the permission answer is pending.
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission, and init then completes with initSuccess.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals("UnitySendMessage GameObject.initSuccess ", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void loginCarriesChannelAgeAndStartsAntiAddiction() throws Exception {
        loginWithChannelAge("u1", 17, true);
        assertEquals("initSuccess:", events.get(0));
        assertTrue(events.get(1).startsWith("Platform_loginSuccess:"));
        JSONObject params = new JSONObject(events.get(1).substring("Platform_loginSuccess:".length()));
        assertEquals("u1", params.getString("UserID"));
        // The channel's age arrives as the string "17", and ProductCode comes from the settings.
        assertEquals("17", params.getString("age"));
        assertEquals("demo_product_code", params.getString("ProductCode"));
        // The channel's real-name info reaches the anti-addiction SDK: a certified minor.
        assertTrue(CertificationInfo.Instance.isCertification);
        assertEquals(17, CertificationInfo.Instance.userage);
        assertEquals("u1", CertificationInfo.Instance.username);
    }

    @Test
    public void channelThatForbidsPlayTurnsLoginIntoFailureForThatPlayerOnly() throws Exception {
        // resumeGame false is expected to turn login into loginFail even though real-name is true.
        loginWithChannelAge("u1", 20, false);
        assertEquals("Platform_loginFail:", lastEvent());
        // The reserved field "other" is optional: without it the player is blocked all the same.
        Extend.getInstance().setRealNameInfo(new JSONObject().put("uid", "u1").put("age", 20)
                .put("realName", true).put("resumeGame", false));
        Norvofen.getInstance().login();
        idle();
        assertEquals("Platform_loginFail:", lastEvent());
        // A different player allowed by the channel logs in normally, so the block applies to u1
        // only.
        signInWithChannelAge("u2", 15, true);
        Norvofen.getInstance().login();
        idle();
        assertTrue(lastEvent().startsWith("Platform_loginSuccess:"));
        // u3's real-name lookup fails: u2's age is not carried over.
        Extend.getInstance().setRealNameInfo(null);
        User.getInstance().setSignedInUser(user("u3"));
        Norvofen.getInstance().switchAccount();
        idle();
        JSONObject params = new JSONObject(lastEvent().substring("Platform_loginSuccess:".length()));
        assertEquals("u3", params.getString("UserID"));
        assertFalse(params.has("age"));
    }

    @Test
    public void switchAccountAndLogoutReachTheGame() throws Exception {
        loginWithChannelAge("u1", 20, true);
        User.getInstance().switchAccount(user("u2"));
        // The channel-side switch is reported at once; the new login for u2 is expected after 3000
        // ms of looper time.
        assertEquals("platformSwitchAccount:", lastEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(lastEvent().contains("\"UserID\":\"u2\""));
        Norvofen.getInstance().logout();
        assertEquals("loginOutSuccess:", lastEvent());
        // A game-side switchAccount is expected to log out first and then log in, which gives two
        // events in that order.
        Norvofen.getInstance().switchAccount();
        idle();
        assertEquals("loginOutSuccess:", events.get(events.size() - 2));
        assertTrue(lastEvent().startsWith("Platform_loginSuccess:"));
    }

    @Test
    public void roleIsUploadedWithTheCreateRoleFlag() throws Exception {
        Norvofen.getInstance().init(activity, listener, false, true);
        Norvofen.getInstance().extension("uploadExample", "");
        // The "uploadExample" extension is expected to upload a fixed sample role: server 8001,
        // level 1, not a role creation.
        assertEquals("8001", User.getInstance().getLastGameRoleInfo().getServerID());
        assertEquals("角色名称", User.getInstance().getLastGameRoleInfo().getGameRoleName());
        assertEquals("1", User.getInstance().getLastGameRoleInfo().getGameUserLevel());
        assertFalse(User.getInstance().isLastCreateRole());
        Map<String, String> role = new HashMap<String, String>();
        role.put("RoleName", "Hero");
        role.put("LtInstantId", "9001");
        role.put("SceneType", "createRole");
        Norvofen.getInstance().setCommon(role);
        // SceneType "createRole" sets the create flag, and LtInstantId becomes the server ID.
        assertTrue(User.getInstance().isLastCreateRole());
        assertEquals("Hero", User.getInstance().getLastGameRoleInfo().getGameRoleName());
        assertEquals("9001", User.getInstance().getLastGameRoleInfo().getServerID());

        NorvofenUnity.init(activity, false, true, "GameObject");
        NorvofenUnity.setCommon("{\"RoleName\":\"Hero2\",\"SceneType\":\"enterServer\",\"RoleFighting\":\"1200\"}");
        // A later "enterServer" clears the create flag.
        assertFalse(User.getInstance().isLastCreateRole());
        assertEquals("Hero2", User.getInstance().getLastGameRoleInfo().getGameRoleName());
    }

    @Test
    public void payRefusedByTheLimitsNeverReachesTheChannel() throws Exception {
        loginWithChannelAge("kid", 7, true);
        int before = events.size();
        // A 7-year-old is expected to be refused by the payment limits with only payFail.
        Norvofen.getInstance().pay(Map.of("LtOrderId", "o-kid", "MoneyAmount", "6"));
        idle();
        assertEquals(List.of("payFail:"), events.subList(before, events.size()));
        com.quicksdk.entity.OrderInfo last = Payment.getInstance().getLastOrderInfo();
        // The channel must never see order "o-kid": its last order is either none or a different
        // one.
        assertTrue(last == null || !"o-kid".equals(last.getCpOrderID()));
    }

    @Test
    public void unpaidAndPaidOrdersAreReportedAndPaidOnesCounted() throws Exception {
        signInWithChannelAge("adult", 20, true);
        NorvofenUnity.init(activity, false, true, "GameObject");
        NorvofenUnity.login();
        idle();
        NorvofenUnity.pay("{\"LtOrderId\":\"o-1\",\"MoneyAmount\":\"6\"}");
        idle();
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityPlayer");
        // An order the channel leaves unpaid still reaches the channel but reports payFail.
        assertEquals("UnitySendMessage GameObject.payFail ", unity.get(unity.size() - 1).msg);
        assertEquals("o-1", Payment.getInstance().getLastOrderInfo().getCpOrderID());

        Payment.getInstance().markNextOrderPaid();
        NorvofenUnity.pay("{\"LtOrderId\":\"o-2\",\"MoneyAmount\":\"30\"}");
        idle();
        // The extras are expected to be the order ID plus "_" plus the product code, for example
        // "o-2_demo_product_code".
        assertEquals("o-2_demo_product_code", Payment.getInstance().getLastOrderInfo().getExtrasParams());
        assertEquals(30.0, Payment.getInstance().getLastOrderInfo().getAmount(), 0);
        unity = ShadowLog.getLogsForTag("UnityPlayer");
        assertEquals("UnitySendMessage GameObject.paySuccess ", unity.get(unity.size() - 1).msg);
        // Only the paid 30 is counted toward the month total; the unpaid 6 is not.
        assertEquals(30, CertificationLimit.getInstance(activity).getMonthPrice("adult"));
    }

    @Test
    public void quitUsesTheChannelDialogOrAsksFirst() throws Exception {
        Norvofen.getInstance().init(activity, listener, false, true);
        Norvofen.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the quit, so no new event follows initSuccess.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("initSuccess:", lastEvent());
        Norvofen.getInstance().quit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("quitSuccess:", lastEvent());
        assertTrue(activity.isFinishing());

        events.clear();
        QuickSDK.getInstance().setShowExitDialog(true);
        ShadowDialog.reset();
        // When the channel shows its own exit dialog, quit is expected to report quitSuccess at
        // once without opening the SDK's dialog.
        Norvofen.getInstance().quit();
        assertEquals(List.of("quitSuccess:"), events);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void toolbarFollowsTheChannelsFunctions() {
        Norvofen.getInstance().init(activity, listener, false, true);
        Extend.getInstance().setFunctionSupported(103, true);
        Norvofen.getInstance().showToolbar();
        assertEquals(103, Extend.getInstance().getLastFunction());
        Norvofen.getInstance().hideToolbar();
        // 104 was never marked supported, so hideToolbar must not call the channel, and 103 stays
        // as the last function.
        assertEquals("104 is not supported by this channel", 103, Extend.getInstance().getLastFunction());
    }

    @Test
    public void settingsDeviceValuesAndUuid() {
        assertEquals("demo_product_code", NorvofenUnity.getConfig(activity, "productCode", "x"));
        assertEquals("x", Norvofen.getInstance().getConfig(activity, "missing", "x"));
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                NorvofenUnity.getConfig(activity, "DEVICE_PARAM", "getAndroidId"));
        // DEVICE_PARAM takes a method name, and an unknown name is expected to give "".
        assertEquals("", Norvofen.getInstance().getConfig(activity, "DEVICE_PARAM", "unknown"));
        assertTrue(NorvofenUnity.getConfig(activity, "DEVICE_PARAM", "getMac").matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));

        // getUuid before init is expected to return this fixed value.
        assertEquals("before init", "00000000-0000-0000-ffff-000000000000", NorvofenUnity.getUuid());
        String derived = NorvofenUnity.getUuidByActivity(activity);
        assertEquals(derived, NorvofenUnity.getConfig(activity, "DEVICE_PARAM", "getUuid"));
        // Where the device identifiers may not be read, the uuid still follows ANDROID_ID.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        NorvofenUnity.init(activity, false, true, "GameObject");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        List<String> first = List.of(NorvofenUnity.getUuid(), NorvofenUnity.getUuidByActivity(activity), Norvofen.getUuid(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a2");
        List<String> second = List.of(NorvofenUnity.getUuid(), NorvofenUnity.getUuidByActivity(activity), Norvofen.getUuid(activity));
        for (int i = 0; i < 3; i++) {
            assertNotEquals(first.get(i), second.get(i));
        }
        // A preset uuid is expected to override the derived one on both the Unity and the activity
        // paths.
        new NorvofenUnity().setUuid("preset-uuid");
        assertEquals("preset-uuid", NorvofenUnity.getUuid());
        assertEquals("preset-uuid", Norvofen.getUuid(activity));

        NorvofenUnity.setUrl("{\"productlist\":\"p\",\"order\":\"o\",\"notify\":\"n\",\"ProductListFilePath\":\"f\"}");
        assertEquals("o", NorvofenUnity.order);
        // setUrl is expected to replace only the keys present in the JSON; keys missing from it
        // keep their earlier values.
        NorvofenUnity.setUrl("{\"productlist\":\"p2\"}");
        assertEquals("p2", NorvofenUnity.productlist);
        assertEquals("a key missing leaves the rest", "o", NorvofenUnity.order);
    }
}
