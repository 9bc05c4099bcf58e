/*
 * Decrypts an encrypted attachment file as a stream. createForAttachment checks the key size and
 * file length, then has verify read the whole file once to check the HMAC and the optional digest.
 * It then reopens the file, reads the IV and wraps the stream in an AES/CBC decrypter limited to
 * the ciphertext bytes. fill refills a buffer of decrypted bytes chunk by chunk, and read hands
 * those bytes out while counting down the plaintext limit; skip and the single-byte read are built
 * on read.
 */
package com.wl.vod.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads an attachment written by {@link com.wl.vod.common.AttachmentCipherFun}: IV (16) ||
 * AES-256-CBC ciphertext || HMAC-SHA256 (32). The MAC and, when given, the digest of the whole
 * file are checked before any plaintext is handed out; the plaintext is cut to plaintextLength.
 */
public class AttachmentCipherInputStream extends FilterInputStream {

    private static final int BLOCK_SIZE = 16;
    private static final int MAC_SIZE = 32;

    private final Cipher cipher;
    /**
     * Ciphertext bytes still to be read from the file; this excludes the trailing MAC, so those
     * bytes never reach the cipher.
     */
    private long remainingCiphertext;
    private long remainingPlaintext;
    /**
     * Decrypted bytes not yet returned to the caller, starting at pendingOffset.
     */
    private byte[] pending = new byte[0];
    private int pendingOffset;
    /**
     * Set once doFinal has run; after that, fill reports the end of data.
     */
    private boolean done;

    private AttachmentCipherInputStream(InputStream in, Cipher cipher, long ciphertextLength, long plaintextLength) {
        super(in);
        this.cipher = cipher;
        this.remainingCiphertext = ciphertextLength;
        // A length of zero or less disables the cut, so every decrypted byte is returned.
        this.remainingPlaintext = plaintextLength > 0 ? plaintextLength : Long.MAX_VALUE;
    }

    public static InputStream createForAttachment(File file, long plaintextLength, byte[] combinedKeyMaterial, byte[] digest) throws IOException {
        if (combinedKeyMaterial == null || combinedKeyMaterial.length != 64) {
            throw new IOException("Invalid attachment key");
        }
        long fileLength = file.length();
        // The file needs at least one byte beyond the IV and MAC; the smallest file the writer
        // produces is 16 + 16 + 32 = 64 bytes, because PKCS5 padding adds a full block even for
        // empty input.
        if (fileLength <= BLOCK_SIZE + MAC_SIZE) {
            throw new IOException("Attachment too short: " + fileLength);
        }
        try {
            byte[] aesKey = Arrays.copyOfRange(combinedKeyMaterial, 0, 32);
            byte[] macKey = Arrays.copyOfRange(combinedKeyMaterial, 32, 64);
            // Verification runs first, on its own file handle, so a file that fails the check
            // throws here before any plaintext is produced.
            verify(file, fileLength, macKey, digest);

            InputStream in = new FileInputStream(file);
            byte[] iv = new byte[BLOCK_SIZE];
            readFully(in, iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            // For example, a 1,072-byte file leaves 1,072 - 16 - 32 = 1,024 ciphertext bytes to
            // decrypt.
            return new AttachmentCipherInputStream(in, cipher, fileLength - BLOCK_SIZE - MAC_SIZE, plaintextLength);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void verify(File file, long fileLength, byte[] macKey, byte[] digest) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            // The MAC covers the IV plus the ciphertext; the digest covers the same bytes and then
            // the MAC bytes read below, matching how the writer hashed the whole file.
            long remaining = fileLength - MAC_SIZE;
            byte[] buffer = new byte[8192];
            while (remaining > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read == -1) throw new IOException("Unexpected end of attachment");
                mac.update(buffer, 0, read);
                sha.update(buffer, 0, read);
                remaining -= read;
            }
            byte[] theirMac = new byte[MAC_SIZE];
            readFully(in, theirMac);
            byte[] ourMac = mac.doFinal();
            if (!MessageDigest.isEqual(ourMac, theirMac)) {
                throw new IOException("Attachment MAC mismatch");
            }
            sha.update(theirMac);
            // A null digest skips this check, and then only the MAC is verified.
            if (digest != null && !MessageDigest.isEqual(sha.digest(), digest)) {
                throw new IOException("Attachment digest mismatch");
            }
        }
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = in.read(buffer, offset, buffer.length - offset);
            if (read == -1) throw new IOException("Unexpected end of attachment");
            offset += read;
        }
    }

    private boolean fill() throws IOException {
        // Loops because cipher.update can return nothing when the new bytes do not complete a
        // 16-byte block, so one read may yield no output.
        while (pendingOffset >= pending.length) {
            if (done) return false;
            try {
                if (remainingCiphertext <= 0) {
                    // doFinal strips the PKCS5 padding; a padding error surfaces here as an
                    // IOException.
                    pending = cipher.doFinal();
                    done = true;
                } else {
                    // Reads at most 8192 bytes and never past the ciphertext, which leaves the MAC
                    // unread.
                    byte[] buffer = new byte[(int) Math.min(8192, remainingCiphertext)];
                    int read = super.read(buffer, 0, buffer.length);
                    if (read == -1) throw new IOException("Unexpected end of attachment");
                    remainingCiphertext -= read;
                    byte[] out = cipher.update(buffer, 0, read);
                    pending = out != null ? out : new byte[0];
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
            pendingOffset = 0;
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // The byte is masked to 0..255 so that 0xFF is not confused with the -1 end-of-stream
        // value.
        return n == -1 ? -1 : (one[0] & 0xFF);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) return 0;
        // For example, with plaintextLength 10 and 16 bytes decrypted, the first read returns 10
        // bytes and the next returns -1.
        if (remainingPlaintext <= 0 || !fill()) return -1;
        int n = (int) Math.min(Math.min(len, pending.length - pendingOffset), remainingPlaintext);
        System.arraycopy(pending, pendingOffset, b, off, n);
        pendingOffset += n;
        remainingPlaintext -= n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipping decrypts and discards bytes, since this stream only reaches later plaintext by
        // reading through it; it stops early at the end of data.
        byte[] buffer = new byte[4096];
        long skipped = 0;
        while (skipped < n) {
            int read = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
            if (read == -1) break;
            skipped += read;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int available() {
        // Counts only bytes already decrypted and buffered, so it can be 0 while more data remains
        // in the file.
        return pending.length - pendingOffset;
    }
}
