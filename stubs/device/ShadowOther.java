package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import vpos.apipackage.Other;

/**
 * Stand-in for the device's store of person messages, trading records, RSA keys and digital
 * certificates: the natives of vpos.apipackage.Other in the device's "Android" library. What is
 * written reads back. There is no secure element, so the RSA and certificate encryption calls
 * answer -1.
 */
@Implements(Other.class)
public class ShadowOther {
    private static final Map<Byte, byte[]> personMsgs = new HashMap<>();
    private static final Map<Byte, byte[]> rsaKeys = new HashMap<>();
    private static final Map<Byte, byte[]> certificates = new HashMap<>();
    private static byte[] tradingRecord;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Write_PersonMsg(byte Type, int Datalength, byte[] Data) {
        personMsgs.put(Type, Arrays.copyOf(Data, Datalength));
        return 0;
    }

    @Implementation
    protected static int Read_PersonMsg(byte Type, byte[] Data) {
        return copyOut(personMsgs.get(Type), Data);
    }

    @Implementation
    protected static int Erase_PersonMsg(byte Type) {
        return personMsgs.remove(Type) == null ? -1 : 0;
    }

    /** This stand-in's convention: Type 0 stores Data as the newest record, any other reads it. */
    @Implementation
    protected static int Trading_Record(byte[] Data, byte Type) {
        if (Type == 0) {
            tradingRecord = Data.clone();
            return 0;
        }
        return copyOut(tradingRecord, Data);
    }

    @Implementation
    protected static int Rsa_Add(byte[] Data, byte Type) {
        rsaKeys.put(Type, Data.clone());
        return 0;
    }

    @Implementation
    protected static int Rsa_Enc(byte[] Data, byte Type) {
        return -1;
    }

    @Implementation
    protected static int DigitalCertificate_Add(byte[] Data, byte Type) {
        certificates.put(Type, Data.clone());
        return 0;
    }

    @Implementation
    protected static int DigitalCertificate_Enc(byte[] key, byte type) {
        return -1;
    }

    @Implementation
    protected static int DigitalCertificate_Del(byte[] key, byte type) {
        return certificates.remove(type) == null ? -1 : 0;
    }

    /** Copies a stored value into a caller's buffer: -1 when nothing is stored. */
    static int copyOut(byte[] stored, byte[] Data) {
        if (stored == null) {
            return -1;
        }
        System.arraycopy(stored, 0, Data, 0, Math.min(stored.length, Data.length));
        return 0;
    }
}
