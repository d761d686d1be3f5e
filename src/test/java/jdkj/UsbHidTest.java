package jdkj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.ShadowSys;
import device.ShadowUsbDeviceConnection;
import vpos.apipackage.Sys;

@RunWith(RobolectricTestRunner.class)
public class UsbHidTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A reader frame: 0x02, one byte, a big-endian body length, the body, then two bytes. */
    private static byte[] frame(int bodyLength) {
        byte[] frame = new byte[bodyLength + 6];
        frame[0] = 0x02;
        frame[1] = 0x30;
        frame[2] = (byte) (bodyLength >> 8);
        frame[3] = (byte) bodyLength;
        for (int i = 4; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        return frame;
    }

    @Test
    public void transmitReturnsTheReadersReplyInOneOrSeveralPackets() {
        ShadowUsbDeviceConnection.plugReader(context, true);
        UsbHid usbHid = UsbHid.getInstance(context, 1121, 0x4d81);

        assertArrayEquals(frame(3), usbHid.transmit(frame(3), 1));
        assertArrayEquals(frame(260), usbHid.transmit(frame(260), 1));
    }

    @Test
    public void withoutPermissionOnlyTheGrantOpensTheReader() {
        ShadowUsbDeviceConnection.plugReader(context, false);
        UsbHid usbHid = UsbHid.getInstance(context, 1121, 0x4d81);
        assertNull(usbHid.transmit(frame(3), 1));

        context.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(usbHid.transmit(frame(3), 1));

        context.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(frame(3), usbHid.transmit(frame(3), 1));
    }

    @Test
    public void withNoReaderTransmitReturnsNull() {
        assertNull(UsbHid.getInstance(context, 1121, 0x4d81).transmit(frame(3), 1));
    }

    @Test
    public void initEnvHandsTheOpenLinkToTheNativeLayer() {
        ShadowUsbDeviceConnection.plugReader(context, true);
        Sys.initEnv(context);

        assertArrayEquals(frame(3), ShadowSys.usbHid.transmit(frame(3), 1));
    }
}
