package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jdkj.VaIDCardDetail;
import vpos.apipackage.IDCard;

/**
 * Stand-in for the ID card module: the natives of vpos.apipackage.IDCard in the device's "Android"
 * library. It reads the ID card that putOnField laid on the simulated field (see ShadowPicc).
 */
@Implements(IDCard.class)
public class ShadowIDCard {
    private static VaIDCardDetail cardDetail;
    private static byte[] cardRecord;

    /**
     * Puts an ID card on the field: its 8-byte UID, the text that read_idinfo gives and the raw
     * record that Idcard_Read gives (256 bytes of UTF-16LE text, then the WLT photo). A null
     * detail or record makes that read fail.
     */
    public static void putOnField(byte[] uid, VaIDCardDetail detail, byte[] record) {
        ShadowPicc.putOnField(ShadowPicc.TYPE_B, uid);
        cardDetail = detail;
        cardRecord = record;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_IDCardReadUid(byte[] uid) {
        if (ShadowPicc.cardMode != ShadowPicc.TYPE_B) {
            return -1;
        }
        System.arraycopy(ShadowPicc.cardUid, 0, uid, 0, ShadowPicc.cardUid.length);
        return 0;
    }

    @Implementation
    protected static int read_idinfo(VaIDCardDetail detail, int timeout) {
        if (ShadowPicc.cardMode != ShadowPicc.TYPE_B) {
            return VaIDCardDetail.ERROR_CODE_NOIDCARD;
        }
        if (cardDetail == null) {
            return VaIDCardDetail.ERROR_CODE_ReadIDCardDataErr;
        }
        detail.m_strName = cardDetail.m_strName;
        detail.m_strGender = cardDetail.m_strGender;
        detail.m_strNation = cardDetail.m_strNation;
        detail.m_strBornDate = cardDetail.m_strBornDate;
        detail.m_strAddress = cardDetail.m_strAddress;
        detail.m_strNumber = cardDetail.m_strNumber;
        detail.m_strAuthor = cardDetail.m_strAuthor;
        detail.m_strPeriodFrom = cardDetail.m_strPeriodFrom;
        detail.m_strPeriodTo = cardDetail.m_strPeriodTo;
        return 0;
    }

    /** -1 with no ID card on the field, -3 when its record can't be read. */
    @Implementation
    protected static int Idcard_Read(byte[] data) {
        if (ShadowPicc.cardMode != ShadowPicc.TYPE_B) {
            return -1;
        }
        if (cardRecord == null) {
            return -3;
        }
        System.arraycopy(cardRecord, 0, data, 0, cardRecord.length);
        return 0;
    }
}
