/*
 * Polls a contactless reader through the Picc library, tells an ID card from a bank card by trying
 * two check modes in turn, and reports every outcome through a CardReaderEventListner. read()
 * opens the reader and loops every 100 ms until a card answers or stop is set. For an ID card it
 * reads the UID and details through IDCard; for a bank card it hands off to TransLib.getCardInfo,
 * whose callbacks deliver the result. poll() only detects a card and reports its UID. Both loops
 * share the volatile stop flag with cancel(), and completion is reported as onError with code 0.
 */
package jdkj;

import android.os.SystemClock;

import com.pboc.TransLib;

import vpos.apipackage.IDCard;
import vpos.apipackage.Picc;

/**
 * @desc : IdCard和bank card读卡器封装
 */

public class SmartCardReader {
    private CardReaderEventListner eventListner;
    /**
     * volatile so that a cancel() on another thread is seen by the polling loop on its next check.
     */
    private volatile boolean stop = false;
    /**
     * Code passed to onError when cancel() ends a read; it is public static but not final.
     */
    public static int ERR_USER_CANCEL = -1;

    /**
     * onReadIdCard and onReadBardCard fire when a card is detected, the Info variants after its
     * details are read, and onError carries failures, user cancellation and also success with
     * errno 0.
     */
    public interface CardReaderEventListner {
        void onReadIdCard(String uid);

        void onReadBardCard(String uid);

        void onReadIdCardInfo(VaIDCardDetail idCardInfo, String uid);

        void onReadBardCardInfo(BankCardInfo info);

        void onError(int errno, String errStr);
    }

    /**
     * Fallback used by the no-argument constructor; each callback only prints the event to
     * standard output.
     */
    private CardReaderEventListner defaultListner = new CardReaderEventListner() {
        @Override
        public void onReadIdCard(String uid) {
            System.out.println("read  id pls invoke idcard apis to do your reading " +
                    "stuff uid:" + uid + "\n");
        }

        @Override
        public void onReadBardCard(String uid) {
            System.out.println("read bank card pls invoke corresponding " +
                    "PBOC apis to satisfy your require" +
                    "uid:" + uid + "\n");
        }

        @Override
        public void onReadIdCardInfo(VaIDCardDetail idCardInfo, String uid) {
            System.out.println("uid:" + uid + "\n" + "id info:" + idCardInfo.toString());
        }

        @Override
        public void onReadBardCardInfo(BankCardInfo info) {
            System.out.println("bank card info:" + info.toString());

        }

        @Override
        public void onError(int errno, String errStr) {
            System.out.println("Error occur:" + errStr + "(" + errno + ")");
        }
    };

    public SmartCardReader(CardReaderEventListner eventListner) {
        this.eventListner = eventListner;
        // Both constructors register TransLib.cardholderAction with TransLib before any read can
        // reach TransLib.getCardInfo.
        TransLib.TransLibSetOnCardholderAction(TransLib.cardholderAction);
    }

    public SmartCardReader() {
        this.eventListner = defaultListner;
        TransLib.TransLibSetOnCardholderAction(TransLib.cardholderAction);
    }

    public void setEventListner(CardReaderEventListner eventListner) {
        this.eventListner = eventListner;
    }

    byte[] img = new byte[1300];
    byte[] data = new byte[1300];
    byte[] bmpData = new byte[3864];

