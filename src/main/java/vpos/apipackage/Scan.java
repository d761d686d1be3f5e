/*
 * Declares native scanner calls; Lib_ScanRead takes a short and a String array.
 */
package vpos.apipackage;

public class Scan {
	
	static{
		System.loadLibrary("Android");
	}

    public static native int Lib_ScanOpen();	/*open scanner*/
    public static native int Lib_ScanClose();     /*close scanner*/
    public static native int Lib_ScanRead(short nTimeOutSec, String[] pReadBuffer);  /*scan*/
}
