// Stand-in for the JuHe game SDK (a sign-in and billing service that no registry serves): only what H5GameActivity calls.
package com.sjjh.callback;

public interface OnAppExitCallBack {
    /** The game shows its own exit dialog. */
    void GameExit();

    /** The channel has already exited; the game only ends its process. */
    void ChannelSDKExit();
}
