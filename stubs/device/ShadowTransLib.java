/*
 * putOnField places a type A card through ShadowPicc and stores the four strings that getCardInfo
 * later hands, in that order, to onSuccess.
 */
package device;

import com.pboc.TransLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the bank card (PBOC) kernel: the natives of com.pboc.TransLib in the device's
 * "Android" library. No served package reads PBOC cards here, so the kernel hands back the values
 * of the bank card that putOnField laid on the simulated field (see ShadowPicc).
 */
@Implements(TransLib.class)
public class ShadowTransLib {
    private static String[] bankCard;

    public static void putOnField(byte[] uid, String cardNo, String effectDate, String cardHolder,
                                  String cardBank) {
        ShadowPicc.putOnField(ShadowPicc.TYPE_A, uid);
        bankCard = new String[]{cardNo, effectDate, cardHolder, cardBank};
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int TransLibSetOnCardholderAction(Object action) {
        return 0;
    }

    @Implementation
    protected static int getCardInfo(TransLib.OnProgessEvent event) {
        if (ShadowPicc.cardMode != ShadowPicc.TYPE_A) {
            event.onError(-1, "no bank card");
            return -1;
        }
        event.onSuccess(bankCard[0], bankCard[1], bankCard[2], bankCard[3]);
        return 0;
    }
}
