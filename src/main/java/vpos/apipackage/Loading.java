/*
 * Declares native int-returning update and activation calls, which resolve from the Android
 * library that the static block loads on first use.
 */
package vpos.apipackage;

public class Loading {

	static{
		System.loadLibrary("Android");
	}

    public static native int Lib_CheckAppUpdate(byte[] bySerPortChoice , int callback);
    public static native int Lib_UpdateEFM32App();
    public static native int Lib_Update1050App();
    public static native int Lib_Activation(byte[] bySerPortChoice, int usActCommMode);
    public static native int Lib_UpdateLocal(byte[] update);
}
