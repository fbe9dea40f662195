/*
 * Keeps an in-memory list of trusted projection devices, sorted with the most recently
 * authenticated first. The list is stored as a JSON array in one secure file, with its IV in a
 * second file. initialize must run first: on API 23 and above it fetches or creates an AES-GCM key
 * in the Android Keystore, and then loadDeviceList decrypts and parses the file. After that,
 * addTrustedDevice and removeDevicesByAuthMode change the list and rewrite both files through
 * saveDeviceList. Peers held by HiChainAuthControl are deleted alongside list entries. Only
 * getInstance is synchronized, so deviceList and iv are shared state with no locking.
 */
package com.huawei.hisight.hisight.devicelist;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.log.Logger;
import com.huawei.hisight.security.ConnectAuthCallBack;
import com.huawei.hisight.security.HiChainAuthControl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏设备列表管理
 *
 */
public class DeviceListManager {
    private static final String TAG = "Hisight-DeviceListManager";
    /**
     * Secure-file name for the encrypted JSON list. It is read and written together with the IV
     * file, because decryption needs the IV stored beside it.
     */
    private static final String DEVICE_LIST_FILE = "device_list";

    private static final String DEVICE_LIST_INIT_VECTOR = "device_list_iv";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * The Keystore alias for the list key. Changing it makes a new key, so the old file fails GCM
     * decryption and loadDeviceList clears everything.
     */
    private static final String ALIAS = "com.huawei.hisight.hisight.connection.DeviceListManager";

    /**
     * The cap is checked against the size of the HiChainAuthControl trust-peer list, not the size
     * of deviceList.
     */
    private static final int MAX_DEVICE_COUNT = 15;

    // 活跃设备链表
    private ArrayList<ProjectionDevice> deviceList = new ArrayList<>();
    private static DeviceListManager instance;
    /**
     * Holds the IV from the last encryption or the last read of the IV file. decryptData2 only
     * works once loadDeviceList has set it from disk.
     */
    private byte[] iv;
    /**
     * Stays null below API 23 or when the key lookup failed. Encryption and decryption then pass
     * data through unchanged.
     */
    private SecretKey secretKey;

    /**
     * 获取信任设备列表
     *
     * @return 信任设备列表实例
     */
    public static synchronized DeviceListManager getInstance() {
        if (instance == null) {
            Logger.info(TAG, "init DeviceListManager.");
            instance = new DeviceListManager();
        }

        return instance;
    }

