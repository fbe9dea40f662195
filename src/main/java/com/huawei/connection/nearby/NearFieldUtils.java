/*
 * Produces two kinds of device data: a stable hashed device identifier and a local IPv4 address
 * picked by interface priority. The identifier comes from a random value stored once in the app's
 * files directory, then SHA-256 hashed and hex-encoded by getUdid, and optionally wrapped as JSON.
 * Address lookup tries a system-property priority list if checkSystemProperty accepted one, else
 * the list given to setNetworkPriority, and finally a fixed eth/wlan/others order. Each list entry
 * is matched by name prefix against the up network interfaces. The chosen priority string is also
 * passed to a native setter, and the interface that produced the last address is kept in
 * ipInterfaceName and interfaceName.
 */
package com.huawei.connection.nearby;

import android.content.Context;
import android.util.Log;

import com.huawei.connection.implement.NearFieldManagerUtilsNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static and so shared by every instance, while the system-property state and
 * ipInterfaceName belong to the instance that getInstance hands out.
 */
public class NearFieldUtils {
    
    /**
     * File name, under the app's files directory, where the raw random identifier is stored.
     */
    private static final String UUID_FILE = "INSTALLATION";
    
    /**
     * Uppercase digits, so hashes come out like "3FA0..." rather than lowercase.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    private static NearFieldUtils instance = null;
    
    /**
     * Cache of the raw identifier read from the installation file; "" means not yet loaded or the
     * load failed.
     */
    private static String SINGLE_UDID = "";
    
    /**
     * Display name of the interface that last yielded an address in getIpByInterface; it is never
     * cleared when a lookup fails.
     */
    private static String interfaceName = "";
    
    /*
     * Interface priority list set by the application
     */
    private static ArrayList<String> customPriority = new ArrayList<String>();
    
    /**
     * Priority entry (such as "wlan") that produced the last address from a priority list; reset
     * to "" when a list or the default order is used.
     */
    private String ipInterfaceName = "";
    
    /**
     * Comma-separated priority read from the system property by checkSystemProperty;
     * getPreferredIpAddress uses it only once systemPropertyApplied is true.
     */
    private String systemProperty = "";
    
    /**
     * Set only after the native setter accepts the property, and never set back to false.
     */
    private boolean systemPropertyApplied = false;
    
    /**
     * Get object instance
     * 
     * @return instance of NearFieldUtils
     */
    public synchronized static NearFieldUtils getInstance() {
        // Lazy creation is guarded by the synchronized modifier, so concurrent first calls still
        // share one instance.
        if (null == instance) {
            instance = new NearFieldUtils();
        }
        
        return instance;
    }
    
    /**
     * Get interface name
     * 
     * @return interface name
     */
    public static String getInterfaceName() {
        return interfaceName;
    }
    
    /**
     * Get uuid by context
     * 
     * @param context Context information
     * @return result
     */
    private synchronized static String getUuid(Context context) {
        // With no context the cached value, possibly "", is returned without touching the file.
        // After an IOException the cache stays "", so the next call with a context tries the file
        // again.
        if (null == context) {
            Log.d("NearFieldUtils", "context is null");
            return SINGLE_UDID;
        }
        
        if ("".equals(SINGLE_UDID)) {
            File installation = new File(context.getFilesDir(), UUID_FILE);
            try {
                Log.d("NearFieldUtils", "sUuid is null, getUdid from file");
                if (!installation.exists()) {
                    createInstallationFile(installation);
                }
                
                SINGLE_UDID = readFileAsString(installation);
            } catch (IOException e) {
                Log.e("NearFieldUtils", "IOException, get uuid failed");
            }
        }
        
        return SINGLE_UDID;
    }
    
    /**
     * sha 256 coding
     * 
     * @param str String
     * @return result
     */
    private String sha256(String str) {
        // Hashes the UTF-8 bytes; the 32-byte digest gives a 64-character uppercase hex string.
        // Null input or a missing algorithm yields "".
        if (str != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(str.getBytes(Charset.forName("UTF-8")));
                String encrytedSN = bytesToHex(md.digest());
                Log.d("NearFieldUtils", "digest: get encrytedSN success");
                return encrytedSN;
            } catch (NoSuchAlgorithmException e) {
                Log.e("NearFieldUtils", "NoSuchAlgorithmException, get encryptedSN failed.");
                return "";
            }
        }
        
