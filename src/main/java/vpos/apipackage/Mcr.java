package vpos.apipackage;

public class Mcr{
	static{
		System.loadLibrary("Android");
	}

    public static native int Lib_McrOpen();		/*open magnetic card reader*/
    public static native int Lib_McrClose();	/*close magnetic card reader*/
    public static native int Lib_McrReset();	/*reset magnetic card reader, clear I/O buffer*/
    public static native int Lib_McrCheck();	/*check whether has magnetic card data in I/O buffer*/
    /**
     * Track buffers are caller-allocated out-parameters, because the single int return cannot
     * carry track data.
     */
    public static native int Lib_McrRead(byte tr1_len, byte tr2_len, byte[] tr1_buf, byte[] tr2_buf,byte[] tr3_buf);
}
