package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import vpos.apipackage.Scan;

/**
 * Stand-in for the barcode scanner: the natives of vpos.apipackage.Scan in the device's "Android"
 * library. present holds a barcode before the scanner; Lib_ScanRead reads it once.
 */
@Implements(Scan.class)
public class ShadowScan {
    private static String barcode;

    public static void present(String code) {
        barcode = code;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int Lib_ScanOpen() {
        return 0;
    }

    @Implementation
    protected static int Lib_ScanClose() {
        return 0;
    }

    @Implementation
    protected static int Lib_ScanRead(short nTimeOutSec, String[] pReadBuffer) {
        if (barcode == null) {
            return -1;
        }
        pReadBuffer[0] = barcode;
        barcode = null;
        return 0;
    }
}