        return "";
    }
    
    /**
     * Get ip address by custom priority interface
     * 
     * @param customIdnNetworkPriority custom priority
     * @return ip address
     */
    private String getIpByCustomPriority(ArrayList<String> customIdnNetworkPriority) {
        Log.d("NearFieldUtils", "getIpByInterfaceSetting customIdnNetworkPriority:" + customIdnNetworkPriority);
        
        // A null or empty custom list yields "" and leaves ipInterfaceName unchanged, so the
        // caller falls through to the default order.
        if (customIdnNetworkPriority == null || customIdnNetworkPriority.size() == 0) {
            return "";
        }
        return getIpByPriority(customIdnNetworkPriority);
    }
    
    /**
     * Returns the first address found walking the list in order. For ["wlan", "eth"] with only
     * eth0 up, "wlan" gives "" and "eth" wins, so ipInterfaceName becomes "eth".
     */
    private String getIpByPriority(ArrayList<String> networkArrayList) {
        String ipAddr;
        int interfaceNum = networkArrayList.size();
        Log.d("NearFieldUtils", "getIpByPriority interfaceNum:" + interfaceNum);
        for (String networkPriority : networkArrayList) {
            Log.d("NearFieldUtils", "getIpByPriority interfaceName: " + networkPriority);
            if (networkPriority == null || networkPriority.length() == 0) {
                continue;
            }
            
            ipAddr = getIpByInterface(networkPriority);
            if ("".equals(ipAddr)) {
                continue;
            }
            Log.d("NearFieldUtils", "getIpByPriority " + networkPriority + " addr success");
            ipInterfaceName = networkPriority;
            return ipAddr;
        }
        ipInterfaceName = "";
        Log.e("NearFieldUtils", "getIpByPriority:get Ip Address failed.");
        return "";
    }
    
    /**
     * Get udid json string
     * 
     * @param context context information
     * @return udid json
     */
    public String getUdidJson(Context context) {
        // Returns "" when no identifier exists, otherwise {"UDID":"<64 hex chars>"}; if JSON
        // building fails the bare hash is returned instead.
        String udid = getUdid(context);
        
        if ("".equals(udid)) {
            return udid;
        }
        
        JSONObject result = new JSONObject();
        try {
            result.put("UDID", udid);
            udid = result.toString();
        } catch (JSONException e) {
            Log.e("NearFieldUtils", "JSONException, get UDID failed.");
        }
        
        return udid;
    }
    
    /**
     * Get udid
     * 
     * @param context context
     * @return result
     */
    public String getUdid(Context context) {
        // An empty raw identifier is passed back as "" rather than hashed, so callers can test for
        // "" to detect failure.
        String uuid = getUuid(context);
        if (null == uuid) {
            Log.e("NearFieldUtils", "udid is null");
            return "";
        } 
        
        if ("".equals(uuid)) {
            Log.e("NearFieldUtils", "udid is empty");
        } else {
            uuid = sha256(uuid);
        }
        
        return uuid;
    }
    
    /**
     * Reads the whole file into one array, so the file must fit in an int-sized length; the close
     * is attempted even when the read throws.
     */
    private static String readFileAsString(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[(int) f.length()];
            f.readFully(data);
            
            return new String(data, Charset.forName("UTF-8"));
        } finally {
            try {
                f.close();
            } catch (IOException e) {
                Log.e("NearFieldUtils", "IOException, close fd failed");
            }
        }
    }
    
    /**
     * Get ip address by system interface priority
     * 
     * @param sysIdnNetworkPriority system priority 
     * @return ip address
     */
    private String getIpBySystemPriority(String sysIdnNetworkPriority) {
        Log.d("NearFieldUtils", "getIpBySystemPriority networkPriority:" + sysIdnNetworkPriority);
        String ipAddr;
        
        // String.split drops trailing empty pieces, and any empty piece left by ",," is skipped in
        // the loop, so "eth,,wlan," tries just eth then wlan.
        String[] networkPriority = sysIdnNetworkPriority.split(",");
        for (String st : networkPriority) {
            Log.d("NearFieldUtils", "getIpBySystemPriority interfaceName: " + st);
            if (st == null || st.length() == 0) {
                continue;
            }
            
            ipAddr = getIpByInterface(st);
            if ("".equals(ipAddr)) {
                continue;
            }
            Log.d("NearFieldUtils", "getIpBySystemPriority " + st + " addr success");
            ipInterfaceName = st;
            return ipAddr;
        }
        ipInterfaceName = "";
        Log.e("NearFieldUtils", "getIpBySystemPriority:get Ip Address failed.");
        return "";
    }
    
    /**
     * Check system property
     */
    public void checkSystemProperty() {
        // Must run before getPreferredIpAddress for the system property to take effect. An empty,
        // too long or natively rejected property leaves systemPropertyApplied false.
        Log.d("NearFieldUtils", "checkSystemProperty in");
        
        systemProperty = getSystemPropertyPriority();
        Log.d("NearFieldUtils", "checkSystemProperty: systemProperties:" + systemProperty);
        if (validProperty(systemProperty)) {
            if (NearFieldManagerUtilsNative.nativeSetNetworkPriority(systemProperty) < 0) {
                Log.e("NearFieldUtils", "setNetworkPriority nativeSetPriority error");
            } else {
                systemPropertyApplied = true;
            }
        }
    }
    
    /**
     * Get system property status
     * 
     * @return result
     */
    public boolean isSystemPropertyApplied() {
        return systemPropertyApplied;
    }
    
    /**
     * Joins the non-empty entries with commas and removes the trailing comma, e.g. ["wlan0", "",
     * "eth0"] becomes "wlan0,eth0"; all-empty input gives "".
     */
    private String getFormatPriority(ArrayList<String> priority) {
        StringBuilder sbPriority = new StringBuilder();
        for (String st : priority) {
            if (st == null || st.length() == 0) {
                continue;
            }
            
            Log.d("NearFieldUtils", "getFormatPriority: " + st);
            sbPriority.append(st);
            sbPriority.append(",");
        }
        String formatPriority;
        
        if (sbPriority.length() == 0) {
            formatPriority = "";
        } else {
            formatPriority = sbPriority.substring(0, sbPriority.length() - 1);
        }
        
        return formatPriority;
    }
    
    private boolean validProperty(String priority) {
        if (priority == null || priority.length() == 0) {
            Log.e("NearFieldUtils", "validProperty: priority is null");
            return false;
        }
        
        // The limit is 13 * 7 = 91 characters, so a 91-character string passes and a 92-character
        // one is rejected.
        int length = priority.length();
        int splitLength = 13;
        int networkNum = 7;
        int maxLength = splitLength * networkNum;
        if (length > maxLength) {
            Log.e("NearFieldUtils", "validProperty: priority length is " + length);
            return false;
        }
        
        return true;
    }
    
    /**
     * Get interface ip by interface name
     * 
     * @param interfaceNameStr interface name
     * @return ip address
     */
    public String getIpByInterface(String interfaceNameStr) {
        
        // Scans interfaces in enumeration order and skips those that are down. The name is a
        // prefix filter, so "eth" matches eth0 and eth1, and the special value "others" matches
        // any name not starting with eth or wlan. An interface with no usable IPv4 address lets
        // the scan move on, but a null display name or null address list ends the whole lookup
        // with "".
        try {
            Enumeration<NetworkInterface> enumerationNi =
                NetworkInterface.getNetworkInterfaces();
            if (null == enumerationNi) {
                Log.e("NearFieldUtils", "enumerationNi is null");
                return "";
            }
            
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                String name = networkInterface.getDisplayName();
                if (null == name) {
                    Log.e("NearFieldUtils", "network interfaceName is null");
                    return "";
                }
                
                if (!networkInterface.isUp()) {
                    continue;
                }
                
                if ("others".equals(interfaceNameStr)) {
                    if (matchesPrefix(name, "eth") || matchesPrefix(name, "wlan")) {
                        continue;
                    }
                } else if (!matchesPrefix(name, interfaceNameStr)) {
                    continue;
                } else {
                    Log.d("NearFieldUtils", "to get " + name + " ip address");
                }
                
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                if (null == enumIpAddr) {
                    Log.e("NearFieldUtils", "enumIpAddr is null");
                    return "";
                }
                
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                        && (inetAddress instanceof Inet4Address)) {
                        // 127.0.0.1不做ip地址上报
                        String ipAddr = inetAddress.getHostAddress();
                        
                        if (null == ipAddr
                            || "".equals(ipAddr)
                            || "255.255.255.255".equals(ipAddr)) {
                            Log.e("NearFieldUtils", "inet ipAddr is null");
                            continue;
                        }
                        interfaceName = name;
                        Log.d("NearFieldUtils", "get " + interfaceName + " IP succeed.");
                        return ipAddr;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("NearFieldUtils", "get" + interfaceNameStr + " IP address failed");
        }
        
        return "";
    }
    
    /**
     * Each byte becomes two characters, high nibble first, so 0x3C maps to "3C". Null, empty or
     * odd-length input returns null; a SHA-256 digest is 32 bytes, so sha256 always gets a string.
     */
    private static String bytesToHex(byte[] bytes) {
        if (null == bytes || 0 == bytes.length || 0 != bytes.length % 2) {
            return null;
        }
        final int byteLength = 2;
        int bytesLength = bytes.length;
        char[] hexChars = new char[bytesLength * byteLength];
        
        int bytesNum = 4;
        int v;
        int j;
        int andValue = 0x0f;
        for (int i = 0; i < bytesLength; i++) {
            // byte to int, 0xFF & byte = int
            v = bytes[i] & 0xFF;
            j = i * byteLength;
            hexChars[j] = HEX_DIGITS[v >>> bytesNum];
            hexChars[j + 1] = HEX_DIGITS[v & andValue];
        }
        
        return new String(hexChars);
    }
    
    /**
     * Writes a random UUID with its dashes removed, 32 hex characters, so the identifier survives
     * restarts until the file is deleted.
     */
    private static void createInstallationFile(File installation)
        throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            id = id.replace("-", "");
            out.write(id.getBytes(Charset.forName("UTF-8")));
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e("NearFieldUtils", "IOException, close out failed");
            }
        }
    }
    
    /**
     * Set network priority
     * 
     * @param idnNetworkPriority network priority
     */
    public void setNetworkPriority(ArrayList<String> idnNetworkPriority) {
        // Null or empty input is ignored and the earlier list kept.
        Log.d("NearFieldUtils", "setNetworkPriority in");
        
        if (idnNetworkPriority == null || idnNetworkPriority.size() == 0) {
            Log.e("NearFieldUtils", "setNetworkPriority invalidProperty: priority is null");
            return;
        }
        
        // The static list is replaced before validation, so getPreferredIpAddress uses the new
        // entries even when the joined string is too long or the native setter rejects it.
        customPriority.clear();
        boolean success = customPriority.addAll(idnNetworkPriority);
        if (!success) {
            Log.e("NearFieldUtils", "setNetworkPriority:error while add element");
            return;
        }
        Log.d("NearFieldUtils", "setNetworkPriority idnNetworkPriority" + customPriority);
        
        String formatPriority = getFormatPriority(customPriority);
        if (!validProperty(formatPriority)) {
            Log.e("NearFieldUtils", "setNetworkPriority : invalid formatPriority");
            return;
        }
        
        if (NearFieldManagerUtilsNative.nativeSetNetworkPriority(formatPriority) < 0) {
            Log.e("NearFieldUtils", "setNetworkPriority nativeSetNetworkPriority error");
        }
    }
    
    /**
     * Plain prefix test on a non-null value; for example "wlan0" matches "wlan" but "wl" does not
     * match "wlan".
     */
    private boolean matchesPrefix(String value, String prefix) {
        if (value.length() < prefix.length()) {
            return false;
        }
        
        if (value.startsWith(prefix)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Reads the system property through reflection with "" as the default. Any reflection failure
     * also yields "", which validProperty then rejects.
     */
    private String getSystemPropertyPriority() {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method methodGet = systemPropertiesClass.getMethod("get", String.class, String.class);
            Object priority = methodGet.invoke(null, "persist.config.idn_network_priority", "");
            if (priority instanceof String) {
                return (String)priority;
            }
        } catch (ClassNotFoundException | IllegalAccessException
            | InvocationTargetException | NoSuchMethodException e) {
            Log.e("NearFieldUtils", "Exception occur while getting system property");
        }
        return "";
    }
    
    /**
     * Priority entry behind the last address, or "" after a failed list lookup or any call to
     * getDefaultIpAddress.
     */
    public String getIpInterfaceName() {
        return ipInterfaceName;
    }
    
    /**
     * Get preferred ip address
     * 
     * @return ip address
     */
    public String getPreferredIpAddress() {
        String ipAddr;
        Log.d("NearFieldUtils", "getPreferredIpAddress exec");
        // Once the system property has been applied, the custom list is not consulted at all.
        if (systemPropertyApplied) {
            ipAddr = getIpBySystemPriority(systemProperty);
        } else {
            Log.d("NearFieldUtils", "getPreferredIpAddress by custom priority");
            ipAddr = getIpByCustomPriority(customPriority);
        }
        if ("".equals(ipAddr)) {
            Log.d("NearFieldUtils", "getPreferredIpAddress by default priority");
            ipAddr = getDefaultIpAddress();
        }
        return ipAddr;
    }
    
    /**
     * Get ip address by default interface priority
     * 
     * @return ip address
     */
    public String getDefaultIpAddress() {
        // Clears ipInterfaceName and does not set it, so after this fallback only the static
        // interfaceName tells which interface was used. Exact names are tried before broader
        // prefixes, e.g. eth0 before eth1, and "others" last.
        ipInterfaceName = "";
        String ipAddr;
        
        ipAddr = getIpByInterface("eth0");
        if (!"".equals(ipAddr)) {
            return ipAddr;
        }
        
        ipAddr = getIpByInterface("wlan0");
        if (!"".equals(ipAddr)) {
            return ipAddr;
        }
        
        ipAddr = getIpByInterface("eth");
        if (!"".equals(ipAddr)) {
            return ipAddr;
        }
        
        ipAddr = getIpByInterface("wlan");
        if (!"".equals(ipAddr)) {
            return ipAddr;
        }
        
        ipAddr = getIpByInterface("others");
        if (!"".equals(ipAddr)) {
            return ipAddr;
        }
        
        Log.d("NearFieldUtils", "get Ip Address failed.");
        return "";
    }
    
}
