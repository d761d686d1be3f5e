/*
 * Written packets queue per connection and each IN transfer takes the oldest, so replies come back
 * first in, first out.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Stand-in for the USB card reader at the other end of a UsbDeviceConnection. Robolectric's own
 * shadow never answers an IN transfer; this one is a loopback reader: each packet written to its
 * bulk OUT endpoint comes back, unchanged, from its bulk IN endpoint, so a request frame comes back
 * as the reply frame. plugReader attaches the reader to Robolectric's UsbManager.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbDeviceConnection {
    private final Deque<byte[]> pending = new ArrayDeque<>();

    /**
     * Plugs in the reader (vendor 1121, product 0x4d81): one interface with a 64-byte bulk IN
     * and a 64-byte bulk OUT endpoint, with or without the app's permission to open it.
     */
    public static UsbDevice plugReader(Context context, boolean permission) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", UsbConstants.USB_CLASS_HID, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1121, 0x4d81, 0, 0, 0,
                "maker", "card reader", "1.0", new UsbConfiguration[]{configuration}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return true;
    }

    /** An IN transfer with nothing waiting times out with -1. */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            pending.add(Arrays.copyOf(buffer, length));
            return length;
        }
        // Unlike Android, which waits up to timeout and reads at most length bytes, this stub
        // ignores timeout and answers at once, and it copies the whole queued packet whatever
        // length is.
        byte[] packet = pending.poll();
        if (packet == null) {
            return -1;
        }
        System.arraycopy(packet, 0, buffer, 0, packet.length);
        return packet.length;
    }
}
