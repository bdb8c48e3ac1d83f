// Plain stand-in for QuickSDK's application class: an ordinary Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
