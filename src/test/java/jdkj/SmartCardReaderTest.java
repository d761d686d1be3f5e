package jdkj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.ShadowIDCard;
import device.ShadowPicc;
import device.ShadowTransLib;

@RunWith(RobolectricTestRunner.class)
public class SmartCardReaderTest {
    private static final byte[] ID_UID = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] BANK_UID = {0x11, 0x22, 0x33, 0x44};

    /** Each callback, in the order that the reader made it. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final SmartCardReader reader = new SmartCardReader(
            new SmartCardReader.CardReaderEventListner() {
                @Override
                public void onReadIdCard(String uid) {
                    events.add("id card " + uid);
                }

                @Override
                public void onReadBardCard(String uid) {
                    events.add("bank card " + uid);
                }

                @Override
                public void onReadIdCardInfo(VaIDCardDetail idCardInfo, String uid) {
                    events.add("id info " + idCardInfo.m_strName + " " + idCardInfo.m_strNumber);
                }

                @Override
                public void onReadBardCardInfo(BankCardInfo info) {
                    events.add("bank info " + info.m_strCardNo + " " + info.m_strEffectDate + " "
                            + info.m_strCardHolder + " " + info.m_strCardBank);
                }

                @Override
                public void onError(int errno, String errStr) {
                    events.add("error " + errno + " " + errStr);
                }
            });

    private static VaIDCardDetail detail() {
        VaIDCardDetail detail = new VaIDCardDetail();
        detail.m_strName = "张三";
        detail.m_strNumber = "110101199001010011";
        return detail;
    }

    @Test
    public void readsAnIdCardOrReportsItsFailedRead() {
        ShadowIDCard.putOnField(ID_UID, detail(), null);
        reader.read();
        assertEquals(Arrays.asList("id card 0102030405060708",
                "id info 张三 110101199001010011", "error 0 success"), events);

        events.clear();
        ShadowIDCard.putOnField(ID_UID, null, null);
        reader.read();
        assertEquals(Arrays.asList("id card 0102030405060708",
                "error " + VaIDCardDetail.ERROR_CODE_ReadIDCardDataErr + " read id catd error"), events);
    }

    @Test
    public void readsABankCard() {
        ShadowTransLib.putOnField(BANK_UID, "6222020200112233445", "2812", "ZHANG SAN", "ICBC");
        reader.read();
        assertEquals(Arrays.asList("bank card 11223344",
                "bank info 6222020200112233445 2812 ZHANG SAN ICBC", "error 0 success"), events);
    }

    @Test
    public void pollReportsTheUidOfEitherCard() {
        ShadowTransLib.putOnField(BANK_UID, "6222020200112233445", "2812", "ZHANG SAN", "ICBC");
        reader.poll();
        ShadowIDCard.putOnField(ID_UID, detail(), null);
        reader.poll();
        assertEquals(Arrays.asList("bank card 11223344", "id card 0102030405060708"), events);
    }

    @Test
    public void aBusyReaderEndsAReadOrAPollAtOnce() {
        ShadowIDCard.putOnField(ID_UID, detail(), null);
        ShadowPicc.busy = true;
        try {
            reader.read();
            reader.poll();
        } finally {
            ShadowPicc.busy = false;
        }
        assertEquals(Arrays.asList("error -1 device busy", "error -1 device busy"), events);
    }

    @Test
    public void cancelFromAnotherThreadEndsAReadOrAPoll() throws InterruptedException {
        ShadowPicc.clearField();
        for (Runnable job : new Runnable[]{reader::read, reader::poll}) {
            events.clear();
            Thread running = new Thread(job);
            running.start();
            // A cancel that lands before the loop starts is undone by its reset, so repeat it.
            while (running.isAlive()) {
                reader.cancel();
                running.join(10);
            }
            assertEquals("error " + SmartCardReader.ERR_USER_CANCEL + " user cancel",
                    events.get(events.size() - 1));
        }
    }
}
