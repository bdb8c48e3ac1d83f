package com.obtalor.certification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.certification.constants.UrlConfig;
import com.obtalor.certification.utils.Utils;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared setup and pieces of the certification tests (not a test). */
abstract class CertTestSupport {
    protected Activity activity;
    protected String user; // a fresh account: the server stand-in keeps its data for the whole run

    @Before
    public void setUpState() throws Exception {
        support.TestState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = "u" + Utils.getRandomString(10);
    }

    /** An adapter like the demo's; the two "Have" answers are chosen by the test. */
    static class TestAdapter extends Anti_Adapter {
        boolean realName, preventAddition;
        String channelCall = "";

        public boolean ChannelHave_RealName() { return realName; }
        public void ShowChannel_RealName() { channelCall = "realName"; }
        public boolean ChannelHave_PreventAddition() { return preventAddition; }
        public void DoChannel_PreventAddition(int age, String userId, boolean guest) {
            channelCall = age + "," + userId + "," + guest;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** Runs posted work until the condition holds (background server calls), at most 5 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A valid ID number of someone born that many years ago today (check character by IDCardUtil's rule). */
    static String idAged(int years) {
        return idBornOn(LocalDate.now().minusYears(years));
    }

    static String idBornOn(LocalDate birthday) {
        String body = "340102" + birthday.format(DateTimeFormatter.BASIC_ISO_DATE) + "305";
        int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * weights[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Certifies the account on the server, as the real-name dialog does. */
    static void certifyOnServer(String account, int age) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("name", "张三");
        params.put("cid", idAged(age));
        if (!Utils.uploadparams1(UrlConfig.URL_GET_SFCARD, params).contains("\"status\":1")) throw new AssertionError();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String latestMessage() {
        return String.valueOf(shadowOf(latestAlert()).getMessage());
    }

    int playedMinutes(String key) {
        return activity.getSharedPreferences("certification_time_file", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** The online status check marks the account once the server's answer has been handled. */
    boolean statusChecked(String account) {
        return activity.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE)
                .getInt("certifiaction_check_flag_" + account, 0) == 1;
    }

    static String todayKey(String user) {
        return user + "_" + Utils.getdate() + "_game_time";
    }
}
