package com.obtalor.certification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.anti.sdk.Anti_SDK;
import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.dialog.CertificationDialogV2;
import com.obtalor.certification.dialog.QuickLoginTipDialog;
import com.obtalor.certification.dialog.QuickloginDialog;
import com.obtalor.certification.utils.LTCertifiactionManager;
import com.obtalor.certification.utils.Utils;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Anti_SDK.Init, onLoginResult, the real-name and quick-registration dialogs, the channel. */
@RunWith(RobolectricTestRunner.class)
public class CertificationFlowTest extends CertTestSupport {
    /**
     * A new adapter is created for each test instance; realName and preventAddition choose the
     * channel branches, and channelCall holds the last channel call it received.
     */
    private final TestAdapter adapter = new TestAdapter();

    @Before
    public void setAdapter() {
        Anti_Adapter.SetInstance(adapter); // onLoginResult's flow reads it, as after Anti_SDK.Init
    }

    /**
     * A guest is not certified, and one minute of looper time adds exactly one minute under
     * guest_game_time.
     */
    private void assertGuestRecording() {
        assertFalse(CertificationInfo.Instance.isCertification);
        idleMinutes(1);
        assertEquals(1, playedMinutes("guest_game_time"));
    }

    @Test
    public void initOnlineWithoutServerCertificationStartsGuestTime() throws Exception {
        Anti_SDK.Init(activity, "chan", user, adapter);
        // The online check marks the account in IDCardUtil_file only after the server's answer has
        // been handled, so waiting for that mark is the point at which is_online and the guest
        // timer can be read.
        await(() -> statusChecked(user));
        assertTrue(CertifiactionConfig.is_online);
        assertGuestRecording();
    }

    @Test
    public void initOnlineWithServerCertificationCertifiesAndAdultStopsTime() throws Exception {
        certifyOnServer(user, 30);
        CertifiactionAPI.initPreventAddiction(activity, "", true, 0); // a guest timer is running
        Anti_SDK.Init(activity, "chan", user, adapter);
        await(() -> CertificationInfo.Instance.isCertification);
        assertEquals(30, CertificationInfo.Instance.userage);
        assertEquals(user, CertificationInfo.Instance.username);
        idleMinutes(2);
        // The certified age of 30 stops the guest timer already running, so two minutes pass with
        // nothing recorded under today's key for this user.
        assertEquals("the adult's time is not recorded", 0, playedMinutes(todayKey(user)));
    }

    /**
     * With these flags, onLoginResult opens the real-name dialog; idle lets it show, and the cast
     * fails if a different dialog is the latest.
     */
    private CertificationDialogV2 loginOffline() {
        CertifiactionAPI.onLoginResult(activity, true, user, true, true, false, true, null);
        idle();
        return (CertificationDialogV2) ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(Utils.getId(activity, "ltcertifiaction_" + name));
    }

    /**
     * Fills the name and ID fields, found by their ltcertifiaction_ resource names, then presses
     * submit.
     */
    private void submit(Dialog dialog, String id) {
        ((EditText) view(dialog, "edit_account")).setText("李四");
        ((EditText) view(dialog, "cid")).setText(id);
        view(dialog, "btn_submit").performClick();
    }

    @Test
    public void realNameDialogChecksTheIdAndCertifiesWithTheServer() throws Exception {
        CertificationDialogV2 dialog = loginOffline();
        assertTrue(dialog.isShowing());
        // This number has a wrong check character (IDCardUtilTest lists it as such), so the dialog
        // rejects it with a toast.
        submit(dialog, "340102201603073056");
        idle();
        assertEquals("身份证号信息错误", ShadowToast.getTextOfLatestToast());

        // Born 11 years ago tomorrow, so the owner is still 10, as asserted below: the birthday
        // must have passed for a year to count.
        submit(dialog, idBornOn(LocalDate.now().minusYears(11).plusDays(1))); // 11 tomorrow
        // Waits until the rejection toast is replaced by the server's answer.
        await(() -> !"身份证号信息错误".equals(ShadowToast.getTextOfLatestToast())); // the server's answer
        assertEquals("实名验证成功", ShadowToast.getTextOfLatestToast());
        await(() -> CertificationInfo.Instance.isCertification);
        assertTrue(LTCertifiactionManager.checkLocalCertifiaction(activity));
        assertEquals(10, LTCertifiactionManager.getAge(activity));
        assertEquals(10, CertificationInfo.Instance.userage);
        assertFalse(dialog.isShowing());
        idleMinutes(1); // a minor: today's time is recorded
        assertEquals(1, playedMinutes(todayKey(CertificationInfo.Instance.username)));
    }

