package support;

import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenUnity;
import com.obtalor.anti.sdk.Anti_Adapter;
import com.obtalor.anti.sdk.Anti_SDK;
import com.obtalor.certification.api.CertifiactionAPI;
import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.limit.CertificationLimit;
import com.obtalor.certification.utils.PreventAddiction;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import certserver.CertificationServer;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the classes' static state from one test to the next: this puts it back to a
 * fresh start, and starts the certification server stand-in once for the whole run.
 */
public class TestState {

    public static void reset() throws Exception {
        if (System.getProperty("certification.host") == null) {
            // Today is one of the server's holidays, so the day type does not hang on the weekday.
            int port = CertificationServer.start(0, java.time.LocalDate.now().toString()).getAddress().getPort();
            System.setProperty("certification.host", "http://localhost:" + port);
        }
        NorvofenUnity.destroy();
        Norvofen.getInstance().destroy();
        Norvofen.defaultUuid = "";
        PreventAddiction.stop();
        Anti_SDK.debugMode = false;
        Anti_SDK.antiCall = null;
        Anti_Adapter.SetInstance(null);
        setStatic(Anti_SDK.class, "isInit", false);
        setStatic(CertifiactionAPI.class, "isModuleInitialize", false);
        setStatic(CertifiactionConfig.class, "mActivity", null);
        setStatic(CertificationLimit.class, "instance", null);
        CertifiactionConfig.is_online = false;
        CertifiactionConfig.OPEN_CERTIFICATION = true;
        CertifiactionConfig.OPEN_PREVENT_ADDICATION = true;
        CertifiactionConfig.showcolsebutton = true;
        CertifiactionConfig.setClosePhoneBind(false);
        CertifiactionConfig.GUEST_GAME_TIME_LIMIT = 60;
        CertifiactionConfig.HOLIDAY_TIME_LIMIT = 3 * 60;
        CertifiactionConfig.NORMAL_TIME_LIMIT = 90;
        CertificationInfo.Instance.isCertification = false;
        CertificationInfo.Instance.userage = 0;
        CertificationInfo.Instance.username = "";
        QuickSDK.getInstance().setShowExitDialog(false);
        User.getInstance().setSignedInUser(null);
        User.getInstance().setGameRoleInfo(null, null, false);
        Extend.getInstance().setRealNameInfo(null);
        for (int function : new int[] {103, 104, 105}) {
            Extend.getInstance().setFunctionSupported(function, false);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
