package com.obtalor.certification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.demo.MainActivity;
import com.obtalor.certification.demo.login;
import com.obtalor.certification.demo.quickregister;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The certification demo. MainActivity is never destroyed: its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class CertificationDemoTest extends CertTestSupport {
    private static final String DEMO_USER = "LtUserId000011"; // the demo's own user id

    /**
     * Finds a button by its exact text along a fixed path: the content view's first child, then
     * that child's first child, then its first child, whose children must all be Buttons; another
     * layout throws ClassCastException, and a missing text fails the test.
     */
    private static void click(Activity activity, String text) {
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    @Test
    public void theFourButtons() throws Exception {
        certifyOnServer(DEMO_USER, 30); // the demo's Init then certifies an adult: no timer
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init's status check answers in the background, so await sleeps and idles the main looper
        // until the flag is set, giving up after 5 s.
        await(() -> CertificationInfo.Instance.isCertification);

        click(demo, "防沉迷-未实名制-guest");
        assertFalse(CertificationInfo.Instance.isCertification);
        // Advancing the looper by one minute lets the guest timer add one minute under the shared
        // key guest_game_time.
        idleMinutes(1);
        assertEquals(1, playedMinutes("guest_game_time"));

        click(demo, "未实名提示");
        // Runs the main-looper work that falls due within 10 ms so that the tip dialog exists
        // before its message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("您还未进行实名认证，请先完成实名认证。", latestMessage());

        click(demo, "计费提示测试");
        assertTrue(ShadowLog.getLogsForTag("Certification").stream().anyMatch(l -> l.msg.equals("计费结果出现这里")));

        click(demo, "快速注册界面跳转");
        assertEquals(quickregister.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAndQuickRegisterShowTheirLayouts() {
        for (Class<? extends Activity> screen : java.util.List.of(login.class, quickregister.class)) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            assertEquals(screen.getName(), 1, content.getChildCount());
            assertTrue(content.getChildAt(0) instanceof FrameLayout);
        }
    }
}
