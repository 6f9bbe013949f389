// Stand-in for the JuHe game SDK (a sign-in and billing service that no registry serves): only what H5GameActivity calls.
package com.sjjh.callback;

public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
