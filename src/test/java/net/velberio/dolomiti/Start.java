package net.velberio.dolomiti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts the app in its host, Robolectric, as Android would, and prints what shows:
// mvn -q test -Dtest=Start [-Dgrant=true]
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("grant"))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BuildConfig.APPLICATION_ID);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + activityClass.getName());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog title:   " + shadowOf(dialog).getTitle());
            System.out.println("Dialog message: " + shadowOf(dialog).getMessage());
            System.out.println("Buttons:        [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        } else {
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("Web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
