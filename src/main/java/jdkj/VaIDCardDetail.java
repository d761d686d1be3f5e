/*
 * Holds the result of one card read: a return code, the text fields, the photo file path and an
 * optional image byte array. The constructor sets the code to success and every string to empty,
 * so a read that fails early still returns non-null fields. toString lists the code and the string
 * fields but not the image bytes.
 */
package jdkj;

public class VaIDCardDetail {


    /////////错误编码常量定义//////////////////////////
    public final static int SUCCEED_CODE = 0x00;                  //操作成功
    /**
     * Any nonzero code means failure. GetIDCardInfo sets only the find, select, read, photo-read,
     * photo-generate and photo-decode codes.
     */
    public final static int ERROR_CODE_OpenIDCardModule = 0x01;  //上电失败
    public final static int ERROR_CODE_OpenIDCard_Com = 0x02;  //打不开设备节点
    public final static int ERROR_CODE_OpenSerialPort = 0x03;  //打开串口失败
    public final static int ERROR_CODE_CloseSerialPort = 0x04;  //关闭串口失败
    public final static int ERROR_CODE_CloseIDCard_Module = 0x05;  //断电失败
    public final static int ERROR_CODE_FINDIDCardData = 0x06;  //寻找身份证失败
    public final static int ERROR_CODE_SelectIDCardData = 0x07;  //选卡失败
    public final static int ERROR_CODE_ReadIDCardData = 0x08;  //读取身份证信息异常
    public final static int ERROR_CODE_ReadIDCardDataLengthErr = 0x09;  //读卡数据长度错误
    public final static int ERROR_CODE_ReadIDCardDataErr = 0x0A;  //读取身份证信息失败
    public final static int ERROR_CODE_ReadIDCardPhotoData = 0x0B;  //读取身份证照片信息失败
    public final static int ERROR_CODE_GenerateIDCardPhotoData = 0x0C;  //生成身份证照片信息失败
    public final static int ERROR_CODE_DecodeIDCardPhotoData = 0x0D;  //解码身份证照片信息失败
    public final static int ERROR_CODE_NOIDCARD = 0x0E;  //没有找到卡
    //////////////错误编码常量定义////////////////////


    private byte[] img;

    public byte[] getImg() {
        return img;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    /**
     * Starts as SUCCEED_CODE; GetIDCardInfo overwrites it only on the path that fails.
     */
    public int m_iRetCode;			//返回码

    /////////身份证信息////////////////////////////
    public String m_strName        ;                                   //姓名
    /**
     * Label from findSexZW, not the raw code.
     */
    public String m_strGender        ;                                 //性别
    /**
     * Label from findMinzuZW; empty when the code is outside the table.
     */
    public String m_strNation        ;                                 //民族
    public String m_strBornDate        ;                               //出生日期
    public String m_strAddress        ;                                //地址
    public String m_strNumber        ;                                 //身份证号码
    public String m_strAuthor        ;                                 //签发机关
    /**
     * Both period fields are 8-character halves of the 16-character validity field.
     */
    public String m_strPeriodFrom        ;                             //签发日期
    public String m_strPeriodTo        ;                               //有效期
    /**
     * Path of zp.bmp, filled only when the photo was decoded and written.
     */
    public String m_ImageViewPhoto        ;                    //照片地址

    public VaIDCardDetail()
    {
        m_iRetCode = SUCCEED_CODE;

        m_strName = "";
        m_strGender = "";
        m_strNation = "";
        m_strBornDate = "";
        m_strAddress = "";
        m_strNumber = "";
        m_strAuthor = "";
        m_strPeriodFrom = "";
        m_strPeriodTo = "";
        m_ImageViewPhoto = "";
    }

    @Override
    public String toString() {
        return "VaIDCardDetail{" +
                "m_iRetCode=" + m_iRetCode +
                ", m_strName='" + m_strName + '\'' +
                ", m_strGender='" + m_strGender + '\'' +
                ", m_strNation='" + m_strNation + '\'' +
                ", m_strBornDate='" + m_strBornDate + '\'' +
                ", m_strAddress='" + m_strAddress + '\'' +
                ", m_strNumber='" + m_strNumber + '\'' +
                ", m_strAuthor='" + m_strAuthor + '\'' +
                ", m_strPeriodFrom='" + m_strPeriodFrom + '\'' +
                ", m_strPeriodTo='" + m_strPeriodTo + '\'' +
                ", m_ImageViewPhoto='" + m_ImageViewPhoto + '\'' +
                '}';
    }
}
