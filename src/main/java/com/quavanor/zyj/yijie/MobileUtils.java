/*
 * Static device queries used by the game: phone type and SIM state as short strings, a UUID built
 * from device, SIM and Android IDs, the OS release, total memory from /proc/meminfo, the app cache
 * path, and a clipboard write. Each method reaches system services through ZuoYaoJi.getContext().
 */
package com.quavanor.zyj.yijie;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MobileUtils {
	/**
	 * Maps TelephonyManager.getPhoneType to CDMA, GSM, NONE or SIP; any other value gives
	 * "default".
	 */
	public static String PhoneType(){
        TelephonyManager tm = (TelephonyManager) ZuoYaoJi.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String defaultstr = "default";
        String strAsPhoneType;
        switch(tm.getPhoneType()){

            case TelephonyManager.PHONE_TYPE_CDMA:
                strAsPhoneType = "CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                strAsPhoneType = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
            	strAsPhoneType = "NONE";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                strAsPhoneType = "SIP";
                break;
            default:
            	strAsPhoneType = defaultstr;
            	break;

        }
        return strAsPhoneType;
    }
	
	public static String SimState(){
		TelephonyManager tm = (TelephonyManager) ZuoYaoJi.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String defaultstr = "default";
		String strAsSimType;
		// Maps each listed SIM state constant to a short name; any state not listed here returns
		// "default".
		switch(tm.getSimState()){
			case TelephonyManager.SIM_STATE_UNKNOWN:
				strAsSimType = "unknown";
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
				strAsSimType = "noSIM";
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				strAsSimType = "lock_by_PIN";
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				strAsSimType = "lock_by_PUK";
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				strAsSimType = "lock_by_NETWORK";
				break;
			case TelephonyManager.SIM_STATE_READY:
				strAsSimType = "ready";
				break;
			default:
				strAsSimType = defaultstr;
				break;
		}
		return strAsSimType;
	}
	
	 public static String getOpenUDID()
     {
         final Context context = ZuoYaoJi.getContext();
         final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

         final String tmDevice, tmSerial, androidId;
         // Concatenating with "" turns a null ID into the text "null", so hashCode can always be
         // called below.
         tmDevice = "" + tm.getDeviceId();
         tmSerial = "" + tm.getSimSerialNumber();
         androidId = "" + Settings.Secure.getString(context.getContentResolver(),
         		Settings.Secure.ANDROID_ID);

         // The Android ID hash fills the most significant 64 bits, and the device-ID hash shifted
         // left 32 and ORed with the serial hash fills the least, so the same three values always
         // give the same UUID.
         UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
         String uniqueId = deviceUuid.toString();
         Log.d("MobileUtils", "Device UDID:" + uniqueId );
         return uniqueId;	   	
     }
	
	//获取Android版本(1.6 2.1 2.2 2.3)
	public static String getSystemVersion(){
		return Build.VERSION.RELEASE;//系统版本
	}
	//获取系统总内存 kB
	public static String getTotalMemory(){
		long total = 0;
		try{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String firstLine = reader.readLine();
			String[] fields = firstLine.split("\\s+");
			for(String num : fields){
				Log.i(firstLine, num+"\t");
			}
			// The first line of /proc/meminfo looks like "MemTotal: 2048000 kB", which splits on
			// whitespace into three fields with the kB count at index 1.
			total = Integer.valueOf(fields[1]).intValue();
			reader.close();
			}catch(IOException e){
			
		}
		// On IOException total stays 0 and "0" is returned.
		return total+"";
	}
	//返回可写的缓存目录
	public static final String getWritablePath(){
		final Context ctx = ZuoYaoJi.getContext();
		Cocos2dxHelper.getDeviceModel();
        // Returns the path of the app's own cache directory.
        return ctx.getCacheDir().getPath();
	}
	//设置操作板内容
	public static void setStringToPasteBoard(String str) {
		Log.d("setStringToPasteBoard", "= "+str);
    	 final Context ctx = ZuoYaoJi.getContext();
    	 // Prepares a Looper only on a thread that has none yet; Looper.prepare throws if one is
    	 // already attached.
    	 if (Looper.myLooper() == null) Looper.prepare();
         ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
         clipboard.setText(str);
    }
}
