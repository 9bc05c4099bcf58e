package com.wl.vod.common;

import com.wl.vod.database.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Attachment encryption. The 64-byte key ("random") is split into a 32-byte AES key and a
 * 32-byte HMAC key. The encrypted form is IV (16) || AES-256-CBC/PKCS5 ciphertext ||
 * HMAC-SHA256(IV || ciphertext) (32), and its digest is the SHA-256 of that whole form.
 * {@link com.wl.vod.database.AttachmentCipherInputStream} reverses it.
 */
public class AttachmentCipherFun {

    public static final int KEY_LENGTH = 64;
    private static final int BUFFER_SIZE = 8192;

    /** An encrypted file: the plaintext length, the key and the digest of the encrypted form. */
    public static class DataInfo {
        public final File file;
        public final long length;
        public final byte[] random;
        public final byte[] digest;

        public DataInfo(File file, long length, byte[] random, byte[] digest) {
            this.file = file;
            this.length = length;
            this.random = random;
            this.digest = digest;
        }
    }

    /** Result of encrypting a buffer; retCode 0 is success. */
    public static class EncryptResult {
        public int retCode;
        public String descMsg;
        public byte[] ciphertext;
        public byte[] digest;
    }

    /** Streams the encryption of in to out and returns the digest of what was written. */
    private static byte[] encrypt(InputStream in, OutputStream out, byte[] key) throws Exception {
        if (key == null || key.length != KEY_LENGTH) {
            throw new IllegalArgumentException("key must be " + KEY_LENGTH + " bytes");
        }
        byte[] iv = Util.getSecretBytes(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key, 0, 32), "AES"), new IvParameterSpec(iv));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(key, 32, 64), "HmacSHA256"));
        MessageDigest sha = MessageDigest.getInstance("SHA-256");

        mac.update(iv);
        sha.update(iv);
        out.write(iv);

        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            byte[] chunk = cipher.update(buffer, 0, read);
            if (chunk != null && chunk.length > 0) {
                mac.update(chunk);
                sha.update(chunk);
                out.write(chunk);
            }
        }
        byte[] last = cipher.doFinal();
        mac.update(last);
        sha.update(last);
        out.write(last);

        byte[] tag = mac.doFinal();
        sha.update(tag);
        out.write(tag);
        out.flush();
        return sha.digest();
    }

    public static EncryptResult encryptData(byte[] data, byte[] key) {
        EncryptResult result = new EncryptResult();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 64);
            result.digest = encrypt(new java.io.ByteArrayInputStream(data), out, key);
            result.ciphertext = out.toByteArray();
            result.retCode = 0;
        } catch (Exception e) {
            result.retCode = -1;
            result.descMsg = "encrypt failed: " + e.getMessage();
        }
        return result;
    }

    /**
     * Encrypts the file at sourcePath into target. A null key makes a fresh 64-byte key.
     */
    public static DataInfo cipher_EncryInFilePath(File target, String sourcePath, byte[] key) throws Exception {
        if (key == null) key = Util.getSecretBytes(KEY_LENGTH);
        File source = new File(sourcePath);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] digest = encrypt(in, out, key);
            return new DataInfo(target, source.length(), key, digest);
        }
    }

    /** Encrypts a stream into target with the given key (a fresh one when null). */
    public static DataInfo cipher_EncryInStream(File target, InputStream in, byte[] key) throws Exception {
        if (key == null) key = Util.getSecretBytes(KEY_LENGTH);
        CountingInputStream counting = new CountingInputStream(in);
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] digest = encrypt(counting, out, key);
            return new DataInfo(target, counting.count, key, digest);
        }
    }

    public static byte[] readInputStreamFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Writes data to a new temporary file named prefix...suffix and returns it. */
    public static File writeToFile(byte[] data, String prefix, String suffix) throws IOException {
        File file = File.createTempFile(prefix, suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static class CountingInputStream extends java.io.FilterInputStream {
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) count++;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) count += n;
            return n;
        }
    }
}
