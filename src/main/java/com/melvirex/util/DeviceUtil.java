/*
 * Builds device identifiers from telephony, build, settings and Wi-Fi data. generateDeviceUniqueId
 * hashes the IMEI, a build-property digit string, the Android ID and an empty Bluetooth part with
 * MD5Util. It falls back to a random UUID when the hash is null or blank, and stores the value in
 * the "DeviceUtil" preferences so that later calls return the stored one. getDeviceID hashes a
 * similar string that also includes the Wi-Fi and Bluetooth MAC addresses into uppercase MD5 hex,
 * and doesn't cache it. All system access goes through DataUtil.instance.
 */
package com.melvirex.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melvirex.common.util.DataUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备(IMEI)管理
 *
 */
public class DeviceUtil
{
    private final static String TAG = "DeviceUtil";
    /**
     * Initialised when the class is first used, so DataUtil.instance must already be set by then.
     */
    private static SharedPreferences sp = DataUtil.instance.getSharedPreferences("DeviceUtil", Context.MODE_PRIVATE);

    /**
     * 由IMEI、设备信息、android id生成设备唯一ID，并缓存
     *
     * @return
     */
    public static String generateDeviceUniqueId()
    {
        // Once "deviceId" is stored, every later call returns it and never reads the sources below
        // again. Clearing these preferences produces a new ID.
        String uniqueId = sp.getString("deviceId", null);

        if(uniqueId == null)
        {
            // Each getter catches its own exceptions, so a missing permission or service shortens
            // the hashed input instead of failing. A null part still joins the string, as the text
            // "null".
            final String imeiId = getImeiId();
            final String buildId = getBuildId();
            final String androidId = getAndroidId();
            final String bluetoothId = getBluetoothId();
            uniqueId = MD5Util.strToMd5(imeiId + buildId + androidId + bluetoothId);

            if(uniqueId == null || uniqueId.trim().equals("")) uniqueId = UUID.randomUUID().toString();

            // commit writes to storage synchronously before returning.
            sp.edit().putString("deviceId", uniqueId).commit();
        }

        return uniqueId;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneModel()
    {
        String phoneModel = "";
        try
        {
            phoneModel = Build.BRAND + " " + Build.MODEL;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return phoneModel;
    }

    private static String getImeiId()
    {
        String imeiId = "";

        try
        {
            TelephonyManager telMgr = (TelephonyManager) DataUtil.instance.getSystemService(Context.TELEPHONY_SERVICE);

            imeiId = telMgr.getDeviceId();
        }
        catch(Exception ex)
        {

        }
        return imeiId;
    }

    private static String getBuildId()
    {
        String buildId = "";

        try
        {
            // "35" is followed by one digit per field, each field's length modulo 10, for 13
            // fields, giving 15 characters. For example, a BOARD of length 12 contributes "2". A
            // null field throws and leaves "".
            buildId =
                    "35" +
                            (Build.BOARD.length() % 10) +
                            (Build.BRAND.length() % 10) +
                            (Build.CPU_ABI.length() % 10) +
                            (Build.DEVICE.length() % 10) +
                            (Build.DISPLAY.length() % 10) +
                            (Build.HOST.length() % 10) +
                            (Build.ID.length() % 10) +
                            (Build.MANUFACTURER.length() % 10) +
                            (Build.MODEL.length() % 10) +
                            (Build.PRODUCT.length() % 10) +
                            (Build.TAGS.length() % 10) +
                            (Build.TYPE.length() % 10) +
                            (Build.USER.length() % 10);
        }
        catch(Exception ex)
        {

        }
        return buildId;
    }

    //获取android id，出错时返回空字符串
    private static String getAndroidId()
    {
        String androidId = null;
        try
        {
            // An exception gives "", but a null returned by the settings lookup stays null.
            androidId = android.provider.Settings.Secure.getString(DataUtil.instance.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        catch(Exception ex)
        {
            androidId = "";
        }
        return androidId;
    }

    /**
     * 获取wlan mac地址
     *
     * @return
     */
    public static String getMacId(Context context)
    {
        String wlanMacId = "";
        try
        {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a missing Wi-Fi service or connection info, leaves "".
            wlanMacId = wifiMgr.getConnectionInfo().getMacAddress();

        }
        catch(Exception ex)
        {

        }
        return wlanMacId;
    }

    private static String getBluetoothId()
    {
        String bluetoothId = "";
        return bluetoothId;
    }

    public static String getDeviceID()
    {
        TelephonyManager TelephonyMgr =
                (TelephonyManager) DataUtil.instance.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike the private getters, nothing in this method catches exceptions, so any failing
        // lookup propagates to the caller.
        String m_szImei = TelephonyMgr.getDeviceId(); // Requires
        // READ_PHONE_STATE
        String m_szDevIDShort =
                "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) +
                        (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                        (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                        (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                        (Build.USER.length() % 10);
        String m_szAndroidID =
                Settings.Secure.getString(DataUtil.instance.getContentResolver(), Settings.Secure.ANDROID_ID);

        WifiManager wm = (WifiManager) DataUtil.instance.getSystemService(Context.WIFI_SERVICE);
        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        String m_szBTMAC = btAdapter.getAddress();
        System.out.println("m_szBTMAC " + m_szBTMAC);


        // Parts that are null appear as the text "null" in this concatenation.
        String m_szLongID =
                m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC +
                        m_szBTMAC;

        // compute md5
        System.out.println("m_szLongID " + m_szLongID);
        MessageDigest m = null;
        try
        {
            m = MessageDigest.getInstance("MD5");
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        byte p_md5Data[] = m.digest();

        // get hex string
        String m_szUniqueID = "";
        for(int i = 0; i < p_md5Data.length; i++)
        {
            // Masking with 0xFF maps the signed byte to 0–255. Values up to 0xF get a leading "0",
            // so each byte gives exactly two digits: 0x0A becomes "0a", and later "0A". The
            // 16-byte MD5 digest therefore gives 32 characters.
            int b = (0xFF & p_md5Data[i]);
            if(b <= 0xF)
                m_szUniqueID += "0";

            m_szUniqueID += Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();
        Log.d(TAG, "-------------DeviceID------------" + m_szUniqueID);
        Log.d(TAG, "DeviceId that generated MPreferenceActivity:" + m_szUniqueID);

        return m_szUniqueID;

    }

    /**
     * 获取设备名称：手机制造商+手机型号
     *
     * @return
     */
    public static String getDeviceName()
    {
        String deviceName = "";

        // Yields "<manufacturer> <model> Android <release>,API <level>", with the SDK level as a
        // number.
        deviceName = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + ",API " + Build.VERSION.SDK_INT;

        return deviceName;
    }
}
