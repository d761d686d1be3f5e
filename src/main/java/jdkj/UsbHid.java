/*
 * Finds a USB device by vendor and product id, claims its first interface and exchanges framed
 * data over its endpoints. The constructor, reached through getInstance, registers a permission
 * receiver and looks up the device. It then either opens the device at once or requests permission
 * so the receiver can open it later. write splits a request into length-prefixed OUT packets.
 * readPacket takes length-prefixed IN packets and feeds their payload into enqueData, a state
 * machine that assembles one frame in the shared ins buffer; transmit pairs the two.
 */
package jdkj;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class UsbHid {
    private static final String TAG = "UsbHid";
    /**
     * The PendingIntent and the receiver's IntentFilter use this same string, so the grant
     * broadcast reaches broadcastReceiver.
     */
    private static final String ACTION_USB_PERMISSION="com.android.example.USB_PERMISSION";

    private UsbManager usbManager;
    private HashMap<String, UsbDevice> deviceList;
    private UsbDevice usbDevice;
    private UsbInterface usbInterface;
    private UsbDeviceConnection deviceConnection;

    private UsbEndpoint usbEpIn;
    private UsbEndpoint usbEpOut;
    private PendingIntent intent;

    private Context context;
    private int vendorId;
    private int productId;

    /**
     * The permission receiver is registered before the device search so that a later grant can
     * complete the connection.
     */
    private UsbHid(Context context,int vendorId,int productId){
        this.context= context;
        this.vendorId =vendorId;
        this.productId =productId;
        intent =PendingIntent.getBroadcast(this.context,0,new Intent(ACTION_USB_PERMISSION),0);
        this.context.registerReceiver(broadcastReceiver,new IntentFilter(ACTION_USB_PERMISSION));
        initUsbDevice();
    }

    private void initUsbDevice(){
        usbManager= (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Devices are matched on both ids; the first match is kept and the search stops.
        deviceList=usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator=deviceList.values().iterator();
        UsbDevice device;
        while (deviceIterator.hasNext()){
            device=deviceIterator.next();
            Log.e(TAG,"verdorid:"+device.getVendorId()+" productid:"+device.getProductId()+"devide name:"+device.getDeviceName());
            Log.e(TAG,device.toString());
            if(device.getVendorId()==vendorId && device.getProductId()==productId){
                usbDevice=device;
                Log.e(TAG,"找到设备");
                break;
            }

        }
        // Called even when nothing matched; findInterface logs and returns when usbDevice is null.
        findInterface();
    }

    private void findInterface(){
        if(usbDevice == null){
            Log.e(TAG,"没有找到设备");
            return;
        }

        // only the first interface is used
        for(int i=0;i<usbDevice.getInterfaceCount();i++){
            usbInterface=usbDevice.getInterface(i);
            Log.e(TAG,"usbInterface:"+usbInterface.toString());
            break;
        }

        // Endpoints are recorded before permission is known, so they are ready once a connection
        // is opened here or in broadcastReceiver.
        getEndpoint(usbInterface);
        if(usbInterface != null){
            /**
             * 判断是否有权限
             */
            if(usbManager.hasPermission(usbDevice)){
                //有权限，那么打开
                Log.e(TAG,"已经获得权限");
                UsbDeviceConnection connection=usbManager.openDevice(usbDevice);
                Log.e(TAG,(connection == null)? "true":"false");
                if(connection == null){
                    Log.e(TAG,"设备连接为空");
                    return;
                }

                // With force true the interface is taken from any kernel driver; if claiming fails
                // the connection is closed and deviceConnection stays null, so write and
                // readPacket return early.
                if(connection != null && connection.claimInterface(usbInterface,true)){
                    deviceConnection=connection;
                    Log.e(TAG,(deviceConnection == null)? "true":"false");
                }else {
                    connection.close();
                }

            }else {
                //没有权限，那么申请权限
                Log.e(TAG,"正在获取权限...");
                // requestPermission answers asynchronously, so the check right after only logs;
                // the connection is made in broadcastReceiver once the user grants access.
                usbManager.requestPermission(usbDevice,intent);
                if(usbManager.hasPermission(usbDevice)){
                    Log.e(TAG,"获取权限");
                }else {
                    Log.e(TAG,"没有权限");
                }
            }


        }else {
            Log.e(TAG,"没有找到接口");
        }
    }


    /**
     * Endpoints are sorted by direction alone: OUT goes to usbEpOut and any other to usbEpIn, and
     * with several in one direction the last one is kept.
     */
    private void getEndpoint(UsbInterface usbInterface){
        for (int i=0;i<usbInterface.getEndpointCount();i++){
            UsbEndpoint ep =usbInterface.getEndpoint(i);
            Log.e(TAG,ep.toString());
            Log.e(TAG,"ep type:"+ep.getType()+" vs bulk:"+UsbConstants.USB_ENDPOINT_XFER_BULK);
            //获取转出和转入的端点，用于发送和获取数据
            if(ep.getDirection() == UsbConstants.USB_DIR_OUT){
                this.usbEpOut=ep;
                Log.e(TAG,"获取发送数据的端点:"+ep.toString());
            }else{
                this.usbEpIn=ep;
                Log.e(TAG,"获取接受数据的端点:"+ep.toString());
            }
        }
    }

    /**
     * Each call builds a new instance with its own receiver registration and device search.
     */
    public static UsbHid getInstance(Context context,int vendorId,int productId){
        return new UsbHid(context,vendorId,productId);
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG,intent.getAction());
            // Once granted, the device is opened and claimed here too, since permission may only
            // exist after this broadcast.
            if(intent.getAction().equals(ACTION_USB_PERMISSION)){
                boolean granted= intent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                Log.e("granted",granted+"");
                // A denied request leaves deviceConnection null, so reads and writes return early.
                if(!granted) return;
                UsbDeviceConnection connection=usbManager.openDevice(usbDevice);
                Log.e(TAG,(connection == null)? "true":"false");
                if(connection == null){
                    Log.e(TAG,"设备连接为空");
                    return;
                }

                if(connection != null && connection.claimInterface(usbInterface,true)){
                    deviceConnection=connection;
                    Log.e(TAG,(deviceConnection == null)? "true":"false");
                }else {
                    connection.close();
                }
            }
        }
    };

    /**
     * Splits data into packets of at most getMaxPacketSize() bytes, each led by a payload-length
     * byte. With a 64-byte endpoint and len 100, it sends a 64-byte packet carrying 63 bytes, then
     * a 38-byte packet carrying 37. The return value counts payload bytes only, here 100, so that
     * it equals len when all was sent, as transmit checks. A len of 0 sends nothing and returns 0.
     */
    public int write(byte[] data,int offset,int len){
        int ret=0;
        // A return of -1 means no OUT endpoint was found or no connection is open.
        if(null == usbEpOut || null == deviceConnection){
            return -1;
        }
        // sf counts payload bytes already taken from data, starting at offset.
        int sf=0;

        while (sf < len){
            byte[] packet=null;

            // first byte of each packet holds the payload length
            if(len-sf > usbEpOut.getMaxPacketSize() -1){
                packet = new byte[usbEpOut.getMaxPacketSize()] ;
                packet[0]=(byte)(usbEpOut.getMaxPacketSize()-1);
                System.arraycopy(data,offset+sf, packet,1, usbEpOut.getMaxPacketSize()-1);
                sf += usbEpOut.getMaxPacketSize() -1;
            }else{
                packet= new byte[len-sf+1];
                packet[0]=(byte) (len-sf);
                System.arraycopy(data ,offset+sf, packet ,1, len-sf);
                sf += len-sf;
            }

            // Each packet waits at most 300 ms.
            int subRet = deviceConnection.bulkTransfer(usbEpOut ,
                    packet, packet.length, 300);
            // A short or failed transfer releases the interface and returns the payload bytes
            // sent so far.
            if (subRet != packet.length) {
                deviceConnection.releaseInterface(usbInterface);
                return ret;
            }
            // The length byte is not counted, so ret sums payload bytes only.
            ret += subRet - 1;
        }
        return ret;
    }

    private boolean timeout =false;
    /**
     * ins holds the frame being assembled, index its fill level, state the current field and
     * remain the bytes that field still needs; these persist across enqueData calls so one frame
     * can span many USB packets.
     */
    private byte[] ins = new byte[10240];
    private int index=0;
    private int state=-1;
    private int remain=0;

    // frame: 0x02, one byte, two length bytes, then body of that length plus two bytes
    private void enqueData(byte[] data){
        int offset=0;
        do{
            // When a field is complete, state advances and remain is set for the next one: 1 for
            // the start byte, then 2, then 2 more whose last two bytes are the length.
            if(remain==0){
                state++;
                switch(state){
                    case 0: remain = 1;break;
                    case 1: remain = 2;break;
                    case 2: remain = 2;break;
                    case 3:
                        // After the header index is 5, so the length comes from ins[3] and ins[4];
                        // bytes 0x01 0x02 give 258 + 2 = 260 bytes still to read.
                        remain = (ins[index-2]&0xff)*256 + (ins[index-1]&0xff) + 2;
                        if (remain > ins.length - index) {
                            // frame does not fit the buffer, wait for the next start byte
                            state = 0;
                            remain = 1;
                        }
                        break;
                    // After the frame is complete state moves past 3, and later bytes in the same
                    // call are dropped.
                    default: break;
                }
            }
            switch(state){
                case 0:
                    // index restarts at 0 and any byte other than 0x02 is dropped, so input before
                    // a start byte is skipped.
                    index = 0;
                    ins[index] = data[offset];
                    if(ins[index] == 0x02){
                        remain--;
                        index++;
                    }
                    break;
                case 1:
                    ins[index] = data[offset];
                    index++;
                    remain--;
                    break;
                case 2:
                    ins[index] = data[offset];
                    index++;
                    remain--;
                    break;
                case 3:
                    ins[index] = data[offset];
                    index++;
                    remain--;
                    break;
                default: break;
            }
            offset++;
        }while (offset < data.length);
    }

    public byte[] readPacket(int timeouts){
        // The loop runs timeouts*50 + 1 rounds, each waiting up to 100 ms for an IN packet;
        // timeouts 2 gives a budget of 1000 and 101 rounds.
        long timeoutms= timeouts*500;
        // Reset on every call, so a partial frame left by an earlier call is discarded.
        state=-1;
        index=0;
        remain=0;
        if(deviceConnection == null){
            return null;
        }
        do {
            byte[] data = new byte[usbEpIn.getMaxPacketSize()];

            int ret = deviceConnection.bulkTransfer(usbEpIn, data,
                    data.length, 100);

            if (ret > 0) {
                // The first byte gives the payload length, capped at the bytes received minus one;
                // for example 64 bytes received with data[0] = 20 give 20 payload bytes. A first
                // byte of 0x80 or more is negative in Java, and that packet is skipped.
                ret = Math.min(data[0], Math.min(ret, data.length) - 1);

                if (ret > 0) {
                    byte[] legaldata = new byte[ret];
                    System.arraycopy(data, 1, legaldata, 0, ret);
                    enqueData(legaldata);

                    // The frame is complete once the body field has no bytes left.
                    if (state == 3 && remain <= 0) {
                        break;
                    }
                }
            }
            timeoutms -= 10;
        } while (timeoutms >= 0);

        // On timeout the bytes assembled so far are returned, possibly none, so a non-null result
        // alone does not show a full frame.
        byte[] packet = new byte[index];
        System.arraycopy(ins, 0, packet, 0, index);
        return packet;
    }

    public byte[] transmit( byte[] req, int timeouts ){
        int ret = write(req, 0, req.length);
        // A failed or short write gives null; otherwise the reply frame is read.
        if(ret != req.length) return null;
        return readPacket(timeouts);
    }

}
