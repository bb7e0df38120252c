package net.velberio.plugins.TimeSync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

// Keeps the time data: a reference pair of the wall clock and the elapsed clock taken together.
public class TimeSyncUtils {

    static final String PREFERENCES = "TimeSync";
    static final String WALL_CLOCK = "wallClock";
    static final String ELAPSED_REALTIME = "elapsedRealtime";

    private final SharedPreferences preferences;

    public TimeSyncUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // a reboot resets the elapsed clock, so the stored pair means nothing then
    public void clearTimeData() {
        preferences.edit().remove(WALL_CLOCK).remove(ELAPSED_REALTIME).apply();
    }

    public void forceSynchronization() {
        preferences.edit()
                .putLong(WALL_CLOCK, System.currentTimeMillis())
                .putLong(ELAPSED_REALTIME, SystemClock.elapsedRealtime())
                .apply();
    }
}
