package com.huawei.hisight.hisight.crypto;

import javax.crypto.Cipher;

/**
 * 密码算法接口类
 *
 */
public class CipherAlgorithm {
    /**
     * 密码算法类型值
     */
    private static final int AES_128_CTR_ALGORITHM_TYPE = 1;

    /**
     * 获取密码算法类型
     *
     * @param algoName 密码算法名称
     * @return 密码算法类型
     */
    public static int getAlgorithmType(String algoName) {
        // Null or any name other than "aes128ctr", matched case-insensitively, gives 0, which the
        // encrypt and decrypt helpers treat as unsupported.
        if (null == algoName) {
            return 0;
        }

        if (0 == algoName.compareToIgnoreCase(getAlgorithmName())) {
            return AES_128_CTR_ALGORITHM_TYPE;
        }

        return 0;
    }

    /**
     * 获取等级加密算法
     *
     * @return 等级加密算法
     */
    public static int getDefaultAlgorithm() {
        return AES_128_CTR_ALGORITHM_TYPE;
    }

    /**
     * 获取等级加密算法名称
     *
     * @return 等级加密算法名称
     */
    public static String getAlgorithmName() {
        return "aes128ctr";
    }

    /**
     * 根据不同算法类型解密数据
     *
     * @param algoType  算法类型
     * @param data      待解密数据
     * @param secureKey 安全密钥
     * @param cipher    密码算法类型
     * @return 解密后的数据
     */
    public static byte[] decryptByAlgorithm(int algoType, byte[] data,
                                            byte[] secureKey, Cipher cipher) {
        // Only type 1 is handled; any other type returns an empty array, the same empty-on-failure
        // result AesCtrCrypto uses.
        if (AES_128_CTR_ALGORITHM_TYPE == algoType) {
            return AesCtrCrypto.decrypt(data, secureKey, cipher);
        }

        return new byte[0];
    }

    /**
     * 根据不同算法类型加密数据
     *
     * @param algoType  算法类型
     * @param data      待加密数据
     * @param secureKey 安全密钥
     * @param cipher    密码算法类型
     * @return 加密后的数据
     */
    public static byte[] encryptByAlgorithm(int algoType, byte[] data,
                                            byte[] secureKey, Cipher cipher) {
        // Must stay symmetric with decryptByAlgorithm so data written with one type can be read
        // back with it.
        if (AES_128_CTR_ALGORITHM_TYPE == algoType) {
            return AesCtrCrypto.encrypt(data, secureKey, cipher);
        }

        return new byte[0];
    }
}
