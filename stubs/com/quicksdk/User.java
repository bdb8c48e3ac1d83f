// Plain stand-in for QuickSDK's User: login answers with the account a caller signed in
// beforehand (setSignedInUser), else cancel; logout succeeds; the last uploaded role is kept for a
// run to read; switchAccount plays the channel's own account switch. Notifiers fire at once.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();

    private UserInfo signedInUser = null;
    private GameRoleInfo lastGameRoleInfo = null;
    private boolean lastCreateRole = false;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (signedInUser != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(signedInUser);
        } else {
            QuickSDK.getInstance().loginNotifier.onCancel();
        }
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        lastGameRoleInfo = gameRoleInfo;
        lastCreateRole = isCreateRole;
    }

    // caller side
    public void setSignedInUser(UserInfo userInfo) {
        signedInUser = userInfo;
    }

    public void switchAccount(UserInfo userInfo) {
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(userInfo);
    }

    public GameRoleInfo getLastGameRoleInfo() {
        return lastGameRoleInfo;
    }

    public boolean isLastCreateRole() {
        return lastCreateRole;
    }
}
