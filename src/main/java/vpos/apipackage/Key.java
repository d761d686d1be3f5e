package vpos.apipackage;

public class Key {
	
	static{
		// Every class here loads the same library; the JVM ignores repeat loads.
		System.loadLibrary("Android");
	}

    public static native int Lib_KbFlush();    /*clear keypad I/O buffer*/
    public static native int Lib_KbCheck();    /*check whether get key from i/o buffer*/
    public static native int Lib_KbGetKey();    /*get key from i/o buffer*/
}
