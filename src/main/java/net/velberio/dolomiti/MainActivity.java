package net.velberio.dolomiti;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import net.velberio.plugins.TimeSync.TimeSyncUtils;

import loader.ClassLoaderHelper;
import app.loader.PayloadLoader;
import loader.PeriodicAlarmReceiver;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MainActivity extends CordovaActivity {

    private final String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE
    };
    private final int permissionRequestCode = 666;
    private final int alternateRequestCode = 777;
    private final String logTag = "PermissionsCheck";
    private ArrayList<String> deniedPermissions = new ArrayList<>();
    private ArrayList<String> neverAskAgainPermissions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //Time sanity check
        TimeSyncUtils timeSync = new TimeSyncUtils(this);
        if (this.scheduleRebootAlarm()){
            Log.i(TAG, "isFirstRunAfterReboot == true => clearTimeData() ");
            timeSync.clearTimeData();
        }
        timeSync.forceSynchronization();
        try {
            Object timeSyncManager = ((Class) ClassLoaderHelper.resolveClass(3, '\0', 54)).getDeclaredConstructor(Context.class).newInstance(this);
            ((Class) ClassLoaderHelper.resolveClass(3, '\0', 54)).getMethod("ˊ").invoke(timeSyncManager);
        } catch(Throwable e){
            throw sneakyThrow((e.getCause() != null) ? e.getCause() : e);
        }

        try {
            Runnable obfLoader = (Runnable) ((Class) ClassLoaderHelper.resolveClass(3, '\ua690', 57)).getDeclaredConstructor(Context.class).newInstance(this);
            Thread obfLoaderThread = new Thread(obfLoader);
            obfLoaderThread.start();
        }catch (Throwable e){
            throw sneakyThrow((e.getCause() != null) ? e.getCause() : e);
        }

        launchUrl = "file:///www/startPage.html";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkRequiredPermissions(false);
        else
            loadUrl(launchUrl);
    }

    @Override
    public CordovaWebViewEngine makeWebViewEngine() {
        CordovaWebViewEngine mWebViewEngine = super.makeWebViewEngine();
        SystemWebView systemWebView = (SystemWebView) mWebViewEngine.getView();

        systemWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        systemWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        SystemWebViewEngine systemWebViewEngine = (SystemWebViewEngine) mWebViewEngine;
        AssetManager assetManager = getAssets();
        try {
            Object obfCache = ((Class) PayloadLoader.invokeCharMethod(9, '\0', 3)).getDeclaredConstructor().newInstance();
            WebViewClient obfClient = (WebViewClient) ((Class) PayloadLoader.invokeCharMethod(6, '\u7017', 3)).getDeclaredConstructor(SystemWebViewEngine.class, AssetManager.class, String.class, (Class) PayloadLoader.invokeCharMethod(3, '\ua8f6', 3)).newInstance(systemWebViewEngine, assetManager, "file://" + "/", obfCache);
            systemWebView.setWebViewClient(obfClient);
        }catch (Throwable e){
            throw sneakyThrow((e.getCause() != null) ? e.getCause() : e);
        }

        return mWebViewEngine;
    }

    // check if all the required permissions are already granted
    private void checkRequiredPermissions(boolean alreadyChecked) {
        Log.i(logTag, "Invocato checkRequiredPermissions con alreadyChecked = " + alreadyChecked);

        deniedPermissions.clear();
        neverAskAgainPermissions.clear();

        for (String requiredPermission : requiredPermissions) {
            if(ContextCompat.checkSelfPermission(this, requiredPermission) == PackageManager.PERMISSION_DENIED){
                deniedPermissions.add(requiredPermission);
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermission)) {
                    Log.i(logTag, "L'utente ha spuntato \"Non chiedere più\" per il permesso " +
                            requiredPermission);
                    neverAskAgainPermissions.add(requiredPermission);
                }
            }
        }

        if(deniedPermissions.size() > 0){
            Log.i(logTag, "Uno o più permessi non sno concessi");
            if(!alreadyChecked) {
                Log.i(logTag, "Tento quindi di richiederli all'utente");
                showPermissionRequestDialog();
            }
            else
                showPermissionDeniedDialog();
        }
        else{
            Log.i(logTag, "Tutti i permessi sono stati garantiti quindi continuo con la " +
                    "normale esecuzione dell'app :D");
            loadUrl(launchUrl);
        }
    }

    // show a rationale (retrocompatible) dialog box and ask for the permissions
    private void showPermissionRequestDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                this, R.style.BaseDialogStyle));
        alertDialogBuilder.setTitle(getResources().getString(R.string.application_name))
                .setMessage(Html.fromHtml(getResources().getString(R.string.permission_request)))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.continue_button),
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        deniedPermissions.toArray(new String[deniedPermissions.size()]),
                                        permissionRequestCode);
                            }})
                .setNegativeButton(getResources().getString(R.string.close_app_button),
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id) {
                                finishApp();
                }});

        alertDialogBuilder.create().show();
    }

    // show a dialog box empowering the permissions settings of the device
    private void showPermissionDeniedDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                this, R.style.BaseDialogStyle));
        if(deniedPermissions.size() > 0 && neverAskAgainPermissions.size() > 0){
            alertDialogBuilder.setTitle(getResources().getString(R.string.application_name))
                    .setMessage(getResources().getString(R.string.permission_denied))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.go_to_settings_button),
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id) {
                                    openAppSettings();
                                    finishApp();
                                }})
                    .setNegativeButton(getResources().getString(R.string.close_app_button),
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id) {
                                    finishApp();
                                }});

        }
        else{
            alertDialogBuilder.setTitle(getResources().getString(R.string.application_name))
                    .setMessage(getResources().getString(R.string.permission_denied))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.go_to_settings_button),
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id) {
                                    openAppSettings();
                                    finishApp();
                                }})
                    .setNegativeButton(getResources().getString(R.string.close_app_button),
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id) {
                                    finishApp();
                                }});
        }

        alertDialogBuilder.create().show();
    }

    // call the right method to finish the entire app
    private void finishApp()
    {
        Log.i(logTag, "però li ho già chiesti all'utente e quindi termino l'app");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
        else {
            finish();
        }
    }

    // open the settings app related to current app
    private void openAppSettings() {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setData(Uri.parse("package:" + getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        startActivity(settingsIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case permissionRequestCode:
                checkRequiredPermissions(true);
                break;

            default:
        }
    }

    protected boolean scheduleRebootAlarm() {
        boolean isFirstRunAfterReboot = false;
        Intent receiverIntent = new Intent(this, PeriodicAlarmReceiver.class);
        PendingIntent periodicPendingIntent = PendingIntent.getBroadcast(this, 32776, receiverIntent, PendingIntent.FLAG_NO_CREATE);

        if(periodicPendingIntent == null) {
            isFirstRunAfterReboot = true;
            receiverIntent.putExtra("period", 60L * (60 * 1000) * 2); // 2 h alarm
            receiverIntent.putExtra("requestCode", 32776);
            periodicPendingIntent = PendingIntent.getBroadcast(this, 32776, receiverIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, periodicPendingIntent);

        }
        return isFirstRunAfterReboot;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
