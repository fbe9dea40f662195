package com.huawei.hisight.security;

import com.huawei.hisight.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trusted peers of the sink, one list per auth mode, kept in secure files. The HiChain key
 * exchange itself lives in Huawei's device library, which is not available here, so an
 * authentication message is refused and no peer becomes trusted through it.
 */
public final class HiChainAuthControl {
    private static final String TAG = "HiChainAuthControl";
    private static final String TRUST_FILE = "hichain_trust_";

    private static volatile HiChainAuthControl instance;

    private int authMode;
    private String pinCode;

    private HiChainAuthControl() {
    }

    public static HiChainAuthControl getInstance() {
        if (instance == null) {
            synchronized (HiChainAuthControl.class) {
                if (instance == null) {
                    instance = new HiChainAuthControl();
                }
            }
        }
        return instance;
    }

    public synchronized void updateHiChainInstance(int authMode) {
        this.authMode = authMode;
    }

    public synchronized List<String> getTrustPeerLists() {
        byte[] data = ConnectAuthCallBack.readSecureFile(TRUST_FILE + authMode);
        List<String> peers = new ArrayList<>();
        if (data != null && data.length > 0) {
            peers.addAll(Arrays.asList(new String(data, StandardCharsets.UTF_8).split("\n")));
        }
        return peers;
    }

    public synchronized boolean isTrustPeer(String peerId) {
        return peerId != null && getTrustPeerLists().contains(peerId);
    }

    public synchronized boolean deleteTrustPeer(String peerId) {
        List<String> peers = getTrustPeerLists();
        if (!peers.remove(peerId)) {
            return false;
        }
        return ConnectAuthCallBack.writeSecureFile(TRUST_FILE + authMode,
                String.join("\n", peers).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void clearPinCode() {
        pinCode = null;
    }

    /** Refused: the HiChain exchange for this message needs Huawei's device library. */
    public synchronized boolean receiveData(byte[] data, String sinkId, String peerId, String pin) {
        pinCode = pin;
        Logger.error(TAG, "receiveData: HiChain authentication is not available, peer " + peerId);
        return false;
    }
}
