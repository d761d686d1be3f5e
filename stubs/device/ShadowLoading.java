package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import vpos.apipackage.Loading;

/**
 * Stand-in for firmware loading and activation: the natives of vpos.apipackage.Loading in the
 * device's "Android" library. There is no firmware to load here: each call is recorded by name in
 * calls and answers 0.
 */
@Implements(Loading.class)
public class ShadowLoading {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_CheckAppUpdate(byte[] bySerPortChoice, int callback) {
        calls.add("Lib_CheckAppUpdate");
        return 0;
    }

    @Implementation
    protected static int Lib_UpdateEFM32App() {
        calls.add("Lib_UpdateEFM32App");
        return 0;
    }

    @Implementation
    protected static int Lib_Update1050App() {
        calls.add("Lib_Update1050App");
        return 0;
    }

    @Implementation
    protected static int Lib_Activation(byte[] bySerPortChoice, int usActCommMode) {
        calls.add("Lib_Activation");
        return 0;
    }

    @Implementation
    protected static int Lib_UpdateLocal(byte[] update) {
        calls.add("Lib_UpdateLocal");
        return 0;
    }
}
