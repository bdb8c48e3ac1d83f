package com.obtalor.certification;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtalor.certification.demo.MainActivity;

import certserver.CertificationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start example (not a test): starts the certification server stand-in, launches the
 * certification demo's MainActivity and prints the buttons its screen shows.
 * Run: mvn -q test -Dtest=CertificationDemoExample
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationDemoExample {

    @Test
    public void showTheDemo() throws Exception {
        int port = CertificationServer.start(0).getAddress().getPort();
        System.setProperty("certification.host", "http://localhost:" + port);
        System.out.println("certification server on port " + port);

        // Not destroyed: the demo's onDestroy ends the process.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("demo MainActivity shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