    /**
     * 开始读卡，id卡/银行卡,
     */
    public void read() {
        //open reader
        int ret = 0;
        byte[] cardtype = new byte[2];
        byte[] temp = new byte[128];
        byte picc_mode;
        String uid;
        // Reset so that an earlier cancel() or finished read does not end this loop at once.
        stop = false;
        // A non-zero return is reported as "device busy" and the method returns without entering
        // the loop.
        ret = Picc.Lib_PiccOpen();
        if (ret != 0) {
            eventListner.onError(ret, "device busy");
            return;
        }
        do {
            System.out.println("stop:" + stop);
            // Mode 0x42 is tried first in each round; a zero return from Lib_PiccCheck means a
            // card answered and is handled as an ID card.
            picc_mode = 0x42;
            ret = Picc.Lib_PiccCheck(picc_mode, cardtype, temp);
            System.out.println("temp:" + Base16Encoding.byteArrayToHexstring(temp));
            if (ret == 0) {
                //get uid
                byte[] b_uid = new byte[8];
                ret = IDCard.Lib_IDCardReadUid(b_uid);
                // The 8 bytes of b_uid become a 16-character hex string.
                uid = Base16Encoding.byteArrayToHexstring(b_uid);
                System.out.println("=====card found:" + Base16Encoding.byteArrayToHexstring(cardtype));
                if (eventListner != null) {
                    eventListner.onReadIdCard(uid);
                    SystemClock.sleep(300);
                    //read id info
                    VaIDCardDetail pVaIDCardDetail = new VaIDCardDetail();
                    // A non-zero return ends the loop with onError and no onReadIdCardInfo call.
                    ret = IDCard.read_idinfo(pVaIDCardDetail, 5);
                    if (ret != 0) {
                        eventListner.onError(ret, "read id catd error");
                        stop = true;
                        break;
                    }
                    eventListner.onReadIdCardInfo(pVaIDCardDetail, uid);
                    eventListner.onError(0, "success");
                }
                stop = true;
                break;
            }
            //check is bank card
            picc_mode = 0x41;
            ret = Picc.Lib_PiccCheck(picc_mode, cardtype, temp);
            System.out.println("=======temp:" + Base16Encoding.byteArrayToHexstring(temp));
            if (ret == 0) {
                // The UID is taken as temp[0] bytes starting at temp[1].
                uid = Base16Encoding.byteArrayToHexstring(temp, 1, temp[0]);
                System.out.println("card found:" + Base16Encoding.byteArrayToHexstring(cardtype));
                eventListner.onReadBardCard(uid);
                // Both onError and onSuccess below close the reader and set stop; onSuccess also
                // forwards a BankCardInfo and then reports code 0. The loop breaks right after
                // this call either way.
                TransLib.getCardInfo(new TransLib.OnProgessEvent() {
                    @Override
                    public void onReadUid(String uid) {

                    }

                    @Override
                    public void onUpdateProgress(String str) {

                    }

                    @Override
                    public void onError(int errno, String errStr) {
                        eventListner.onError(errno, errStr);
                        Picc.Lib_PiccClose();
                        stop = true;
                    }

                    @Override
                    public void onSuccess(String CardNo, String EffectDate, String CarHolder,
                                          String cardBank) {
                        BankCardInfo info = new BankCardInfo(CardNo, EffectDate, CarHolder, cardBank);
                        eventListner.onReadBardCardInfo(info);
                        Picc.Lib_PiccClose();
                        eventListner.onError(0, "success");
                        stop = true;
                    }
                });
                stop = true;
                break;
            }
            // No card in either mode; wait 100 ms, then run another round unless stop was set
            // meanwhile.
            SystemClock.sleep(100);
        } while (!stop);
        // Runs on every exit from the loop, but not after the early return when opening failed.
        Picc.Lib_PiccClose();
    }

    /**
     * 开始轮询，不区分id，bank card
     */
    public void poll() {
        //open reader
        int ret = 0;
        byte[] cardtype = new byte[2];
        byte[] temp = new byte[128];
        byte picc_mode;
        ret = Picc.Lib_PiccOpen();
        // Set after the open attempt but before its result is checked, so a failed open also
        // clears stop.
        stop = false;
        if (ret != 0) {
            eventListner.onError(ret, "device busy");
            return;
        }
        do {
            // Unlike read(), poll tries 0x41 first, so a card answering both modes is reported
            // here as a bank card but by read() as an ID card.
            picc_mode = 0x41;
            ret = Picc.Lib_PiccCheck(picc_mode, cardtype, temp);
            System.out.println("temp:" + Base16Encoding.byteArrayToHexstring(temp));
            if (ret == 0) {
                System.out.println("card found:" + Base16Encoding.byteArrayToHexstring(cardtype));
                if (eventListner != null) {
                    eventListner.onReadBardCard(Base16Encoding.byteArrayToHexstring(temp, 1, temp[0]));
                }
                stop = true;
                break;
            }
            picc_mode = 0x42;
            ret = Picc.Lib_PiccCheck(picc_mode, cardtype, temp);
            System.out.println("temp:" + Base16Encoding.byteArrayToHexstring(temp));
            if (ret == 0) {
                // The response to this fixed command is only printed; the UID reported below comes
                // from temp, as in the bank-card case.
                byte[] capdu = Base16Encoding.hexStringToBytes("0036000008");
                byte[] rapdu = new byte[256];
                ret = Picc.Lib_PiccCommand(capdu, rapdu);
                System.out.println("Lib_PiccCommand ret:" + ret);
                System.out.println("rapdu:" + Base16Encoding.byteArrayToHexstring(rapdu));
                System.out.println("card found:" + Base16Encoding.byteArrayToHexstring(cardtype));
                eventListner.onReadIdCard(Base16Encoding.byteArrayToHexstring(temp, 1, temp[0]));
                stop = true;
                break;
            }
            SystemClock.sleep(100);
            // Checked after the sleep, so a cancel() ends the loop within about 100 ms.
            if (stop)
                break;
        } while (true);
    }

    /**
     * 取消读卡
     */
    public void cancel() {
        // stop is set before the reader is closed so the loop exits; the cancel is then reported
        // with ERR_USER_CANCEL.
        stop = true;
        Picc.Lib_PiccClose();
        if (eventListner != null) {
            eventListner.onError(ERR_USER_CANCEL, "user cancel");
        }
    }
}
