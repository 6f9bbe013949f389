// Stand-in for the JuHe game SDK (a sign-in and billing service that no registry serves): only what H5GameActivity calls.
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject info);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
