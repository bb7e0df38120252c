// Stand-in for the hidden payload: the real resolver and the classes it hands back are in an
// encrypted payload that is not part of this source. This one maps each call site's opaque key
// to a plain stand-in class of the shape that call needs, and does nothing more.
package loader;

import android.content.Context;

public class ClassLoaderHelper {

    public static Object resolveClass(int a, char b, int c) throws ClassNotFoundException {
        if (a == 3 && b == '\0' && c == 54) return TimeSyncManager.class;
        if (a == 3 && b == '\ua690' && c == 57) return Loader.class;
        throw new ClassNotFoundException();
    }

    // stand-in for the hidden time-sync manager
    public static class TimeSyncManager {
        public TimeSyncManager(Context context) {
        }

        public void ˊ() {
        }
    }

    // stand-in for the hidden loader that the activity runs on a thread
    public static class Loader implements Runnable {
        public Loader(Context context) {
        }

        @Override
        public void run() {
        }
    }
}
