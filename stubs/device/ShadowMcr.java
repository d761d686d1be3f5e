package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import vpos.apipackage.Mcr;

/**
 * Stand-in for the magnetic stripe reader: the natives of vpos.apipackage.Mcr in the device's
 * "Android" library. swipe leaves a card's three tracks waiting; Lib_McrRead hands them over once.
 */
@Implements(Mcr.class)
public class ShadowMcr {
    private static byte[][] tracks;

    public static void swipe(byte[] track1, byte[] track2, byte[] track3) {
        tracks = new byte[][]{track1, track2, track3};
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_McrReset() {
        tracks = null;
        return 0;
    }

    @Implementation
    protected static int Lib_McrOpen() {
        return 0;
    }

    @Implementation
    protected static int Lib_McrClose() {
        return 0;
    }

    @Implementation
    protected static int Lib_McrCheck() {
        return tracks == null ? -1 : 0;
    }

    @Implementation
    protected static int Lib_McrRead(byte tr1_len, byte tr2_len, byte[] tr1_buf, byte[] tr2_buf,
                                     byte[] tr3_buf) {
        if (tracks == null) {
            return -1;
        }
        byte[][] bufs = {tr1_buf, tr2_buf, tr3_buf};
        for (int i = 0; i < 3; i++) {
            System.arraycopy(tracks[i], 0, bufs[i], 0, Math.min(tracks[i].length, bufs[i].length));
        }
        tracks = null;
        return 0;
    }
}
