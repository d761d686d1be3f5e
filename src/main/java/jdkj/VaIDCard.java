/*
 * Reads one ID card through the IDCard reader call, decodes its fixed text block and photo, and
 * returns the fields in a VaIDCardDetail. GetIDCardInfo calls Idcard_Read into a 4096-byte buffer
 * and slices UTF-16 text fields at fixed offsets. It maps the gender and nation codes to labels
 * through findSexZW and findMinzuZW, then writes idcard.dat and a decoded zp.bmp under the static
 * photo directory. Each failure stops the read, sets an error code on the result and posts a
 * status text through SendMsg to the handler given at construction. setLicensePath changes the
 * photo directory for every instance, so it should run before reads that depend on it.
 */
package jdkj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvanix.idcreader.HandImage;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import vpos.apipackage.IDCard;

public class VaIDCard
{
	private static int flag_setinoutfile = 0;
	private int readidcount = 0;
	private String readidsn = "";
	/**
	 * Receives every status message; when it is null, SendMsg posts nothing and callers see only
	 * the return code.
	 */
	private Handler m_handler = null;
	/**
	 * Static, so one directory is shared by all instances and setLicensePath replaces it for all
	 * of them; zp.bmp is appended without a separator, so a new value needs a trailing slash.
	 */
	private static String m_strPhotoPath = "/mnt/sdcard/wltlib/";
	/**
	 * Maps the one-digit gender code to a label; 9 and every unlisted code give the same label.
	 */
	private static String findSexZW( int sexcode ) {
		
		if ( sexcode == 0 ) {
			return "未知";
		}
		if ( sexcode == 1 ) {
			return "男";
		}
		if ( sexcode == 2 ) {
			return "女";
		}
		if ( sexcode == 9 ) {
			return "未说明";
		}
		
		return "未说明";
		
	}
	/**
	 * Each row holds one label, and the row index is the numeric nation code, so code 1 reads row
	 * 1.
	 */
	static String[][] Nations = {{"无"},{"汉"},{"蒙古"},{"回"},{"藏"},{"维吾尔"},{"苗"},{"彝"},{"壮"},{"布依"},{"朝鲜"},{"满"},{"侗"},{"瑶"},{"白"},
        {"土家"},{"哈尼"},{"哈萨克"},{"傣"},{"黎"},{"傈僳"},{"佤"},{"畲"},{"高山"},{"拉祜"},{"水"},{"东乡"},{"纳西"},{"景颇"},{"柯尔克孜"},{"土"},
        {"达斡尔"},{"仫佬"},{"羌"},{"布朗"},{"撒拉"},{"毛南"},{"仡佬"},{"锡伯"},{"阿昌"},{"普米"},{"塔吉克"},{"怒"},{"乌孜别克"},{"俄罗斯"},{"鄂温克"},{"德昂"},
        {"保安"},{"裕固"},{"京"},{"塔塔尔"},{"独龙"},{"鄂伦春"},{"赫哲"},{"门巴"},{"珞巴"},{"基诺"},{"其他"},{"外国血"}};
	/**
	 * Returns an empty string for a negative code or one at or past the table length instead of
	 * throwing.
	 */
	public static String findMinzuZW( int minzucode ) {
		if ( minzucode < 0 || minzucode >= Nations.length ) {
			
			return "";
		}
		
		return Nations[minzucode][0];
		
	}
	/**
	 * On a negative read code it returns early with an error code and a status message. Otherwise
	 * it fills every text field, writes the photo files (idcard.dat and the decoded zp.bmp) and
	 * sets the photo path.
	 */
	public  VaIDCardDetail   GetIDCardInfo()
	{
		int iRet = 0;
		VaIDCardDetail pVaIDCardDetail = new VaIDCardDetail();
		pVaIDCardDetail.m_iRetCode = VaIDCardDetail.SUCCEED_CODE;
        byte[] data = new byte[4096];
        for(int i = 0 ; i<4096;i++){
        	data[i] = 0;
        }
        // Text fields come from data[0..255] and the encoded photo from data[256..1279], as the
        // copies below read them.
        iRet = IDCard.Idcard_Read(data);
        Log.e("-----------------","Idcard_Read = "+iRet);
        // Each negative code has its own message; -1 is the find, -2 the select error code.
        if ( iRet == -1 )
		{
        	pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_FINDIDCardData;
        	SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "找卡指令数据失败");
			return pVaIDCardDetail;
		}
		else if ( iRet == -2 )
        {
			pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_SelectIDCardData;
			SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "选卡指令数据失败");

