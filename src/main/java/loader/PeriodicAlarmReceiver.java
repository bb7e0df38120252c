package loader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

// Re-arms its alarm every period, so that its PendingIntent lives until the device reboots.
public class PeriodicAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long period = intent.getLongExtra("period", 0);
        int requestCode = intent.getIntExtra("requestCode", 0);
        Intent receiverIntent = new Intent(context, PeriodicAlarmReceiver.class);
        receiverIntent.putExtra("period", period);
        receiverIntent.putExtra("requestCode", requestCode);
        PendingIntent periodicPendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period, periodicPendingIntent);
    }
}
