/*
 * Static helpers for RSA keys and an MD5-then-RSA signature scheme. Keys come either from a newly
 * generated 2048-bit pair or from Base64 X.509 and PKCS#8 strings. sign hashes the data with MD5
 * and encrypts the 16-byte digest with the private key under RSA/ECB/PKCS1Padding. verify decrypts
 * the signature with the public key and compares it with a fresh digest. The key and cipher
 * helpers catch their exceptions and return null; verify returns false in that case.
 */
package pelbezo.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RSA {
    /**
     * 生成密钥对，2048位
     * @return 密钥对
     */
    public static KeyPair getKeyPair() {
        // Returns null if the RSA generator cannot be obtained.
        KeyPair pair = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(2048);
            pair = keyGen.generateKeyPair();
        } catch (Exception e) {
        }
        return pair;
    }

    /**
     * 根据密钥对，获取公钥Key
     * @param pair 密钥对
     * @return 公钥Key
     */
    public static PublicKey getPublicKey(KeyPair pair) {
        PublicKey pubKey = null;
        try {
            // Re-parses the pair's X.509 encoding through a KeyFactory; a null pair or a parse
            // error yields null.
            byte[] pubByte = pair.getPublic().getEncoded();
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            pubKey = keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
        }
        return pubKey;
    }

    /**
     * 根据密钥对，获取私钥Key
     * @param pair 密钥对
     * @return 私钥Key
     */
    public static PrivateKey getPrivateKey(KeyPair pair) {
        PrivateKey priKey = null;
        try {
            // Same round trip through the PKCS#8 encoding, with null on a null pair or a failure.
            byte[] priByte = pair.getPrivate().getEncoded();
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(priByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        } catch (Exception e) {
        }
        return priKey;
    }

    public static RSAPublicKey loadPublicKeyByStr(String tString) {
        RSAPublicKey tPublicKey = null;
        try {
            // Flag 0 is Base64.DEFAULT. Invalid Base64, a key that is not an X.509 RSA public key,
            // or a failed cast yields null.
            byte[] buffer = Base64.decode(tString, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            tPublicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
        }
        return tPublicKey;
    }

    public static RSAPrivateKey loadPrivateKeyByStr(String tString) {
        RSAPrivateKey tPrivateKey = null;
        try {
            // Expects a Base64 PKCS#8 private key; any failure yields null.
            byte[] buffer = Base64.decode(tString, 0);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            tPrivateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
        }
        return tPrivateKey;
    }

    /**
     * 私钥加密
     * @param data 待加密的数据
     * @param privateKey 私钥
     * @return 加密后的数据
     */
    public static byte[] encryptByPrivateKey(byte[] data, PrivateKey privateKey) {
        byte[] encryData = null;
        try {
            // PKCS#1 v1.5 padding limits the input to the key size minus 11 bytes, for example 245
            // bytes for a 2048-bit key. Longer data makes doFinal throw, and the method returns
            // null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            encryData = cipher.doFinal(data);
        } catch (Exception e) {
        }
        return encryData;
    }

    /**
     * 公钥解密
     * @param data 待解密的数据
     * @param publicKey 公钥
     * @return 解密后的数据
     */
    public static byte[] decryptByPublicKey(byte[] data, PublicKey publicKey) {
        byte[] decryData = null;
        try {
            // A wrong key or bad padding yields null rather than an exception.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            decryData = cipher.doFinal(data);
        } catch (Exception e) {
        }
        return decryData;
    }

    /**
     * MD5数字摘要
     * @param src 待摘要的数据
     * @return 数字摘要
     */
    public static byte[] doMD5Digest(byte[] src) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        }
        return md5.digest(src);
    }

    public static byte[] sign(byte[] data, String tPrivateKeyString) {
        // A key string that fails to parse yields null instead of a signature.
        RSAPrivateKey tPrivateKey = loadPrivateKeyByStr(tPrivateKeyString);
        if (tPrivateKey == null)
            return null;
        return sign(data, tPrivateKey);
    }

    public static byte[] sign(byte[] data, PrivateKey privateKey) {
        // The 16-byte digest is well under the padding limit, so data of any length can be signed.
        data = doMD5Digest(data);
        return encryptByPrivateKey(data, privateKey);
    }

    public static boolean verify(byte[] data, byte[] signResult, String tPublicKeyString) {
        RSAPublicKey tPublicKey = loadPublicKeyByStr(tPublicKeyString);
        if (tPublicKey == null)
            return false;
        return verify(data, signResult, tPublicKey);
    }

    public static boolean verify(byte[] unhashedData, byte[] signResult, PublicKey publicKey) {
        // If decryption fails, data is null and Arrays.equals with a non-null digest gives false.
        unhashedData = doMD5Digest(unhashedData);
        byte[] data = decryptByPublicKey(signResult, publicKey);
        if (unhashedData == null)
            return false;
        return Arrays.equals(unhashedData, data);
    }
}
