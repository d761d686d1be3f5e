package jdkj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.ShadowIDCard;
import device.ShadowPicc;

@RunWith(RobolectricTestRunner.class)
public class VaIDCardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The status texts that the Handler received. */
    private final List<String> messages = new ArrayList<>();
    private final VaIDCard idCard = new VaIDCard(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.getData().getString("MSG"));
        }
    });

    private static String padded(String text, int length) {
        return String.format("%-" + length + "s", text);
    }

    /** A raw record: the text fields in their UTF-16LE layout, then a 1024-byte WLT photo. */
    private static byte[] record() {
        String text = padded("张三", 15) + "1" + "01" + "19900101" + padded("北京市东城区一号", 35)
                + "110101199001010011" + padded("北京市公安局", 15) + "2020010120400101";
        byte[] record = new byte[256 + 1024];
        byte[] encoded = text.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(encoded, 0, record, 0, encoded.length);
        Arrays.fill(record, 256, record.length, (byte) 0x5A);
        return record;
    }

    private VaIDCardDetail read(String photoPath) {
        VaIDCard.setLicensePath(photoPath);
        VaIDCardDetail detail = idCard.GetIDCardInfo();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void decodesTheCardOnTheFieldAndWritesItsPhotoFiles() throws Exception {
        ShadowIDCard.putOnField(new byte[8], null, record());
        String photoPath = folder.getRoot() + "/";
        VaIDCardDetail detail = read(photoPath);

        assertEquals(VaIDCardDetail.SUCCEED_CODE, detail.m_iRetCode);
        assertEquals(Arrays.asList("张三", "男", "汉", "19900101", "北京市东城区一号",
                        "110101199001010011", "北京市公安局", "20200101", "20400101"),
                Arrays.asList(detail.m_strName.trim(), detail.m_strGender, detail.m_strNation,
                        detail.m_strBornDate, detail.m_strAddress.trim(), detail.m_strNumber,
                        detail.m_strAuthor.trim(), detail.m_strPeriodFrom, detail.m_strPeriodTo));
        byte[] dat = Files.readAllBytes(new File(folder.getRoot(), "idcard.dat").toPath());
        assertArrayEquals(Arrays.copyOf(record(), 1288), Arrays.copyOfRange(dat, 12, 1300));
        assertEquals(photoPath + "zp.bmp", detail.m_ImageViewPhoto);
        assertEquals(38862, new File(detail.m_ImageViewPhoto).length());
        assertTrue(messages.isEmpty());
    }

    @Test
    public void withNoCardReportsTheFindError() {
        ShadowPicc.clearField();
        VaIDCardDetail detail = read(folder.getRoot() + "/");

        assertEquals(VaIDCardDetail.ERROR_CODE_FINDIDCardData, detail.m_iRetCode);
        assertEquals(Arrays.asList("找卡指令数据失败"), messages);
    }

    @Test
    public void withAnUnwritablePhotoFolderReportsThePhotoReadError() throws Exception {
        ShadowIDCard.putOnField(new byte[8], null, record());
        VaIDCardDetail detail = read(folder.newFile("not-a-folder") + "/");

        assertEquals(VaIDCardDetail.ERROR_CODE_ReadIDCardPhotoData, detail.m_iRetCode);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("操作照片文件："));
    }
}