    /**
     * With isLowApi true, the method only asks whether the platform is API 23 or newer. With
     * false, it also needs a key to have been obtained. Below API 23 both return false.
     */
    private boolean isCryptoAvailable(boolean isLowApi) {
        //api >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLowApi) {
                return true;
            }
            if (secretKey != null) {
                return true;
            }
        }
        return false;
    }

    private ProjectionDevice parseProjectionDevice(JSONObject jsonObject) {
        // The placeholder values are overwritten from the JSON. Any missing or mistyped field
        // returns null, and loadDeviceList skips that entry.
        ProjectionDevice device = new ProjectionDevice("", "", 7);
        try {
            device.setRemoteDeviceId(jsonObject.getString("deviceId"));
            device.setRemoteName(jsonObject.getString("deviceName"));
            device.setAuthTime(jsonObject.getLong("authTime"));
            device.setAuthMode(jsonObject.getInt("authMode"));
        } catch (JSONException e) {
            Logger.error(TAG, "convertProjectionDeviceByJson get json data exception.");
            return null;
        }

        return device;
    }

    /**
     * Switches the auth instance to authType and deletes every trusted peer in it. It then
     * switches back to the ConnectionManager's current mode, even when the peer list is null.
     */
    private void resetHiChainInstance(int authType) {
        HiChainAuthControl.getInstance().updateHiChainInstance(authType);
        List<String> list = HiChainAuthControl.getInstance().getTrustPeerLists();
        if (list != null) {
            for (String ip : list) {
                HiChainAuthControl.getInstance().deleteTrustPeer(ip);
            }
        }
        HiChainAuthControl.getInstance().updateHiChainInstance(ConnectionManager.getInstance()
                .getAuthMode());
    }

    private void deleteHiChainDevice(ProjectionDevice device) {
        if (device == null) {
            Logger.warn(TAG, "deleteHichainDevice, device is null");
            return;
        }

        // Each device's peer is deleted under its own auth mode, then the instance is restored to
        // the connection's mode.
        HiChainAuthControl.getInstance().updateHiChainInstance(device.getAuthMode());
        HiChainAuthControl.getInstance().deleteTrustPeer(device.getDeviceId());
        HiChainAuthControl.getInstance().updateHiChainInstance(ConnectionManager.getInstance()
                .getAuthMode());
    }

    private void insertAndTrim(ProjectionDevice device) {
        boolean isMatch = false;
        if (!deviceList.isEmpty()) {
            for (ProjectionDevice element : deviceList) {
                // Entries are the same only if both deviceId and authMode match. On a match the
                // later authTime is kept: cached 100 and new 90 stays 100. The new entry's name is
                // not copied over.
                if (device.getDeviceId().equals(element.getDeviceId())
                        && device.getAuthMode() == element.getAuthMode()) {
                    long cachedAuthTime = element.getAuthTime();
                    long insertAuthTime = device.getAuthTime();
                    element.setAuthTime((cachedAuthTime > insertAuthTime) ? cachedAuthTime : insertAuthTime);
                    isMatch = true;
                    break;
                }
            }
            if (!isMatch) {
                deviceList.add(device);
            }
        } else {
            deviceList.add(device);
        }

        //sort
        sortDevicesByAuthTime();

        List<String> list = HiChainAuthControl.getInstance().getTrustPeerLists();
        if (list == null) {
            Logger.error(TAG, "hichain list is null");
            return;
        }
        Logger.debug(TAG, "trusted list size: " + deviceList.size() + ", hichain list size: " + list.size());

        // Each pass drops the oldest list entry and its peer, then re-reads the peer list. For
        // example, 17 peers take two passes if each deletion removes one peer. With no entries
        // left but still over 15 peers, clearAllDevices wipes everything. A null list ends the
        // loop.
        while (list.size() > MAX_DEVICE_COUNT) {
            if (deviceList.size() > 0) {
                ProjectionDevice device1 = deviceList.remove(deviceList.size() - 1);
                deleteHiChainDevice(device1);
            } else {
                clearAllDevices();
            }
            list = HiChainAuthControl.getInstance().getTrustPeerLists();
            if (list == null) {
                break;
            }
        }
    }

    /**
     * The keys must match the ones parseProjectionDevice reads back. A device whose put throws is
     * left out of the array, and the rest are still written.
     */
    private byte[] serializeDeviceList() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        for (ProjectionDevice element : deviceList) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", element.getDeviceId());
                jsonObject.put("deviceName", element.getDeviceName());
                jsonObject.put("authTime", element.getAuthTime());
                jsonObject.put("authMode", element.getAuthMode());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Logger.error(TAG, "convertJsonFromProjectionDevice get json data exception.");
            }
        }

        return jsonArray.toString().getBytes(StandardCharsets.UTF_8);
    }

    private SecretKey getOrCreateSecretKey(String ALIAS) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The AndroidKeyStore must be loaded, with a null parameter, before any alias lookup.
            keyStore.load(null);
            if (keyStore.containsAlias(ALIAS)) {
                Logger.debug(TAG, "get old secret key");
                KeyStore.Entry entry = keyStore.getEntry(ALIAS, null);
                // An alias that holds something other than a secret key gives null, which
                // initialize reports as a failed key generation.
                if (entry instanceof KeyStore.SecretKeyEntry) {
                    return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
                }
                return null;
            } else {
                Logger.debug(TAG, "create new secret key");
                // if you reach here, then a new key must be generated for aliasName
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                        ANDROID_KEY_STORE);

                // The key is bound to GCM with no padding for both encrypt and decrypt. The key
                // material never leaves the Keystore, so only Cipher operations can use it.
                keyGenerator.init(new KeyGenParameterSpec.Builder(ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());

                return keyGenerator.generateKey();
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException
                | UnrecoverableEntryException | NoSuchProviderException
                | InvalidAlgorithmParameterException e) {
            Logger.error(TAG, "getSecretKey failed: " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 实例化SecretKey和加载信任列表
     *
     * @return boolean 是否加载到空设备列表
     */
    public boolean initialize() {
        // Returns true when the list is empty after loading. Below API 23 the file is loaded as
        // plain JSON without any key.
        if (isCryptoAvailable(true)) {
            secretKey = getOrCreateSecretKey(ALIAS);
            if (null == secretKey) {
                Logger.error(TAG, "generate key failed");
            } else {
                loadDeviceList();
                Logger.debug(TAG, "init trusted list size: " + deviceList.size());
            }
        } else {
            loadDeviceList();
            Logger.debug(TAG, "init trusted list size: " + deviceList.size());
        }

        return deviceList.isEmpty();
    }

    private byte[] encryptData2(byte[] data) {
        if (!isCryptoAvailable(false)) {
            // Without a key the JSON bytes are returned unchanged and stored as plaintext.
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed because the Keystore makes a random GCM IV itself. It is captured
            // into iv, and saveDeviceList must then write it next to the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            iv = cipher.getIV();
            data = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            data = null;
            Logger.error(TAG, "encryptData() failed :" + e.getLocalizedMessage());
        }

        return data;
    }

    private byte[] decryptData2(byte[] encryptedData) {
        if (!isCryptoAvailable(false)) {
            return encryptedData;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length matches the GCM default used when encrypting. A wrong IV, key
            // or altered bytes fail the tag check with a BadPaddingException subclass, giving
            // null.
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            encryptedData = cipher.doFinal(encryptedData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            encryptedData = null;
            Logger.error(TAG, "decryptData() failed:" + e.getLocalizedMessage());
        }

        return encryptedData;
    }

    private void loadDeviceList() {
        // Load order: read the records, read the IV (needed only when a key exists), decrypt, then
        // parse. Empty records, a missing IV or a failed decryption wipe the list, both files and
        // all trusted peers.
        byte[] deviceRecords = ConnectAuthCallBack.readSecureFile(DEVICE_LIST_FILE);
        if (null == deviceRecords || 0 == deviceRecords.length) {
            Logger.warn(TAG, "deviceRecords is empty");
            clearAllDevices();
            return;
        }

        iv = ConnectAuthCallBack.readSecureFile(DEVICE_LIST_INIT_VECTOR);
        if ((null == iv || 0 == iv.length) && isCryptoAvailable(false)) {
            Logger.warn(TAG, "iv is empty");
            clearAllDevices();
            return;
        }

        byte[] result = decryptData2(deviceRecords);
        if (null == result) {
            Logger.error(TAG, "decrypt device list error");
            clearAllDevices();
            return;
        }
        JSONArray jsonArray;
        String devicesString = new String(result, StandardCharsets.UTF_8);
        try {
            jsonArray = new JSONArray(devicesString);
            int requiredTrustDeviceNum = jsonArray.length();
            // The list is cleared only after the whole string parses as an array, so malformed
            // JSON leaves the current list untouched. An error part-way through the loop stops
            // with the entries added so far.
            deviceList.clear();
            for (int trustListIndex = 0; trustListIndex < requiredTrustDeviceNum; trustListIndex++) {
                JSONObject jsonObject = jsonArray.getJSONObject(trustListIndex);
                ProjectionDevice device = parseProjectionDevice(jsonObject);
                if (device != null) {
                    deviceList.add(device);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getDeviceList get json data exception");
        }
    }

    private void clearAllDevices() {
        Logger.warn(TAG, "occur error, clear all the list");
        // Deletes the trusted peers under both auth-mode values, 2 and 1, before the list and both
        // files are removed.
        resetHiChainInstance(2);
        resetHiChainInstance(1);
        deviceList.clear();
        ConnectAuthCallBack.removeSecureFile(DEVICE_LIST_FILE);
        ConnectAuthCallBack.removeSecureFile(DEVICE_LIST_INIT_VECTOR);
    }

    private boolean saveDeviceList() {
        // Encryption must run before the writes, because it is what sets the iv field. The return
        // value reports only the data-file write.
        byte[] result = encryptData2(serializeDeviceList());
        if (null == result) {
            Logger.error(TAG, "encrypt device list error");
            clearAllDevices();
            return false;
        }
        ConnectAuthCallBack.writeSecureFile(DEVICE_LIST_INIT_VECTOR, iv);
        return ConnectAuthCallBack.writeSecureFile(DEVICE_LIST_FILE, result);
    }

    private void sortDevicesByAuthTime() {
        if (deviceList.isEmpty()) {
            Logger.warn(TAG, "mDeviceList is empty");
            return;
        }

        Collections.sort(deviceList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByAuthTime((ProjectionDevice) lhs, (ProjectionDevice) rhs);
            }

            private int compareByAuthTime(ProjectionDevice lhs, ProjectionDevice rhs) {
                if (lhs == null || rhs == null) {
                    return -1;
                }
                Long lLastTime = lhs.getAuthTime();
                Long rLastTime = rhs.getAuthTime();
                // Comparing right to left gives descending order: authTime 200 sorts before 100.
                return rLastTime.compareTo(lLastTime);
            }
        });
    }

    /**
     * 按认证模式删除设备列表中的设备
     *
     * @param authMode 认证模式
     * @return boolean 删除设备是否成功
     */
    public boolean removeDevicesByAuthMode(int authMode) {
        // The peers for this mode are reset even if no list entry has it. The method returns true
        // without writing when nothing was removed, and otherwise returns the save result.
        resetHiChainInstance(authMode);
        boolean isRemoved = false;
        Iterator<ProjectionDevice> iter = deviceList.iterator();
        while (iter.hasNext()) {
            ProjectionDevice element = iter.next();
            if (element.getAuthMode() == authMode) {
                iter.remove();
                isRemoved = true;
            }
        }
        Logger.debug(TAG, "removeDeviceList, trusted list size: " + deviceList.size());
        return !isRemoved || saveDeviceList();
    }

    /**
     * 保存新设备到内部设备列表
     *
     * @param device 设备信息
     * @return boolean 保存设备是否成功
     */
    public boolean addTrustedDevice(ProjectionDevice device) {
        if (device == null) {
            Logger.warn(TAG, "device info is null.");
            return false;
        }
        // 设备ID和认证模式均相同的设备信息，更新时间戳，相同的时候可以覆盖。
        insertAndTrim(device);
        // The list is saved after every insertion, so the trim and the updated authTime reach the
        // file at once.
        return saveDeviceList();
    }
}