    @Test
    public void closingTheRealNameDialogGoesOnAsGuest() throws Exception {
        CertificationDialogV2 dialog = loginOffline();
        view(dialog, "close").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertGuestRecording();
    }

    @Test
    public void quickRegistrationWhenPhoneBindingIsClosed() throws Exception {
        // The sixth flag is true here and false in loginOffline; with it true, a quick-login tip
        // opens first, and confirming it opens the quick-login dialog, whose message holds the
        // user id.
        CertifiactionAPI.onLoginResult(activity, true, user, true, true, true, true, null);
        idle();
        QuickLoginTipDialog tip = (QuickLoginTipDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        QuickloginDialog quick = (QuickloginDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shadowOf(quick).getMessage()).contains(user));
        quick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !quick.isShowing()); // dismissed only once the server registered the account
        assertGuestRecording();
    }

    @Test
    public void emptyUserWithoutLocalCertificationIsBlocked() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // An empty user id with no local certification gets a blocking alert; confirming it
        // reports false to the callback.
        CertifiactionAPI.onLoginResult(activity, true, "", true, true, false, true, result::set);
        idle();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.FALSE, result.get());
    }

    @Test
    public void channelRealNameByAgeAndFlag() throws Exception {
        adapter.realName = true;
        Anti_SDK.Init(activity, "chan", user, adapter);
        idle();
        assertEquals("realName", adapter.channelCall);
        // The age string decides the certification: "20" certifies at 20, and "0" clears it.
        Anti_SDK.SetChannelUserInfo("20", user);
        assertTrue(CertificationInfo.Instance.isCertification);
        assertEquals(20, CertificationInfo.Instance.userage);
        Anti_SDK.SetChannelUserInfo("0", user); // no age: not certified
        assertFalse(CertificationInfo.Instance.isCertification);
        adapter.preventAddition = true; // the channel keeps the limits of a minor
        // With the channel handling prevent-addiction, the boolean overload passes age 16, the
        // user id and the guest flag false to the channel and turns the SDK's own switch off.
        Anti_SDK.SetChannelUserInfo(false, user);
        assertEquals("16," + user + ",false", adapter.channelCall);
        assertFalse(CertifiactionConfig.OPEN_PREVENT_ADDICATION);
    }

    /**
     * Guest, holiday and workday limits, in that order.
     */
    private static int[] limits() {
        return new int[] { CertifiactionConfig.GUEST_GAME_TIME_LIMIT, CertifiactionConfig.HOLIDAY_TIME_LIMIT,
                CertifiactionConfig.NORMAL_TIME_LIMIT };
    }

    @Test
    public void limitsFromParamsAndGameTimeOnlyInDebugMode() {
        CertifiactionAPI.setPreventAddicationParms(
                "{\"visiter_limit_minutes\":7,\"holiday_limit_minutes\":8,\"work_day_limit_minutes\":9}");
        // Outside debug mode, SetGameTime leaves the parsed 7, 8 and 9 as they are; in debug mode
        // it sets all three limits to 3.
        Anti_SDK.SetGameTime(3);
        assertArrayEquals(new int[] { 7, 8, 9 }, limits());
        Anti_SDK.debugMode = true;
        Anti_SDK.SetGameTime(3);
        assertArrayEquals(new int[] { 3, 3, 3 }, limits());
    }

    @Test
    public void serverParmsSwitchTheLimitsAndTheCloseButton() {
        // An empty user id with true starts the player as an uncertified guest, which the payment
        // checks below rely on.
        CertifiactionAPI.initPreventAddiction(activity, "", true, 0);
        AtomicReference<Integer> result = new AtomicReference<>();
        CertifiactionAPI.setServerParms(false, false);
        CertifiactionAPI.doBillingPayment(6, result::set);
        assertEquals(1, (int) result.get()); // prevent-addiction off: a guest may pay
        // With the first switch on, a guest is refused; with the second false, the real-name
        // dialog that opens has its close view GONE.
        CertifiactionAPI.setServerParms(true, false);
        CertifiactionAPI.doBillingPayment(6, result::set);
        assertEquals(0, (int) result.get()); // a guest is refused and sent to the real-name dialog
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CertificationDialogV2);
        assertEquals(View.GONE, view(dialog, "close").getVisibility());
    }
}
