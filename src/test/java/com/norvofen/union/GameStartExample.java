package com.norvofen.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import certserver.CertificationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Start example (not a test): launches GameMainActivity under Robolectric, then plays the Unity
 * C# side: init with a callback object, login, setCommon, pay and quit, printing every message
 * that UnitySendMessage receives. Run: mvn -q test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {
    private int printed = 0;

    @Test
    public void playTheGame() throws Exception {
        // The certification server stand-in, on this machine.
        int port = CertificationServer.start(0).getAddress().getPort();
        System.setProperty("certification.host", "http://localhost:" + port);
        // The channel's sign-in screen: the player signs in as "player01".
        UserInfo player = new UserInfo();
        player.setUID("player01");
        player.setUserName("Player One");
        player.setToken("token-player01");
        User.getInstance().setSignedInUser(player);

        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        System.out.println("GameMainActivity started");

        NorvofenUnity.init(activity, true, true, "SDKCallback");
        step("init");
        NorvofenUnity.login();
        step("login");
        Thread.sleep(500); // the anti-addiction status check goes to the server in the background
        step("anti-addiction");
        System.out.println("  player certified: " + com.obtalor.certification.config.CertificationInfo.Instance.isCertification
                + " (a guest's payments are refused by the payment limits)");
        NorvofenUnity.setCommon("{\"LtInstantId\":\"8001\",\"SeverName\":\"S1\",\"RoleId\":\"r1\",\"RoleName\":\"Hero\",\"RoleLevel\":\"1\",\"SceneType\":\"createRole\"}");
        step("setCommon");
        NorvofenUnity.pay("{\"LtOrderId\":\"order-1\",\"MoneyAmount\":\"6\",\"ProductId\":\"p6\",\"ProductName\":\"60 gems\",\"ProductDescript\":\"gems\"}");
        step("pay");
        NorvofenUnity.quit();
        step("quit");
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("exit dialog shown: " + (exit != null && exit.isShowing()) + ", the player confirms");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step("exit confirmed");
        System.out.println("activity finishing: " + activity.isFinishing());
    }

    private void step(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after " + name + ":");
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        for (; printed < logs.size(); printed++) {
            System.out.println("  " + logs.get(printed).msg);
        }
    }
}
