package com.obtalor.certification;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import com.obtalor.anti.sdk.Anti_CallBack;
import com.obtalor.anti.sdk.Anti_SDK;
import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.constants.Constants;
import com.obtalor.certification.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The play-time timer and the payment limits by age. */
@RunWith(RobolectricTestRunner.class)
public class PlayAndPayLimitsTest extends CertTestSupport {
    private Integer payResult;

    @Before
    public void initAsGuest() throws Exception {
        Anti_SDK.Init(activity, "chan", user, new TestAdapter());
        await(() -> statusChecked(user)); // not certified on the server: a guest
    }

    @Test
    public void guestGetsTheTipThenTheExitDialog() {
        CertifiactionConfig.GUEST_GAME_TIME_LIMIT = 6;
        idleMinutes(1);
        assertEquals("您的游戏时间即将用完，剩余时间（分钟）：5", latestMessage());
        idleMinutes(5);
        assertEquals("您的游客体验时间已用完，游戏即将退出。", latestMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        idleMinutes(5); // the timer has stopped
        assertEquals(6, playedMinutes("guest_game_time"));
    }

    @Test
    public void certifiedMinorTimeIsRecordedPerDay() {
        CertifiactionConfig.HOLIDAY_TIME_LIMIT = CertifiactionConfig.NORMAL_TIME_LIMIT = 2;
        idleMinutes(1);
        CertifiactionAPI.initPreventAddiction(activity, user, false, 12);
        idleMinutes(2);
        assertEquals(1, playedMinutes("guest_game_time"));
        assertEquals(2, playedMinutes(todayKey(user)));
        assertEquals("您今日的游戏时间已用完，游戏即将退出。", latestMessage());
    }

    @Test
    public void serverHolidayGivesTheHolidayLimit() throws Exception {
        CertifiactionConfig.HOLIDAY_TIME_LIMIT = 1;
        await(() -> { Utils.getDayType(); return Constants.isHoliday; }); // the holidays load in the background
        CertifiactionAPI.initPreventAddiction(activity, user, false, 12);
        idleMinutes(1);
        assertEquals("您今日的游戏时间已用完，游戏即将退出。", latestMessage());
    }

    private int checkPay(float price) {
        payResult = null;
        Anti_SDK.CheckPay(price, new Anti_CallBack() {
            public void OnSuccess() { payResult = 1; }
            public void Onfail() { payResult = 0; }
        });
        idle();
        return payResult;
    }

    @Test
    public void paymentIsCheckedByAge() {
        assertEquals(0, checkPay(1)); // a guest
        // age, price, allowed, the tip shown on refusal
        Object[][] cases = {
            { 7, 1f, 0, "未满8周岁的用户暂不能充值。" }, { 8, 49f, 1, null }, { 15, 50f, 0, "您的单次充值金额已超过限制。" },
            { 16, 99f, 1, null }, { 17, 100f, 0, "您的单次充值金额已超过限制。" }, { 18, 5000f, 1, null } };
        for (Object[] c : cases) {
            CertifiactionAPI.initPreventAddiction(activity, user, false, (Integer) c[0]);
            int shown = ShadowDialog.getShownDialogs().size();
            assertEquals("age " + c[0], c[2], checkPay((Float) c[1]));
            assertEquals("age " + c[0], c[3] == null ? shown : shown + 1, ShadowDialog.getShownDialogs().size());
            if (c[3] != null) assertEquals(c[3], latestMessage());
        }
    }

    @Test
    public void monthlyTotalRefusesALaterPayment() {
        CertifiactionAPI.initPreventAddiction(activity, user, false, 10);
        Anti_SDK.SubmitPaySuccess(user, 150);
        assertEquals(1, checkPay(49));
        Anti_SDK.SubmitPaySuccess(user, 50);
        assertEquals(0, checkPay(1));
        assertEquals("您本月的充值金额已超过限制。", latestMessage());
    }
}