			return pVaIDCardDetail;
        }
		else if ( iRet == -3 )
        {
			pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_ReadIDCardData;
			SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "读固定信息指令数据失败");

			return pVaIDCardDetail;
        }
		else if ( iRet < 0 )
        {
			pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_ReadIDCardData;
			SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "其他异常");

			return pVaIDCardDetail;
        }
		
		
		//正常读到卡的信息，处理读到的信息 ，显示所有身份证中的内容  包括人名 性别，照片等
		//取出基本信息
		byte[] encodetxt = new byte[256];
		// Field layout in this block, in bytes: name 0-29, gender 30-31, nation 32-35, birth date
		// 36-51, address 52-121, number 122-157, issuing authority 158-187, validity 188-219.
		for ( int i = 0; i < 256; i++ )
		{
			encodetxt[i] = data[i];
		}
		
		int unicode;
		String tmpstr = "";
		int myloopi;
		
		for (myloopi= 0;myloopi< 15; myloopi++ )
		{
			unicode = 0x0000;
			// Two bytes per character, low byte first: bytes 0x31, 0x00 give (0x00 << 8) | 0x31 =
			// 0x0031, the character '1'; masking with 0xFF stops sign extension of bytes above
			// 0x7F.
			unicode = encodetxt[0 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[0 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		
		pVaIDCardDetail.m_strName = tmpstr;//返回的普通字符串 				
		
		
		tmpstr = "";
		
		for (myloopi=0;myloopi< 1; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[30 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[30 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		
		// parseInt throws NumberFormatException when the character is not a digit, and nothing
		// here catches it, so the exception reaches the caller.
		int sex_num = Integer.parseInt(tmpstr);
		tmpstr = findSexZW(sex_num);
		pVaIDCardDetail.m_strGender = tmpstr;//返回的性别 字符
		 	
		
		tmpstr = "";
		
		for (myloopi=0;myloopi< 2; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[32 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[32 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		// Two digits, so "01" parses to 1 and findMinzuZW returns row 1 of Nations.
		int nation_num = Integer.parseInt(tmpstr);
		tmpstr = findMinzuZW(nation_num);
		pVaIDCardDetail.m_strNation = tmpstr;//返回民族字符串
		 		
		tmpstr = "";
		
		for (myloopi =0;myloopi< 8; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[36 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[36 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		
		pVaIDCardDetail.m_strBornDate = tmpstr;//出生日期	
		
		tmpstr = "";
		
		for (myloopi=0; myloopi < 35; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[52 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[52 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		pVaIDCardDetail.m_strAddress = tmpstr;//返回地址字符串
		
		tmpstr = "";
		
		for ( myloopi = 0; myloopi < 18; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[ 122 + myloopi*2 +1] & 0xFF;
			unicode = ( unicode << 8 ) | ( encodetxt[ 122 + myloopi*2 + 0] & 0xFF );
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		
		pVaIDCardDetail.m_strNumber = tmpstr;//返回身份证号码字符串
		
		tmpstr= "";
		
		for ( myloopi = 0; myloopi < 15; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[158 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[158 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		
		pVaIDCardDetail.m_strAuthor = tmpstr;//返回签发机关字符串
		
		tmpstr = "";
		
		for ( myloopi = 0;myloopi < 16; myloopi++ )
		{
			unicode = 0x0000;
			unicode = encodetxt[188 + myloopi*2 +1] & 0xFF;
			unicode = (unicode << 8) | (encodetxt[188 + myloopi*2 + 0] & 0xFF);
			tmpstr = tmpstr + String.valueOf( ( char ) unicode );
		}
		
		// The loop always builds exactly 16 characters, so both substrings are in range: the first
		// 8 go to the start date and the last 8 to the end date.
		pVaIDCardDetail.m_strPeriodFrom = tmpstr.substring(0, 8);				
		pVaIDCardDetail.m_strPeriodTo = tmpstr.substring(8, 16);
		
		
		//生成照片文件 ============== start  
		
		int iLoop ;
		
		// idcard.dat gets the 12 header bytes below followed by data[0..1287], 1300 bytes in all.
		byte[] mydata = new byte[1300];
		for ( iLoop = 0; iLoop < 1288; iLoop++ )
		{
			mydata[iLoop + 12] = data[iLoop];
		}
		//照片数据文件头
		mydata[0] = 0x68;
		mydata[1] = 0x0E;
		mydata[2] = 0x05;
		mydata[3] = 0x68;
		mydata[4] = 0x28;
		mydata[5] = 0x64;
		mydata[6] = 0x01;
		mydata[7] = 0x01;
		mydata[8] = 0x00;
		mydata[9] = 0x01;
		mydata[10] = 0x00;
		mydata[11] = 0x04;
		
		FileOutputStream outStream = null;
		try {
			// This path adds a slash before the file name, unlike the zp.bmp path below.
			outStream = new FileOutputStream(m_strPhotoPath + "/idcard.dat");
		} catch (FileNotFoundException e1) {
			SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "操作照片文件：" + m_strPhotoPath+ "/idcard.dat"+"异常,异常信息："+e1.toString());
			pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_ReadIDCardPhotoData;
			return pVaIDCardDetail;
		}
         if(outStream != null){
        	try {
				outStream.write(mydata, 0, mydata.length);
				outStream.flush();
				outStream.close();
			} catch (IOException e1) {
				SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "写照片文件：" + m_strPhotoPath+ "/idcard.dat"+"异常,异常信息："+e1.toString());
				pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_GenerateIDCardPhotoData;
				return pVaIDCardDetail;
			}
         }
		
         
         
        byte[] encodeimg = new byte[1300];
 		// Only the first 1024 bytes are filled from data[256..1279]; the rest of the 1300-byte
 		// array stays zero.
 		for ( iLoop = 0; iLoop < 1024; iLoop++ )
 		{
 			encodeimg[iLoop] = data[iLoop + 256];
 		}
         Log.d("====================", "通过串口生成照片文件");
		// The WLT photo decodes into a 102x126 24-bit bitmap (38,862 bytes), written to zp.bmp.
		byte[] bmp = new byte[38862];
		// A return value of 1 means success; any other value fails the read before zp.bmp is
		// written.
		if ( HandImage.DecWlt2Bmp(encodeimg, bmp) != 1 )
		{
			pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_DecodeIDCardPhotoData;
			SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "照片解码失败");
			return pVaIDCardDetail;
		}
		try {
			FileOutputStream bmpStream = new FileOutputStream(m_strPhotoPath + "zp.bmp");
			bmpStream.write(bmp);
			bmpStream.close();
		} catch (IOException e1) {
			SendMsg(VaIDCard.MSG_WHAT_ID_SHOWINFO, "写照片文件：" + m_strPhotoPath + "zp.bmp" + "异常,异常信息："+e1.toString());
			pVaIDCardDetail.m_iRetCode = VaIDCardDetail.ERROR_CODE_GenerateIDCardPhotoData;
			return pVaIDCardDetail;
		}
		
		//生成照片文件 ============== end
		
		
		//显示照片
        Log.d("====================", "显示头像照片");
        // Set only after both files were written, so an empty path means no photo is available.
        pVaIDCardDetail.m_ImageViewPhoto = m_strPhotoPath +"zp.bmp";
		return pVaIDCardDetail;
		
	}
	/**
	 * Stores licensePath as the photo directory for all instances and returns 0 in every case; the
	 * license.bin and zp.bmp names are built from it.
	 */
	public static int setLicensePath( String licensePath )
	{
		String lincesfile = licensePath + "license.bin";
		
		String bmpfile = licensePath + "zp.bmp";
		
		byte[] licfile = lincesfile.getBytes();
		
		byte[] bmpfilepath = bmpfile.getBytes();
		
		m_strPhotoPath = licensePath;
		
		return 0;
		
	}
	/**
	 * handler may be null; status messages are then dropped.
	 */
	public VaIDCard(Handler handler)
	{
        m_handler = handler;
	}
	
	
	
	// /////////////消息常量定义//////////////////////
	public static final int MSG_WHAT_ID_SHOWINFO = 0x00;
	public static final int MSG_WHAT_ID_NAME = 0x01;
	public static final int MSG_WHAT_ID_GENDER = 0x02;
	public static final int MSG_WHAT_ID_NATION = 0x03;
	public static final int MSG_WHAT_ID_BORNDATA = 0x04;
	public static final int MSG_WHAT_ID_ADDRESS = 0x05;
	public static final int MSG_WHAT_ID_NUMBER = 0x06;
	public static final int MSG_WHAT_ID_AUTHOR = 0x07;
	public static final int MSG_WHAT_ID_PERIODFROM = 0x08;
	public static final int MSG_WHAT_ID_PERIODTO = 0x09;
	public static final int MSG_WHAT_ID_PHOTO_SHOW = 0x0A;
	public static final int MSG_WHAT_ID_PHOTO_DEL = 0x0B;
	public static final int MSG_WHAT_ID_CLEANUI = 0x14;
	public static final int SHOW_PROGRESSBAR = 0x15;

	/**
	 * Builds a Message with what set to iType and strInfo under the key "MSG"; the handler runs it
	 * on its own looper thread.
	 */
	public void SendMsg(int iType, String strInfo)
	{
        if (null != m_handler)
        {	
			Message msg = new Message();
			msg.what = iType;
			Bundle b = new Bundle();
			b.putString("MSG", strInfo);
			msg.setData(b);
			m_handler.sendMessage(msg);
        }
	}
	
   /**
    * Writes the first leng bytes as two uppercase hex digits plus a space each, so {0x0A, 0xFF}
    * with leng 2 gives "0A FF "; a leng larger than b.length throws
    * ArrayIndexOutOfBoundsException.
    */
   public static String bytearrayToHexString(byte[] b, int leng) {
				StringBuffer strbuf = new StringBuffer();
				for (int i = 0; i < leng; i++) {
						strbuf.append(Character.toUpperCase(Character.forDigit(
                                                        (byte) ((b[i] & 0xf0) >> 4), 16)));
						strbuf.append(Character.toUpperCase(Character.forDigit(
                                                        (byte) (b[i] & 0xf), 16)));
						strbuf.append(" ");
				}
				return strbuf.toString();
		}
	
}
