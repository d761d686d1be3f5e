package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.ShadowIDCard;
import device.ShadowTransLib;
import jdkj.SmartCardReader;
import jdkj.VaIDCardDetail;

/**
 * The library's example. Robolectric stands in for Android and stubs/ for the device; the host's
 * part is to put a card on the simulated field. Each read uses the default listener, which prints
 * what came back. Run it with: mvn -B test -Dtest=ReadCardsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCardsExample {
    @Test
    public void readAnIdCardThenABankCard() {
        VaIDCardDetail detail = new VaIDCardDetail();
        detail.m_strName = "张三";
        detail.m_strGender = "男";
        detail.m_strNation = "汉";
        detail.m_strBornDate = "19900101";
        detail.m_strAddress = "北京市东城区一号";
        detail.m_strNumber = "110101199001010011";
        detail.m_strAuthor = "北京市公安局";
        detail.m_strPeriodFrom = "20200101";
        detail.m_strPeriodTo = "20400101";
        ShadowIDCard.putOnField(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, detail, null);
        new SmartCardReader().read();

        ShadowTransLib.putOnField(new byte[]{0x11, 0x22, 0x33, 0x44}, "6222020200112233445",
                "2812", "ZHANG SAN", "ICBC");
        new SmartCardReader().read();
    }
}
