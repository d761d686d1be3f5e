package com.dalvanix.idcreader;

public class HandImage {
    static {
        // The native IDCReader library is loaded when the class loads, because DecWlt2Bmp depends
        // on it.
        System.loadLibrary("IDCReader");
    }
    /**
     * 把照片转为bmp位图
     *
     * @param WLTData 图片数据
     * @param dst     转换成的bmp位图
     */

    public static native int DecWlt2Bmp(byte[] WLTData, byte[] dst);

}
