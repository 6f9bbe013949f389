// Stand-in for the JuHe game SDK (a sign-in and billing service that no registry serves): only what H5GameActivity calls.
// Sign-in gives a local account with a new token at each login; every payment answers unpaid.
package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;

import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A lazily created singleton: init reads JuHe_AppID from the asset juhe_config.xml into appId,
 * which login requires; login keeps its callback so a later logout notifies it as well as the
 * logout callback; game data is only logged, and exit always calls GameExit.
 */
public class JuHeSdk {
    private static final String TAG = "JuHeSdk";
    private static JuHeSdk instance;

    private String appId = "";
    private OnLoginCallBack loginCallBack;

    public static synchronized JuHeSdk getInstance() {
        if (instance == null) {
            instance = new JuHeSdk();
        }
        return instance;
    }

    public void doJuHeInit(Activity activity, OnInitCallBack callBack) {
        appId = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppID");
        if (appId.isEmpty()) {
            callBack.onInitFailed("-1", "JuHe_AppID missing in juhe_config.xml", "");
            return;
        }
        callBack.onInitSuccess(new JSONObject(Collections.singletonMap("serverid", "local")));
    }

    public void doJuHeLogin(OnLoginCallBack callBack) {
        if (appId.isEmpty()) {
            callBack.onLoginFailed("-1", "SDK not initialised", "");
            return;
        }
        loginCallBack = callBack;
        callBack.onLoginSuccess(new JuHeUserInfo("juhe_" + appId, "local_" + appId, UUID.randomUUID().toString(), "local"));
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        if (loginCallBack != null) {
            loginCallBack.onLogoutSuccess("logout");
        }
        loginCallBack = null;
        callBack.onLogoutSuccess("logout");
    }

    public void doJuHeSubmitGameData(JuHeGameData gameData, int type) {
        Log.d(TAG, "submit game data, type = " + type + ", " + gameData);
    }

    public void doJuHePay(JuHePayInfo payInfo, OnPayCallBack callBack) {
        Log.d(TAG, "pay " + payInfo);
        callBack.onPayFailed("-1", "unpaid", "");
    }

    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        callBack.GameExit();
    }

    public void onCreate(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
