/*
 * Robolectric tests that start H5GameActivity with the package's launcher intent and check its
 * behaviour: the WebView setup and the game URL it loads, how sign-in fields get into that URL,
 * the progress bars, and how calls from the page's "android" JavaScript interface become JuHeSdk
 * calls. Each test gets a fresh activity from launch. Results are read from the WebView shadow's
 * last loaded URL, from toasts and dialogs, and from the lines that the JuHeSdk class on the test
 * classpath logs under its tag for each role report and payment.
 */
package com.selrator.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sjjh.utils.JuHeConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {
    /**
     * Role report in the JSON shape the page sends. Its six values come back in the expected log
     * strings of the role and pay tests, in the order the activity sets them.
     */
    private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"7\","
            + "\"server_id\":\"s1\",\"server_name\":\"One\",\"role_create_time\":\"1700000000\"}";

    private H5GameActivity activity;
    private WebView webView;
    private ProgressBar progress;
    private ProgressBar spinner;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume. The JuHeSdk used here
        // answers init and login inline, so by the time setup() returns, the game URL already
        // carries the account.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selrator.mi");
        activity = (H5GameActivity) Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.forum_context);
        progress = activity.findViewById(R.id.my_progress);
        spinner = activity.findViewById(R.id.progressBar1);
    }

    private Uri gameUrl() {
        // Tests read this again after each action, because a new login makes the activity load a
        // new URL.
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    /** What the SDK stand-in logged, oldest first. */
    private List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JuHeSdk")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchShowsTheGameWithThePackageIdFromTheConfig() {
        // Keep-screen-on, JavaScript and DOM storage must all be set. The activity itself is bound
        // as "android", so page calls reach its public start methods.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertSame(activity, shadowOf(webView).getJavascriptInterface("android"));
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The query is cleared so that only the base address is compared; package_id 20001 comes
        // from the app's config.
        assertEquals("https://h5game.example/h5/game/newclient", gameUrl().buildUpon().clearQuery().build().toString());
        assertEquals("20001", gameUrl().getQueryParameter("package_id"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false keeps a page on the game host inside the WebView. A URL on another host
        // is taken over by the client, which returns true.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://h5game.example/h5/game/play"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/h5/game/newclient"));
    }

    @Test
    public void initAndLoginPutTheAccountIntoTheGameUrl() {
        // The token is a random UUID, so the test only checks that it is not empty. The user ids
        // are "juhe_" and "local_" followed by the JuHe_AppID 10001 read from juhe_config.xml.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertFalse(gameUrl().getQueryParameter("juhe_token").isEmpty());
        assertEquals("juhe_10001", gameUrl().getQueryParameter("juhe_userid"));
        assertEquals("local_10001", gameUrl().getQueryParameter("channel_userid"));
        // Both bars stay visible after launch until the page reports progress.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void pageProgressShowsBothBarsUntilLoaded() {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // At 100 both bars go INVISIBLE rather than GONE. A later 40 must show both again and set
        // the bar to 40, so the order of these two calls matters.
        client.onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        client.onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void pageLogoutLogsInAgainWithANewToken() {
        String token = gameUrl().getQueryParameter("juhe_token");
        // The SDK logout calls back the stored login callback, which makes the activity log in
        // again and reload. A new token with the same user id shows that the URL came from that
        // second login.
        activity.startLoginOut("logout");
        assertEquals("退出登录！", ShadowToast.getTextOfLatestToast());
        assertNotEquals(token, gameUrl().getQueryParameter("juhe_token"));
        assertEquals("juhe_10001", gameUrl().getQueryParameter("juhe_userid"));
    }

    @Test
    public void roleReportsSubmitTheRoleWithTheirOwnType() {
        activity.startCreate(ROLE);
        activity.startLogin(ROLE);
        activity.startLevel(ROLE);
        // Same report with role_id renamed. The expected log has only three entries, so a report
        // without role_id reaches no SDK call.
        activity.startLevel(ROLE.replace("role_id", "id"));
        // JuHeGameData prints as a LinkedHashMap, in the order the activity calls its setters.
        String role = "{roleCreateTime=1700000000, roleId=r1, roleLevel=7, roleName=Hero, serverId=s1, serverName=One}";
        assertEquals(List.of(
                "submit game data, type = " + JuHeConstants.JUHE_DATA_CREATE_ROLE + ", " + role,
                "submit game data, type = " + JuHeConstants.JUHE_DATA_ROLE_LOGIN + ", " + role,
                "submit game data, type = " + JuHeConstants.JUHE_DATA_ROLE_LEVELUP + ", " + role), sdkLog());
    }

    @Test
    public void payCutsTheAmountAndCarriesTheRole() {
        // Gives the activity a role to copy into the order. This report is also the first of the
        // two log entries.
        activity.startLogin(ROLE);
        String order = "{\"pay_sn\":\"o1\",\"product_name\":\"Gems\",\"amount\":\"6.00\",\"product_id\":\"p1\",\"ext\":\"x\"}";
        // Order without "ext". No pay entry is logged for it, so log.get(1) is the second,
        // complete order.
        activity.startPay(order.replace("\"ext\"", "\"other\""));
        activity.startPay(order);
        List<String> log = sdkLog();
        assertEquals(2, log.size());
        // Amount "6.00" arrives as productPrice 6. productDesc repeats the product name,
        // productNumber is 1 and extra carries ext.
        assertEquals("pay {productName=Gems, productId=p1, cpOrderId=o1, productDesc=Gems, productPrice=6, productNumber=1,"
                + " extra=x, roleId=r1, roleName=Hero, roleLevel=7, serverId=s1, serverName=One}", log.get(1));
        // The check only needs one such line under tag kxd, whether it came from the bad order or
        // from the SDK's failed answer.
        assertTrue(ShadowLog.getLogsForTag("kxd").stream().anyMatch(item -> item.msg.startsWith("h5game pay failed")));
    }

    @Test
    public void backKeyAsksBeforeExitAndPlayOnStays() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        assertEquals("确认现在退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("再玩一会", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("确认退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog buttons dismiss through a message posted to the main looper, so the looper is
        // idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void waitingDialogShowsAndIsDismissed() {
        activity.startWaiting();
        // The dialog is kept in a static field. A second startWaiting dismisses the first dialog
        // before showing a new one, and stopWaiting dismisses whichever one the field then holds.
        AlertDialog first = H5GameActivity.mAutoLoginWaitingDlg;
        assertEquals("登录中...", shadowOf(first).getTitle());
        assertTrue(first.isShowing());
        activity.startWaiting();
        assertFalse(first.isShowing());
        activity.stopWaiting();
        assertFalse(H5GameActivity.mAutoLoginWaitingDlg.isShowing());
    }
}
