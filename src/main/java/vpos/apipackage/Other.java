/*
 * Declares native int-returning calls that each take a Type byte, alone or with a byte array; the
 * static block loads the Android library when the class initializes, so the calls resolve there.
 */
package vpos.apipackage;

public class Other {
	
	static{
		System.loadLibrary("Android");
	}

    public static native int Write_PersonMsg(byte Type, int Datalength, byte[] Data);
    public static native int Read_PersonMsg(byte Type, byte[] Data);
    public static native int Erase_PersonMsg(byte Type);
    public static native int Trading_Record(byte[] Data, byte Type);
    public static native int Rsa_Add(byte[] Data, byte Type);
    public static native int Rsa_Enc(byte[] Data, byte Type);
    public static native int DigitalCertificate_Add(byte[] Data, byte Type);
    public static native int DigitalCertificate_Enc(byte[] key,byte type);
    public static native int DigitalCertificate_Del(byte[] key,byte type);

}
