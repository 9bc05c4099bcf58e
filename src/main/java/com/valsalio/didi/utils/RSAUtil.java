/*
 * Handles RSA for the app: it generates 1024-bit key pairs, encrypts and decrypts text in
 * PKCS#1-padded blocks exchanged as Base64 strings, signs and verifies with MD5withRSA, and
 * converts key encodings. The String entry points decode the Base64 key and obtain a Cipher
 * through getCipher, which builds keys with the shared, lazily created KeyFactory. That Cipher is
 * cached in keyMap under the key string, and the data is then run block by block and joined. The
 * KeyPairGenerator is created once when the class loads. The two public String wrappers report
 * failures with a toast or a fallback string instead of throwing.
 */
package com.valsalio.didi.utils;

import android.util.Base64;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

public class RSAUtil {
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * Both getSignature branches use this, so signatures verify only against peers that also use
     * MD5withRSA.
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    /**
     * PKCS#1 v1.5 padding; each doFinal call handles one RSA block independently, which the chunk
     * loops below rely on.
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * With 1024-bit keys a ciphertext block is 128 bytes, matching MAX_DECRYPT_BLOCK, and padding
     * takes 11 bytes, leaving the 117 of MAX_ENCRYPT_BLOCK. Keys supplied from elsewhere must be
     * the same size for those block limits to fit.
     */
    private static final int KEY_LEANGTH = 1024;

    // RSA最大加密明文大小
    private static final int MAX_ENCRYPT_BLOCK = 117;
    // RSA最大解密密文大小
    private static final int MAX_DECRYPT_BLOCK = 128;


    /**
     * Created on first use by getKeyFactory and then reused by every key-building call.
     */
    private static KeyFactory keyFactory = null;
    /**
     * Set once at class load and null if creation failed; initKey uses it directly.
     */
    private static final KeyPairGenerator keyPairGen = getKeyPairGenerator();
    /**
     * Cipher cache keyed by a "PrivateKey_" or "Public_" prefix plus the Base64 key text, so each
     * distinct key string parses its key only once.
     */
    private static Map<String, Cipher> keyMap = new HashMap<>();

