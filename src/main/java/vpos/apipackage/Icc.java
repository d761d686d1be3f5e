/*
 * Declares native ICC calls that take a slot byte and return an int; the static block loads the
 * Android library once the class initializes, so these calls resolve.
 */
package vpos.apipackage;

public class Icc {
	
	static{
		System.loadLibrary("Android");
	}

    public static native int Lib_IccOpen(byte bSlot, byte bVoltage, byte[] pAtr);      //open ICC
	public static native int Lib_IccCommand(byte bSlot, byte[] pApduSend, byte[] pApduResp);//send command
	public static native int Lib_IccClose(byte bSlot);                                  //close Icc
	public static native int Lib_IccCheck(byte bSlot);                                  //check Icc
	public static native int Lib_IccSelectEtu(byte Etu);
}
