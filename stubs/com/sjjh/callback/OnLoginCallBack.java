// Stand-in for the JuHe game SDK (a sign-in and billing service that no registry serves): only what H5GameActivity calls.
package com.sjjh.callback;

import com.sjjh.utils.JuHeUserInfo;

public interface OnLoginCallBack {
    void onLogoutSuccess(String msg);

    void onLoginSuccess(JuHeUserInfo userInfo);

    void onLoginFailed(String errorCode, String errorMsg, String errorExt);
}
