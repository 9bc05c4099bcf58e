package com.wl.vod.aws;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.database.AttachmentCipherInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Media upload: the file-server exchange is covered through the avatar screen (InfoActivityTest), the storage PUT and
 * GET (OSS, through the stand-in's tunnel) through the chat's file message (FileExtTest); here the broker's own cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCPublishBrokerTest {

    @Test
    public void whatTheBrokerEncryptsTheAttachmentCipherReadsBack() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] plain = Files.readAllBytes(image.toPath());

        UGCPublishBroker broker = new UGCPublishBroker(RuntimeEnvironment.getApplication());
        AttachmentCipherFun.DataInfo sealed = broker.Cipher_Encryptfile(image.getPath());
        byte[] cipherText = Files.readAllBytes(sealed.file.toPath());
        assertFalse(new String(cipherText, UTF_8).contains("PNG"));
        try (InputStream in = AttachmentCipherInputStream.createForAttachment(sealed.file, sealed.length, sealed.random, sealed.digest)) {
            assertArrayEquals(plain, AttachmentCipherFun.readInputStreamFully(in));
        }
        // One flipped byte is refused.
        cipherText[20] ^= 1;
        Files.write(sealed.file.toPath(), cipherText);
        try {
            AttachmentCipherInputStream.createForAttachment(sealed.file, sealed.length, sealed.random, sealed.digest);
            fail("a tampered attachment was accepted");
        } catch (IOException expected) {
        }
    }
}
