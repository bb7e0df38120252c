package net.velberio.dolomiti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.engine.SystemWebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    static MainActivity start(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithPermissionLoadsStartPage() {
        assertEquals("file:///www/startPage.html", shadowOf(webView(start(true))).getLastLoadedUrl());
    }

    @Test
    public void webViewEngineAllowsFileUrlsAndInstallsItsClient() {
        WebView webView = webView(start(true));
        assertTrue(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(webView.getSettings().getAllowFileAccessFromFileURLs());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client instanceof SystemWebViewClient);
        assertNotEquals(SystemWebViewClient.class, client.getClass());
    }

    @Test
    public void requestDialogAsksWithCode666OrClosesTheApp() {
        MainActivity activity = start(false);
        assertEquals("Dolomiti", shadowOf(dialog()).getTitle().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(666, request.requestCode);
        assertArrayEquals(PHONE_STATE, request.requestedPermissions);
        assertFalse(activity.isFinishing());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stillDeniedShowsDeniedDialogThatOpensSettings() {
        MainActivity activity = start(false);
        activity.onRequestPermissionsResult(666, PHONE_STATE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_denied), shadowOf(dialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        android.content.Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:net.velberio.dolomiti"), settings.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedResultLoadsStartPageAndOtherCodesDoNothing() {
        MainActivity activity = start(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        activity.onRequestPermissionsResult(777, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(null, webView(activity));
        activity.onRequestPermissionsResult(666, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///www/startPage.html", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void rebootAlarmIsArmedOnlyOnTheFirstRun() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        assertTrue(activity.scheduleRebootAlarm());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarms.getNextScheduledAlarm().getType());
        assertFalse(activity.scheduleRebootAlarm());
    }
}
