/*
 * Builds a JSON string holding a MAC address and a device identifier. getDeviceInfo picks the MAC
 * source by API level, then falls back from the telephony device id to the MAC and then to
 * ANDROID_ID, so each later source is used only when the earlier value is empty. The private
 * helpers swallow their own failures and return null or an empty string. Any other exception in
 * getDeviceInfo makes it return null. Permissions are checked before the telephony and Wi-Fi
 * reads.
 */
package me.syrevel.timerecorder.f

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import org.json.JSONObject
import java.net.NetworkInterface
import java.util.Locale

object DeviceInfo {
    /**
     * 获取该设备的MAC地址,deviceId(兼容Android6.0)
     */
    fun getDeviceInfo(context: Context): String? {
        try {
            val json = JSONObject()
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var deviceId: String? = null
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                deviceId = tm.deviceId
            }

            var mac: String? = ""
            // Below API 23 (M) only the WifiManager address is used; from M on, the network
            // interface is tried first and WifiManager only when that yields nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mac = getWifiMac(context)
            } else {
                val interfaceMac = getInterfaceMac()
                if (interfaceMac != null) {
                    mac = interfaceMac
                }

                if (TextUtils.isEmpty(mac)) {
                    mac = getWifiMac(context)
                }
            }

            json.put("mac", mac)

            // Example: without READ_PHONE_STATE and with a mac of "aa:bb:cc:dd:ee:ff", device_id
            // becomes that mac; when both are empty it becomes ANDROID_ID.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }

            json.put("device_id", deviceId)
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private fun getInterfaceMac(): String? {
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces() ?: return null
            while (enumeration.hasMoreElements()) {
                val nif = enumeration.nextElement()
                // Only interfaces named wlan0 or eth0 are considered, and the first one found
                // decides the result, even when it has no hardware address.
                if (nif.name != "wlan0" && nif.name != "eth0") {
                    continue
                }
                val mac = nif.hardwareAddress
                if (mac == null || mac.size == 0) {
                    return null
                }

                val stringBuilder = StringBuilder()
                for (b in mac) {
                    // Each byte prints as two uppercase hex digits plus a colon; the trailing
                    // colon is then removed and the text lowercased, so "AA:0B:" becomes "aa:0b".
                    stringBuilder.append(String.format("%02X:", b))
                }

                if (stringBuilder.length > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                }

                return stringBuilder.toString().toLowerCase(Locale.getDefault())
            }
        } catch (e: Throwable) {
        }

        return null
    }

    private fun getWifiMac(context: Context): String {
        try {
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return wifi.connectionInfo.macAddress
            }
        } catch (e: Throwable) {
        }

        return ""
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        var isGrant = false
        // From M on, checkSelfPermission is called through reflection, and any failure there
        // counts as not granted; earlier versions ask the PackageManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val argTypes = arrayOf<Class<*>>(String::class.java)
                val clazz = Class.forName("android.content.Context")
                val method = clazz.getMethod("checkSelfPermission", *argTypes)
                val ret = method.invoke(context, permission) as Int
                isGrant = ret == PackageManager.PERMISSION_GRANTED
            } catch (e: Throwable) {
                isGrant = false
            }

        } else if (context.packageManager.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED) {
            isGrant = true
        }

        return isGrant
    }
}
