/*
 * All state is static, so recorded calls, written values and the kept port and UsbHid carry over
 * between callers; each read passes its stored array and the caller's buffer to
 * ShadowOther.copyOut and returns that result.
 */
package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import jdkj.UsbHid;
import vpos.apipackage.Sys;

/**
 * Stand-in for the device's system calls: the natives of vpos.apipackage.Sys in the device's
 * "Android" library. Power and beep are recorded by name in calls and answer 0. The serial number
 * and time read back what was written; the CPU serial number and version are what the caller sets
 * here. The port and the UsbHid handed to initCEnv are kept.
 */
@Implements(Sys.class)
public class ShadowSys {
    public static final List<String> calls = new ArrayList<>();
    public static byte[] cpuSn;
    public static byte[] version;
    public static String comPath;
    public static UsbHid usbHid;
    private static byte[] sn;
    private static byte[] time;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_PowerOn() {
        calls.add("Lib_PowerOn");
        return 0;
    }

    @Implementation
    protected static int Lib_PowerOff() {
        calls.add("Lib_PowerOff");
        return 0;
    }

    @Implementation
    protected static int Lib_Beep() {
        calls.add("Lib_Beep");
        return 0;
    }

    @Implementation
    protected static int Lib_WriteSN(byte[] pSnBuf) {
        sn = pSnBuf.clone();
        return 0;
    }

    @Implementation
    protected static int Lib_ReadSN(byte[] pSnBuf) {
        return ShadowOther.copyOut(sn, pSnBuf);
    }

    @Implementation
    protected static int Lib_ReadCPUSN(byte[] pCPUSnBuf) {
        return ShadowOther.copyOut(cpuSn, pCPUSnBuf);
    }

    @Implementation
    protected static int Lib_GetVersion(byte[] pVerBuf) {
        return ShadowOther.copyOut(version, pVerBuf);
    }

    @Implementation
    protected static int Lib_GetTime(byte[] pTimeBuf) {
        return ShadowOther.copyOut(time, pTimeBuf);
    }

    @Implementation
    protected static int Lib_SetTime(byte[] pTimeBuf) {
        time = pTimeBuf.clone();
        return 0;
    }

    @Implementation
    protected static void Lib_SetComPath(String dev) {
        comPath = dev;
    }

    @Implementation
    protected static void initCEnv(UsbHid instance) {
        usbHid = instance;
    }
}
