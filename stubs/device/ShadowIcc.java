package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import jdkj.Base16Encoding;
import vpos.apipackage.Icc;

/**
 * Stand-in for the contact IC card reader: the natives of vpos.apipackage.Icc in the device's
 * "Android" library. insert puts a card in a slot; it answers with its ATR and with the replies
 * it was given for each APDU (keyed by the APDU's hex), and 6D 00 to any other.
 */
@Implements(Icc.class)
public class ShadowIcc {
    private static final Map<Byte, byte[]> atrs = new HashMap<>();
    private static final Map<Byte, Map<String, byte[]>> replies = new HashMap<>();

    public static void insert(byte slot, byte[] atr, Map<String, byte[]> apduReplies) {
        atrs.put(slot, atr.clone());
        replies.put(slot, new HashMap<>(apduReplies));
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_IccOpen(byte bSlot, byte bVoltage, byte[] pAtr) {
        byte[] atr = atrs.get(bSlot);
        if (atr == null) {
            return -1;
        }
        System.arraycopy(atr, 0, pAtr, 0, atr.length);
        return 0;
    }

    /** Returns the reply's length, or -1 with no card in the slot. */
    @Implementation
    protected static int Lib_IccCommand(byte bSlot, byte[] pApduSend, byte[] pApduResp) {
        Map<String, byte[]> card = replies.get(bSlot);
        if (card == null) {
            return -1;
        }
        byte[] reply = card.getOrDefault(Base16Encoding.byteArrayToHexstring(pApduSend),
                new byte[]{0x6D, 0x00});
        System.arraycopy(reply, 0, pApduResp, 0, reply.length);
        return reply.length;
    }

    @Implementation
    protected static int Lib_IccClose(byte bSlot) {
        return 0;
    }

    @Implementation
    protected static int Lib_IccCheck(byte bSlot) {
        return atrs.containsKey(bSlot) ? 0 : -1;
    }

    @Implementation
    protected static int Lib_IccSelectEtu(byte Etu) {
        return 0;
    }
}
