/*
 * Runs an H5 game inside a WebView, with the JuHeSdk singleton handling login, role reporting and
 * payment. onCreate reads the app and package ids from juhe_config.xml, prepares a hidden WebView
 * and starts SDK init. Init success gathers device and version details and starts login, and login
 * success builds game_url from the token and ids and loads it. The page calls back through the
 * "android" JavaScript object to report role creation, role login and level-up, and to start
 * payment, which reuses the role fields stored by the latest report. Every lifecycle callback is
 * forwarded to the SDK after the framework's own handling.
 */
package com.selrator.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameActivity extends Activity {
    private WebView mWebView;
    /**
     * Stays empty until onLoginSuccess builds it; shouldOverrideUrlLoading compares every
     * navigation against this value, so it also decides which pages may load.
     */
    private String game_url = "";
    private String gamename = "";
    /**
     * Set in onInitSuccess and appended to game_url at login, so it must be filled before
     * doSdkLogin runs; the init callback keeps that order.
     */
    private String imei = "";
    private String version = "";
    private String juhe_channel_id = "";
    private String juhe_appid = "";
    private String juhe_user_id = "";
    private String channel_user_id = "";
    private String juhe_accesstoken = "";
    private String juhe_packageid = "";
    /**
     * Holds the "serverid" value of the init info; it stays empty if that key is absent.
     */
    private String juhe_type = "";

    /**
     * These five role fields are written by startCreate, startLogin and startLevel and read by
     * startPay; if no report has arrived yet, payments carry empty strings.
     */
    private String roleid = "";
    private String rolename = "";
    private String serverid = "";
    private String servername = "";
    private String rolelevel = "";
    private String productname = "";
    /**
     * Written only by startPay from the page's order JSON; price is stored after its fractional
     * part has been cut off.
     */
    private String orderid = "";
    private String price = "";
    private String product_id = "";
    private String product_extends = "";

    /**
     * Static, so one reference is shared by every instance of this activity; startWaiting replaces
     * it and stopWaiting dismisses whatever it holds.
     */
    public static ProgressDialog mAutoLoginWaitingDlg;
    /**
     * The two bars are always shown and hidden together, but only myProgressBar receives the
     * numeric progress value.
     */
    private ProgressBar myProgressBar;
    private ProgressBar myProgressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕始终处于高亮状态，不然游戏过程中屏幕自动关闭了
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //实现activity的透明背景
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //取消键盘遮挡
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout must be set before initWebView, because that method looks up the WebView and
        // both progress bars by id.
        setContentView(R.layout.main);
        //从本地配置读取应用ID和包ID
        juhe_appid = JuHeXmlTools.readXmlMsg(this, "juhe_config.xml", "JuHe_AppID");
        // The package id becomes the package_id query parameter of game_url once login succeeds.
        juhe_packageid = JuHeXmlTools.readXmlMsg(this, "juhe_config.xml", "JuHe_Package_Id");
        // initWebView runs before doSdkInit because the login success callback makes mWebView and
        // the bars visible and would fail on null views.
        initWebView();
        doSdkInit();
    }

    /**
     * The SDK decides which callback runs: GameExit leaves the confirmation to this activity,
     * while ChannelSDKExit means the channel has already confirmed.
     */
    @Override
    public void onBackPressed() {
        //SDK的退出接口：GameExit时由游戏弹出确认框，ChannelSDKExit时渠道已完成退出逻辑，游戏只需结束进程
        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {

            public void GameExit() {
                Log.d("kxd", "GameExit");
                AlertDialog.Builder builder = new AlertDialog.Builder(H5GameActivity.this);
                builder.setTitle("退出游戏");
                builder.setMessage("确认现在退出游戏吗？");
                // The empty listener only closes the dialog, so the game keeps running.
                builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finish alone would leave the process alive, so the process is killed and
                        // the VM exited right after.
                        H5GameActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });

                builder.setCancelable(true);
                builder.show();

            }

            public void ChannelSDKExit() {
                H5GameActivity.this.finish();
                // The kill runs 1000 ms later on the Timer's background thread, so finish and
                // pending UI work get that long to proceed first.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                };
                timer.schedule(task, 1000);
            }
        });
    }


    /**
     * Sets up the WebView's clients, settings and JavaScript bridge, then leaves the WebView and
     * both bars hidden until login succeeds.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.forum_context);
        myProgressBar = findViewById(R.id.my_progress);
        myProgressBar1 = findViewById(R.id.progressBar1);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading");
                //只在游戏地址的站点内跳转，别的站点不能调用android接口
                Uri target = Uri.parse(url);
                Uri game = Uri.parse(game_url);
                return !(TextUtils.equals(target.getScheme(), game.getScheme())
                        && TextUtils.equals(target.getAuthority(), game.getAuthority()));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");

            }


        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");

                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    //  网页加载完成
                    Log.d("kxd", "网页加载完成" + newProgress);
                    myProgressBar.setProgress(newProgress);
                    //  加载完毕后隐藏进度条
                    myProgressBar.setVisibility(View.INVISIBLE);
                    myProgressBar1.setVisibility(View.INVISIBLE);
                } else {
                    //  加载中
                    Log.d("kxd", "加载中" + newProgress);
                    myProgressBar.setProgress(newProgress);
                    myProgressBar.setVisibility(View.VISIBLE);
                    myProgressBar1.setVisibility(View.VISIBLE);
                }
            }
        });

        WebSettings webSetting = mWebView.getSettings();

        //  支持js
        webSetting.setJavaScriptEnabled(true);
        //  允许js自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //  设置可访问文件
        webSetting.setAllowFileAccess(true);
        // 支持缩放控制
        webSetting.setSupportZoom(true);
        // 启用内置缩放
        webSetting.setBuiltInZoomControls(true);
        // Wide viewport makes the page's viewport meta tag set the layout width, which together
        // with the zoom settings above controls how the game page is scaled.
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);

        //  启用应用缓存
        webSetting.setAppCacheEnabled(true);
        //  使用localStorage则必须打开
        webSetting.setDomStorageEnabled(true);

        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation stores live in private app directories created by
        // getDir, so they are not shared with other apps.
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // Exposes this activity's @JavascriptInterface methods to the page as window.android. The
        // WebView calls them on a background thread, which is why each one posts its work with
        // runOnUiThread.
        mWebView.addJavascriptInterface(this, "android");

        // Kept hidden until onLoginSuccess makes it visible and loads game_url.
        mWebView.setVisibility(View.INVISIBLE);
        myProgressBar.setVisibility(View.INVISIBLE);
        myProgressBar1.setVisibility(View.INVISIBLE);

        // CookieSyncManager must be created before getInstance is used; sync then flushes cookies
        // to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The SDK's onCreate is called before doJuHeInit, and login is started only from the init
     * success callback, so login never runs before init succeeds.
     */
    private void doSdkInit() {
        //SDK的初始化
        JuHeSdk.getInstance().onCreate(this);
        JuHeSdk.getInstance().doJuHeInit(this, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject info) {
                Log.d("kxd", "Demo init result = " + info.toString());

                Toast.makeText(H5GameActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
                gamename = getPackageName();
                TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The device id is kept in imei and later sent to the game server inside game_url.
                imei = phoneMgr.getDeviceId();
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Log.d("kxd", "onInitSuccess , info = " + info);

                // A missing "serverid" key throws JSONException and leaves juhe_type empty; the
                // separate try keeps that failure from stopping doSdkLogin below.
                try {
                    juhe_type = info.getString("serverid");
                    Log.d("kxd", "juhe_type === " + juhe_type);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                doSdkLogin();
            }

            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                Toast.makeText(H5GameActivity.this, "初始化失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called after init succeeds and again after each successful logout; every login success
     * rebuilds game_url with the new token and reloads the page.
     */
    private void doSdkLogin() {
        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLogoutSuccess(String msg) {
                Toast.makeText(H5GameActivity.this, "退出登录！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginSuccess(JuHeUserInfo userInfo) {
                juhe_user_id = userInfo.getJuhe_userid();
                channel_user_id = userInfo.getChannel_userid();
                juhe_accesstoken = userInfo.getJuhe_token();
                juhe_channel_id = userInfo.getChannel_id();

                // The query string carries the package id, the login token, both user ids and
                // imei, each appended exactly as received.
                game_url = "https://h5game.example/h5/game/newclient?package_id=" + juhe_packageid + "&juhe_token=" + juhe_accesstoken + "&" +
                        "juhe_userid=" + juhe_user_id + "&channel_userid=" + channel_user_id + "&imei=" + imei;

                // 地址中含有登录令牌，不写入日志
                Log.d("kxd", "game_url loaded, package_id = " + juhe_packageid);

                // The WebView and bars are made visible before loadUrl, so the bars show loading
                // progress from the start.
                mWebView.setVisibility(View.VISIBLE);
                myProgressBar.setVisibility(View.VISIBLE);
                myProgressBar1.setVisibility(View.VISIBLE);
                mWebView.loadUrl(game_url);
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                Toast.makeText(H5GameActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The argument is only logged; logout success calls doSdkLogin again, which reloads the game
     * with the new account's token, and a failed logout changes nothing.
     */
    @JavascriptInterface
    public void startLoginOut(final String str) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "startLoginOut, msg = " + str);
                JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
                    @Override
                    public void onLogoutSuccess(String msg) {
                        doSdkLogin();
                    }

                    @Override
                    public void onLogoutFailed(String msg) {
                    }

                });
            }
        });
    }


    /**
     * Needs role_id, role_name, role_level, server_id, server_name and role_create_time. If
     * role_create_time is missing, the five role fields are already updated when JSONException is
     * thrown, but no data reaches the SDK.
     */
    @JavascriptInterface
    public void startCreate(final String str) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "startCreate, msg = " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    roleid = json.getString("role_id");
                    rolename = json.getString("role_name");
                    rolelevel = json.getString("role_level");
                    serverid = json.getString("server_id");
                    servername = json.getString("server_name");
                    JuHeGameData gameData = new JuHeGameData();
                    gameData.setRoleCreateTime(json.getString("role_create_time"));
                    gameData.setRoleId(json.getString("role_id"));
                    gameData.setRoleLevel(json.getString("role_level"));
                    gameData.setRoleName(json.getString("role_name"));
                    gameData.setServerId(json.getString("server_id"));
                    gameData.setServerName(json.getString("server_name"));
                    JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_CREATE_ROLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same parsing as startCreate, reported with the role-login constant; the stored role fields
     * are the ones later payments send.
     */
    @JavascriptInterface
    public void startLogin(final String str) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "startLogin, msg = " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    roleid = json.getString("role_id");
                    rolename = json.getString("role_name");
                    rolelevel = json.getString("role_level");
                    serverid = json.getString("server_id");
                    servername = json.getString("server_name");
                    JuHeGameData gameData = new JuHeGameData();
                    gameData.setRoleCreateTime(json.getString("role_create_time"));
                    gameData.setRoleId(json.getString("role_id"));
                    gameData.setRoleLevel(json.getString("role_level"));
                    gameData.setRoleName(json.getString("role_name"));
                    gameData.setServerId(json.getString("server_id"));
                    gameData.setServerName(json.getString("server_name"));
                    JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same parsing as startCreate, reported with the level-up constant, so rolelevel holds the
     * newest level for later payments.
     */
    @JavascriptInterface
    public void startLevel(final String str) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "startLevel, msg = " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    roleid = json.getString("role_id");
                    rolename = json.getString("role_name");
                    rolelevel = json.getString("role_level");
                    serverid = json.getString("server_id");
                    servername = json.getString("server_name");
                    JuHeGameData gameData = new JuHeGameData();
                    gameData.setRoleCreateTime(json.getString("role_create_time"));
                    gameData.setRoleId(json.getString("role_id"));
                    gameData.setRoleLevel(json.getString("role_level"));
                    gameData.setRoleName(json.getString("role_name"));
                    gameData.setServerId(json.getString("server_id"));
                    gameData.setServerName(json.getString("server_name"));
                    JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs pay_sn, product_name, amount, product_id and ext; a missing key stops the payment
     * after the fields before it are already overwritten. Role and server values come from the
     * last role report, not from this JSON.
     */
    @JavascriptInterface
    public void startPay(final String str) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "startPay, msg = " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    orderid = json.getString("pay_sn");
                    productname = json.getString("product_name");
                    price = json.getString("amount");
                    product_id = json.getString("product_id");
                    product_extends = json.getString("ext");
                    // The price is cut at the first dot with no rounding: "6.00" becomes "6",
                    // "12.5" becomes "12", and "30" is unchanged.
                    if (price.contains(".")) {
                        price = price.substring(0, price.indexOf("."));
                    }
                    Log.d("kxd", "price = " + price);
                    JuHePayInfo payInfo = new JuHePayInfo();
                    payInfo.setProductName(productname);
                    payInfo.setProductId(product_id);
                    payInfo.setCpOrderId(orderid);
                    payInfo.setProductDesc(productname);
                    payInfo.setProductPrice(price);
                    // Each order is sent as quantity "1", with the product name used as its
                    // description too.
                    payInfo.setProductNumber("1");
                    payInfo.setExtra(product_extends);
                    payInfo.setRoleId(roleid);
                    payInfo.setRoleName(rolename);
                    payInfo.setRoleLevel(rolelevel);
                    payInfo.setServerId(serverid);
                    payInfo.setServerName(servername);
                    // Both payment callbacks only log, so the page gets no result from this side.
                    JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String msg) {
                            Log.d("kxd", "h5game pay success , msg = " + msg);
                        }

                        @Override
                        public void onPayFailed(String payCode, String payMsg, String errorExt) {
                            Log.d("kxd", "h5game pay failed, errorcode = " + payCode + ", errorMsg = " + payMsg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The SDK gets every activity result after the framework has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lifecycle forwards below all call super first and then pass this activity to the SDK, so
     * the SDK sees each state change after the framework.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JuHeSdk.getInstance().onDestroy(this);
    }

    /**
     * New intents are passed to the SDK because callbacks that come back to this activity may
     * arrive as a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        JuHeSdk.getInstance().onNewIntent(intent);
    }

    /**
     * Calling stopWaiting first dismisses any dialog still showing before the static reference is
     * replaced. Inside this runnable the code is already on the UI thread, so that dismissal runs
     * at once, before the new dialog is created.
     */
    public void startWaiting() {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "startWaiting");
                stopWaiting();
                mAutoLoginWaitingDlg = new ProgressDialog(H5GameActivity.this);
                mAutoLoginWaitingDlg.setTitle("登录中...");
                mAutoLoginWaitingDlg.show();
            }
        });
    }

    /**
     * Safe to call when no dialog was ever created or it is already dismissed, because both null
     * and isShowing are checked.
     */
    public void stopWaiting() {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.d("kxd", "stopWaiting");
                if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }
            }
        });
    }

    /**
     * Permission results are passed straight to the SDK without calling the superclass method.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
