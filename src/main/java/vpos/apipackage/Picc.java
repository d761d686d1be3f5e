package vpos.apipackage;

public class Picc {

	static{
		System.loadLibrary("Android");
	}

    public static native int Lib_PiccOpen();                                            //open contactless reader
    /**
     * mode 0x41 probes for a type A (bank) card, 0x42 for a type B (ID) card. On 0 the card was
     * found: serialNo[0] holds the UID's length and the UID follows it.
     */
    public static native int Lib_PiccCheck(byte mode, byte[] cardType, byte[] serialNo);
    public static native int Lib_PiccCommand(byte[] apduSend, byte[] apduResp);         //send APDU
    public static native int Lib_PiccClose();                                           //close contactless reader
}
