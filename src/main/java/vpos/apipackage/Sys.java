/*
 * Declares native device calls that mostly exchange byte buffers, plus a Java initEnv that builds
 * a UsbHid instance and passes it to the native side.
 */
package vpos.apipackage;

import android.content.Context;

import jdkj.UsbHid;

public class Sys{

    static{
        System.loadLibrary("Android");
    }

    public static native int Lib_PowerOn();
    public static native int Lib_PowerOff();
    public static native int Lib_Beep();
    public static native int Lib_WriteSN(byte[] pSnBuf);
    public static native int Lib_ReadSN(byte[] pSnBuf);
	public static native int Lib_ReadCPUSN( byte[] pCPUSnBuf);
    public static native int Lib_GetVersion(byte[] pVerBuf);
    public static native int Lib_GetTime(byte[] pTimeBuf);
    public static native int Lib_SetTime(byte[] pTimeBuf);

    public static native void Lib_SetComPath(String dev);
    public static native void initCEnv(UsbHid instance);

    /**
     * arg must be a Context or the cast throws ClassCastException; the UsbHid built from it and
     * the two fixed numbers goes to initCEnv.
     */
    public static void initEnv(Object arg){
        UsbHid usbhid = UsbHid.getInstance((Context) arg,1121,0x4d81);
        initCEnv(usbhid);
    }

}
