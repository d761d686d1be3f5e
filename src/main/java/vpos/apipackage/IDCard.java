package vpos.apipackage;

import jdkj.VaIDCardDetail;

public class IDCard {

	static{
		System.loadLibrary("Android");
	}

    public static native int Lib_IDCardReadUid(byte[] uid);                     //8-byte UID
    /**
     * Fills detail with the text of the ID card on the field; 0 on success.
     */
    public static native int read_idinfo(VaIDCardDetail detail, int timeout);
}
