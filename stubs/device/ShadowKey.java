package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;

import vpos.apipackage.Key;

/**
 * Stand-in for the keypad: the natives of vpos.apipackage.Key in the device's "Android" library.
 * press queues key codes as if they were pressed; the natives read them in order.
 */
@Implements(Key.class)
public class ShadowKey {
    private static final Deque<Integer> keys = new ArrayDeque<>();

    public static void press(int... codes) {
        for (int code : codes) {
            keys.add(code);
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_KbFlush() {
        keys.clear();
        return 0;
    }

    @Implementation
    protected static int Lib_KbCheck() {
        return keys.isEmpty() ? -1 : 0;
    }

    /** The next key code, or -1 with none waiting. */
    @Implementation
    protected static int Lib_KbGetKey() {
        return keys.isEmpty() ? -1 : keys.poll();
    }
}
