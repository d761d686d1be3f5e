package device;

import com.dalvanix.idcreader.HandImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the ID photo decoder: the native of com.dalvanix.idcreader.HandImage in the
 * device's "IDCReader" library. It can't decode WLT: it fills dst with a plain grey 102x126 24-bit
 * bitmap (38,862 bytes) and returns 1.
 */
@Implements(HandImage.class)
public class ShadowHandImage {
    private static final int WIDTH = 102;
    private static final int HEIGHT = 126;
    private static final int HEADER = 54;
    /** Each row of 3-byte pixels is padded to a multiple of 4 bytes. */
    private static final int SIZE = HEADER + (WIDTH * 3 + 3) / 4 * 4 * HEIGHT;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int DecWlt2Bmp(byte[] WLTData, byte[] dst) {
        ByteBuffer.wrap(dst).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 'B').put((byte) 'M').putInt(SIZE).putInt(0).putInt(HEADER)
                .putInt(40).putInt(WIDTH).putInt(HEIGHT).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(SIZE - HEADER).putInt(2835).putInt(2835).putInt(0).putInt(0);
        Arrays.fill(dst, HEADER, SIZE, (byte) 0xC0);
        return 1;
    }
}
