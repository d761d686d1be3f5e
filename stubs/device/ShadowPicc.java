package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import vpos.apipackage.Picc;

/**
 * Stand-in for the reader's contactless field: the natives of vpos.apipackage.Picc, which live in
 * the device's "Android" library. It holds at most one card, put there by ShadowIDCard.putOnField
 * (a type B ID card) or ShadowTransLib.putOnField (a type A bank card); probes and APDUs answer
 * from that card.
 */
@Implements(Picc.class)
public class ShadowPicc {
    static final byte TYPE_A = 0x41;
    static final byte TYPE_B = 0x42;
    private static final byte[] UID_COMMAND = {0x00, 0x36, 0x00, 0x00, 0x08};

    /** The mode that the card on the field answers: 0 while the field is empty. */
    static byte cardMode;
    static byte[] cardUid;
    /** Set by a test while another app holds the reader: opening it then fails with -1. */
    public static boolean busy;

    static void putOnField(byte mode, byte[] uid) {
        cardMode = mode;
        cardUid = uid.clone();
    }

    public static void clearField() {
        cardMode = 0;
        cardUid = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_PiccOpen() {
        return busy ? -1 : 0;
    }

    @Implementation
    protected static int Lib_PiccCheck(byte mode, byte[] cardType, byte[] serialNo) {
        if (cardMode == 0 || mode != cardMode) {
            return -1;
        }
        cardType[0] = mode;
        serialNo[0] = (byte) cardUid.length;
        System.arraycopy(cardUid, 0, serialNo, 1, cardUid.length);
        return 0;
    }

    /** The ID card answers its UID command with the UID and 90 00; any other APDU gets 6D 00. */
    @Implementation
    protected static int Lib_PiccCommand(byte[] apduSend, byte[] apduResp) {
        if (cardMode == 0) {
            return -1;
        }
        byte[] reply = {0x6D, 0x00};
        if (cardMode == TYPE_B && Arrays.equals(apduSend, UID_COMMAND)) {
            reply = Arrays.copyOf(cardUid, cardUid.length + 2);
            reply[cardUid.length] = (byte) 0x90;
        }
        System.arraycopy(reply, 0, apduResp, 0, reply.length);
        return reply.length;
    }

    @Implementation
    protected static int Lib_PiccClose() {
        return 0;
    }
}
