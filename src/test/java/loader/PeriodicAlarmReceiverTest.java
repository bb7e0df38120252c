package loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import net.velberio.dolomiti.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PeriodicAlarmReceiverTest {

    @Test
    public void alarmArmsTheNextOnePeriodLaterUnderTheSameRequestCode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(armed);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, next.getType());
        assertEquals(SystemClock.elapsedRealtime() + 2 * 60 * 60 * 1000L, next.getTriggerAtMs());
        assertEquals(32776, shadowOf(next.operation).getRequestCode());
        assertEquals(armed.operation, next.operation);
    }
}
