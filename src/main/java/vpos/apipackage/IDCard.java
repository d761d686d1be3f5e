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
    /**
     * Reads the card's raw record into data: 256 bytes of text, then the WLT photo. Returns 0,
     * or -1 (find card), -2 (select card) or -3 (read) for the step that failed.
     */
    public static native int Idcard_Read(byte[] data);
}
