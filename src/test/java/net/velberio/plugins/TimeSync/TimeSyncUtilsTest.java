package net.velberio.plugins.TimeSync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import net.velberio.dolomiti.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncUtilsTest {

    @Test
    public void startStoresTheTimePairAndClearingRemovesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences preferences = activity.getSharedPreferences(TimeSyncUtils.PREFERENCES, Context.MODE_PRIVATE);
        assertTrue(preferences.contains(TimeSyncUtils.WALL_CLOCK));
        assertTrue(preferences.contains(TimeSyncUtils.ELAPSED_REALTIME));
        new TimeSyncUtils(activity).clearTimeData();
        assertFalse(preferences.contains(TimeSyncUtils.WALL_CLOCK));
        assertFalse(preferences.contains(TimeSyncUtils.ELAPSED_REALTIME));
    }
}