    /**
     * The finally block returns, so any exception is swallowed after the toast and the caller
     * receives the field, which stays null if creation failed.
     */
    private static KeyFactory getKeyFactory() throws Exception {
        try {
            if (keyFactory == null) {
                // Removes the AndroidKeyStore provider from the process-wide provider list before
                // the lookup, so getInstance cannot resolve RSA to it; the removal also holds for
                // every later JCA lookup in the process.
                Security.removeProvider("AndroidKeyStore");
                keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                if (keyFactory == null) {
                    throw new Exception("GetKeyFactory had failed, please try to restart app.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showCenterToast("Create KeyFactory raise error: " + e.getMessage());
        } finally {
            return keyFactory;
        }
    }


    /**
     * 创建RSA密钥对生成器
     *
     * @return KeyPairGenerator 对象，失败时为null
     */
    private static KeyPairGenerator getKeyPairGenerator() {
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            keyPairGen.initialize(KEY_LEANGTH);
            return keyPairGen;
        } catch (Exception e) {
            MyToast.showCenterToast(e.getMessage());
            return null;
        }
    }

    /**
     * 根据公钥或私钥，和isMode[加密还是解密]，实例化Cipher
     *
     * @param keyBytes
     * @param isPublicKey
     * @param isMode
     * @return
     * @throws Exception
     */
    public static Cipher getCipher(byte[] keyBytes, boolean isPublicKey, boolean isMode) throws Exception {
        // 实例化密钥工厂
        keyFactory = getKeyFactory();

        // isPublicKey chooses how keyBytes are parsed: X.509 for public keys, PKCS#8 or PKCS#1 for
        // private keys. isMode chooses the direction for either key type: true encrypts, false
        // decrypts.
        if (isPublicKey) {
            // X.509编码
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            // 产生公钥
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            // 数据加密
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // 公钥加密
            cipher.init(!isMode ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, pubKey);
            return cipher;
        } else {
            // PKCS8编码
            PrivateKey priKey = null;
            // Private keys are tried as PKCS#8 first; a parse failure falls through to the PKCS#1
            // attempt below instead of propagating.
            try {
                PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
                // 产生私钥
                priKey = keyFactory.generatePrivate(pkcs8KeySpec);
            } catch (Exception e) {
                try {
                    // 或者按PKCS#1 格式解析私钥
                    RSAPrivateKeyStructure asn1PrivKey = new RSAPrivateKeyStructure(
                            (ASN1Sequence) ASN1Sequence.fromByteArray(keyBytes));
                    // Only the modulus and private exponent are kept, which is enough for the
                    // Cipher; the CRT fields of the PKCS#1 structure are dropped.
                    RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(asn1PrivKey.getModulus(),
                            asn1PrivKey.getPrivateExponent());
                    priKey = keyFactory.generatePrivate(rsaPrivKeySpec);
                } catch (Exception ex) {
                    // This second failure is only printed, so priKey is still null when it reaches
                    // cipher.init.
                    ex.printStackTrace();
                }
            }
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // 私钥解密
            cipher.init(!isMode ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, priKey);
            return cipher;
        }
    }

    /**
     * @param keyBytes
     * @param isPublicKey
     * @return
     * @throws Exception
     */
    public static Signature getSignature(byte[] keyBytes, boolean isPublicKey) throws Exception {
        // Unlike getCipher, the private branch accepts PKCS#8 only; PKCS#1 bytes must first go
        // through formatPkcs1ToPkcs8.
        keyFactory = getKeyFactory();

        // 根据公钥或者私钥，返回signature
        if (isPublicKey) {
            // X.509编码
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            // 产生公钥
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(pubKey);
            return signature;
        } else {
            // PKCS8编码
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            // 产生私钥
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            // 私钥签名
            signature.initSign(priKey);
            return signature;
        }
    }


    // RSA 私钥签名
    public static byte[] sign(byte[] data, byte[] keyBytes)
            throws Exception {
        // A fresh Signature is built per call, so no signing state is shared between calls.
        Signature signature = getSignature(keyBytes, false);
        signature.update(data);
        return signature.sign();
    }

    // RSA 公钥验证签名
    public static boolean verify(byte[] data, byte[] keyBytes, byte[] sign) throws Exception {

        Signature signature = getSignature(keyBytes, true);
        // 验证签名是否正常
        signature.update(data);
        return signature.verify(sign);
    }

    // RSA 私钥解密
    public static byte[] decryptByPrivateKey(byte[] data, byte[] keyBytes)
            throws Exception {

        // Uses a single doFinal, so data must fit in one 128-byte block; longer ciphertext goes
        // through base64DecryptByPrivateKey.
        Cipher cipher = getCipher(keyBytes, false, false);
        // 解密数据，并返回明文bytes
        return cipher.doFinal(data);
    }

    /**
     * Decodes both Base64 strings, decrypts the ciphertext in 128-byte blocks and joins the
     * plaintext pieces. Example: 384 decoded bytes give three blocks, at offsets 0, 128 and 256.
     */
    public static String base64DecryptByPrivateKey(String base64Data, String keyBase64)
            throws Exception {
        // A cache hit skips key parsing; reusing the Cipher works because each doFinal returns it
        // to its initialized state.
        Cipher cipher = keyMap.get("PrivateKey_" + keyBase64);
        if (cipher == null) {
            cipher = getCipher(RSAUtil.decryptBASE64(keyBase64), false, false);
            keyMap.put("PrivateKey_" + keyBase64, cipher);
        }

        byte[] data = RSAUtil.decryptBASE64(base64Data);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block counter, moving exactly 128 bytes per
            // completed block.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();

        // Uses the platform default charset, which must match the charset the encrypting side
        // used.
        return new String(decryptedData);
    }

    /**
     * On any failure this returns the localized decrypt_fail string in place of plaintext, so
     * callers see no exception.
     */
    public static String decryptByPrivateKey(String base64Data, String keyBase64) {

        String decrypted = MainApp.getContext().getString(R.string.decrypt_fail);
        try {
            decrypted = base64DecryptByPrivateKey(base64Data, keyBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * The input is plain text; on failure a toast is shown and the input comes back unchanged.
     */
    public static String encryptByPublicKey(String base64Data, String keyBase64) {
        try {
            base64Data = RSAUtil.base64EncryptByPublicKey(base64Data, keyBase64);
        } catch (Exception e) {
            MyToast.showCenterToast("Encryp raise error: " + e.getMessage());
            e.printStackTrace();
        }
        return base64Data;
    }


    /**
     * Encrypts in 117-byte chunks, each producing one 128-byte block. Example: 300 bytes split
     * into 117, 117 and 66, giving 384 bytes before Base64 encoding.
     */
    private static String base64EncryptByPublicKey(String encryptionText, String keyBase64)
            throws Exception {
        Cipher cipher = keyMap.get("Public_" + keyBase64);
        if (cipher == null) {
            cipher = RSAUtil.getCipher(RSAUtil.decryptBASE64(keyBase64), true, true);
            keyMap.put("Public_" + keyBase64, cipher);
        }

        // Uses the platform default charset, the same default base64DecryptByPrivateKey decodes
        // with.
        byte[] data = encryptionText.getBytes();
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return RSAUtil.encryptBASE64(encryptedData);

    }

    /**
     * 初始化密钥对
     *
     * @return
     */

    public static KeyPair initKey() {
        return keyPairGen.generateKeyPair();
    }

    /**
     * 取得公钥
     *
     * @param keyPair
     * @return
     * @throws Exception
     */
    public static byte[] getPublicKeyBytes(KeyPair keyPair) throws Exception {
        // getEncoded yields X.509 SubjectPublicKeyInfo bytes, the format the public branch of
        // getCipher parses.
        return keyPair.getPublic().getEncoded();
    }

    /**
     * 取得公钥，并进行Base64编码
     *
     * @param keyPair
     * @return
     * @throws Exception
     */
    public static String getPublicKeyBase64(KeyPair keyPair) throws Exception {
        return encryptBASE64(getPublicKeyBytes(keyPair));
    }


    /**
     * 取得私钥
     *
     * @param keyPair
     * @return
     * @throws Exception
     */
    public static byte[] getPrivateKeyBytes(KeyPair keyPair) throws Exception {
        // PKCS#8 encoding, which the first private-key path in getCipher and getSignature both
        // read.
        return keyPair.getPrivate().getEncoded();
    }

    /**
     * 取得私钥，并Base64编码
     *
     * @param keyPair
     * @return
     * @throws Exception
     */
    public static String getPrivateKeyBase64(KeyPair keyPair) throws Exception {
        return encryptBASE64(getPrivateKeyBytes(keyPair));
    }


    /**
     * BASE64编码
     *
     * @param bytes
     * @return
     * @throws Exception
     */
    public static String encryptBASE64(byte[] bytes) throws Exception {

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * BASE64解码
     *
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decryptBASE64(String key) throws Exception {

        // Android's Base64.decode throws IllegalArgumentException on malformed input, which the
        // String wrappers above catch.
        return Base64.decode(key.getBytes("US-ASCII"), Base64.DEFAULT);

    }

    /**
     * 将PKCS#1格式的公私钥，转换PKCS#8格式
     *
     * @param pkcs1Bytes
     * @return
     * @throws Exception
     */
    public static byte[] formatPkcs1ToPkcs8(byte[] pkcs1Bytes) throws Exception {

        // The rsaEncryption OID with an explicit NULL parameter, the identifier PKCS#8 uses for
        // RSA keys.
        AlgorithmIdentifier algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);

        // The PKCS#1 bytes are parsed and embedded unchanged as the private key field.
        ASN1Object pkcs1ASN1Object = ASN1Object.fromByteArray(pkcs1Bytes);

        PrivateKeyInfo pkInfo = new PrivateKeyInfo(algId, pkcs1ASN1Object);

        // The result suits PKCS8EncodedKeySpec, so it can be passed to getSignature or getCipher
        // as a private key.
        return pkInfo.getEncoded();

    }

    /**
     * byte[]转Pem字符串
     *
     * @param type
     * @param bytes
     * @return
     * @throws Exception
     */
    private static String format2PemString(String type, byte[] bytes) throws Exception {
        // type becomes the BEGIN/END label, and bytes are Base64-encoded between those lines.
        PemObject pemObject = new PemObject(type, bytes);
        StringWriter stringWriter = new StringWriter();
        PemWriter pemWriter = new PemWriter(stringWriter);
        pemWriter.writeObject(pemObject);
        // Closing flushes the PemWriter into the StringWriter, so toString must come after it.
        pemWriter.close();
        return stringWriter.toString();
    }

}
