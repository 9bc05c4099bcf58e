/*
 * Exercises the upload broker and the uploaders against OSS clients built as
 * java.lang.reflect.Proxy instances, which record the request and callback they are given instead
 * of sending anything. Where an upload has to finish, the test itself calls onSuccess on the
 * recorded callback. Encrypted output is checked by opening it again through
 * AttachmentCipherInputStream with the length, random and digest the cipher reported. The download
 * tests use a loopback socket that speaks raw HTTP, and a proxy whose getObject answers a stored
 * ciphertext; that proxy is set into the broker's static moss field by reflection and cleared
 * afterwards.
 */
package com.wl.vod.aws;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.database.AttachmentCipherInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

/**
 * Media upload: the file-server exchange is covered through the avatar screen (InfoActivityTest), the storage PUT and
 * GET (OSS, through the stand-in's tunnel) through the chat's file message (FileExtTest); here the broker's own cipher,
 * an image uploader given only an OSS client, and the plain HTTP download.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCPublishBrokerTest {

    @Test
    public void whatTheBrokerEncryptsTheAttachmentCipherReadsBack() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // ImageIO writes a real PNG, so the plain bytes contain the text PNG, which the ciphertext
        // must not contain.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] plain = Files.readAllBytes(image.toPath());

        UGCPublishBroker broker = new UGCPublishBroker(RuntimeEnvironment.getApplication());
        // Gives back the encrypted file together with its length, random and digest;
        // createForAttachment needs all four to open the file again.
        AttachmentCipherFun.DataInfo sealed = broker.Cipher_Encryptfile(image.getPath());
        byte[] cipherText = Files.readAllBytes(sealed.file.toPath());
        assertFalse(new String(cipherText, UTF_8).contains("PNG"));
        // Decrypting must give back the original bytes exactly.
        try (InputStream in = AttachmentCipherInputStream.createForAttachment(sealed.file, sealed.length, sealed.random, sealed.digest)) {
            assertArrayEquals(plain, AttachmentCipherFun.readInputStreamFully(in));
        }
        // One flipped byte is refused.
        cipherText[20] ^= 1;
        Files.write(sealed.file.toPath(), cipherText);
        try {
            // Opening the tampered file has to throw IOException here, when the stream is created,
            // before any byte is read.
            AttachmentCipherInputStream.createForAttachment(sealed.file, sealed.length, sealed.random, sealed.digest);
            fail("a tampered attachment was accepted");
        } catch (IOException expected) {
        }
    }

    /** A file over 10 MiB sent through the cipher path goes to storage encrypted, and the key it needs is reported. */
    @Test
    public void aFileOverTenMibIsUploadedEncrypted() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // One byte past 10 MiB, that is 10,485,761 bytes, so the file is just over the size the
        // test is about.
        byte[] plain = new byte[10 * 1024 * 1024 + 1];
        // A seeded Random makes the content the same on every run.
        new Random(1).nextBytes(plain);
        Files.write(clip.toPath(), plain);
        // upload[0] receives the ResumableUploadRequest and upload[1] the completion callback; the
        // proxy answers null to every call.
        Object[] upload = new Object[2];
        OSS oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class[]{OSS.class}, (proxy, method, args) -> {
            if (method.getName().equals("asyncResumableUpload")) {
                upload[0] = args[0];
                upload[1] = args[1];
            }
            return null;
        });
        MediaUploader.CallbackParam[] done = new MediaUploader.CallbackParam[1];
        new MediaUploaderMinor(oss, RuntimeEnvironment.getApplication()).bucket("bucket").md5("md5").callback((param, error) -> {
            // Only a report with completed set is kept; any other report is ignored.
            if (param != null && param.completed) done[0] = param;
        }).Upload_Cipher(clip.getPath());

        ResumableUploadRequest request = (ResumableUploadRequest) upload[0];
        File sent = new File(request.getUploadFilePath());
        // The encrypted copy is saved aside because the uploader must delete it once success is
        // reported, which the last assert checks.
        File kept = new File(clip.getParent(), "sent.bin");
        Files.copy(sent.toPath(), kept.toPath());
        assertFalse("the plain file was uploaded", Arrays.equals(plain, Files.readAllBytes(kept.toPath())));
        ((OSSCompletedCallback<ResumableUploadRequest, ?>) upload[1]).onSuccess(request, null);
        // The object key reported as completed must be the one the uploader asked storage to take.
        assertEquals(request.getObjectKey(), done[0].objectKey);
        // The saved copy must open with the plain length, filekey and filedigest from the report,
        // so the report alone is enough to read the file back.
        try (InputStream in = AttachmentCipherInputStream.createForAttachment(kept, done[0].plainfilelen, done[0].filekey, done[0].filedigest)) {
            assertArrayEquals(plain, AttachmentCipherFun.readInputStreamFully(in));
        }
        assertFalse("the encrypted copy was left behind", sent.exists());
    }

    /** An image uploader built with no S3 client sends the image through the OSS client it was given. */
    @Test
    public void anImageUploaderWithOnlyAnOssClientUploadsThroughIt() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        Object[] upload = new Object[2];
        // Same recording proxy as above, but for asyncPutObject, the single-request upload the
        // image path uses.
        OSS oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class[]{OSS.class}, (proxy, method, args) -> {
            if (method.getName().equals("asyncPutObject")) {
                upload[0] = args[0];
                upload[1] = args[1];
            }
            return null;
        });
        UGCPublishTypeDef.ImagePublishParam param = new UGCPublishTypeDef.ImagePublishParam();
        param.imagePath = image.getPath();
        param.resolutions = new UGCPublishTypeDef.Resolution[]{new UGCPublishTypeDef.Resolution("Original", 100, 1f)};
        ImageUploader.CallbackParam[] done = new ImageUploader.CallbackParam[1];
        // null is passed for the S3 client, so the OSS client is the only one the uploader can
        // use.
        new ImageUploader(RuntimeEnvironment.getApplication(), null, oss).bucket("bucket").mediaId("m1").callback((p, error) -> {
            if (p != null && p.completed) done[0] = p;
        }).Upload_Cipher(param);

        assertNotNull("the OSS client was not asked to upload", upload[0]);
        ((OSSCompletedCallback<PutObjectRequest, ?>) upload[1]).onSuccess((PutObjectRequest) upload[0], null);
        assertEquals(((PutObjectRequest) upload[0]).getObjectKey(), done[0].result.images[0].url.replace("https://localhost/", ""));
    }

    /** A plain HTTP download whose connection drops part-way leaves no partial file behind. */
    @Test
    public void aDownloadCutOffPartWayLeavesNoFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Port 0 takes any free port; the socket listens on loopback only, with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                try (Socket s = server.accept()) {
                    // Reads the request, at most 4096 bytes, before answering.
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    // The header promises 100000 bytes, but only 1000 follow, so the body is cut
                    // short by 99000 bytes.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(UTF_8));
                    out.write(new byte[1000]);
                    out.flush();
                    // The pause gives the client time to take the headers and the first 1000 bytes
                    // before the connection drops.
                    Thread.sleep(200);
                    // Linger on with a timeout of 0 makes the close send a TCP reset instead of a
                    // normal end, so the client sees the connection fail rather than a clean end
                    // of stream.
                    s.setSoLinger(true, 0);
                } catch (Exception ignored) {
                }
            });
            serve.start();
            HttpDownLoad.HttpDL("http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4", dir.getPath());
            // Waits for the server thread so the socket is closed before the file is checked.
            serve.join();
        }
        assertFalse("a partial file was left", new File(dir, "clip.mp4").exists());
    }

    /** A download by key fetches the object from storage and answers it decrypted; with no storage client, no file. */
    @Test
    public void aDownloadByKeyAnswersTheDecryptedFile() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        UGCPublishBroker broker = new UGCPublishBroker(RuntimeEnvironment.getApplication());
        AttachmentCipherFun.DataInfo sealed = broker.Cipher_Encryptfile(image.getPath());
        // The proxy answers every call with a GetObjectResult, but fills in content only for
        // getObject on files/sent.png, with the ciphertext made just above.
        OSS oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class[]{OSS.class}, (proxy, method, args) -> {
            GetObjectResult result = new GetObjectResult();
            if (method.getName().equals("getObject") && ((GetObjectRequest) args[0]).getObjectKey().equals("files/sent.png")) {
                result.setObjectContent(new FileInputStream(sealed.file));
            }
            return result;
        });
        // moss is static, so it is set on null and has to be cleared in finally, or later tests
        // would share this client.
        Field moss = UGCPublishBroker.class.getDeclaredField("moss");
        moss.setAccessible(true);
        moss.set(null, oss);
        try {
            File plain = broker.s3downloadinterface(sealed.digest, sealed.length, sealed.random, "files/sent.png");
            assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(plain.toPath()));
        } finally {
            moss.set(null, null);
        }
        // With moss back to null, the same call must answer null instead of a file.
        assertNull(broker.s3downloadinterface(sealed.digest, sealed.length, sealed.random, "files/sent.png"));
    }

    /** A video over 10 MiB goes up in parts: its watchdog leaves it running while parts arrive and cancels it once none does. */
    @Test
    public void aMultipartVideoUploadIsCancelledOnlyWhenItStalls() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
        // setLength gives a file of 10 MiB + 1 bytes without writing them.
        try (RandomAccessFile f = new RandomAccessFile(clip, "rw")) {
            f.setLength(10 * 1024 * 1024 + 1);
        }
        // A task wrapping a FutureTask the test never runs, so only a cancel changes its state.
        OSSAsyncTask task = OSSAsyncTask.wrapRequestTask(new FutureTask<>(() -> null), null);
        ResumableUploadRequest[] sent = new ResumableUploadRequest[1];
        OSS oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class[]{OSS.class}, (proxy, method, args) -> {
            if (!method.getName().equals("asyncResumableUpload")) return null;
            sent[0] = (ResumableUploadRequest) args[0];
            return task;
        });
        VideoUploaderMinor uploader = new VideoUploaderMinor(oss, RuntimeEnvironment.getApplication()).bucket("bucket").objectkey("videos/long.mp4");
        uploader.callback((param, error) -> { }).Upload(clip.getPath(), null);
        // The watchdog is built on the same task by hand, so each run() is one tick driven by the
        // test rather than by a timer.
        VideoUploaderMinor.UploadTimerTask watchdog = uploader.new UploadTimerTask(task);

        // Reports 6 MiB sent, 6,291,456 of 10,485,761 bytes, before the first tick.
        sent[0].getProgressCallback().onProgress(sent[0], 6L * 1024 * 1024, clip.length());
        // The first tick comes after new progress and must leave the task alone; the second tick,
        // with nothing new since, must cancel it.
        watchdog.run();
        assertFalse("an upload still sending its parts was cancelled", task.isCanceled());
        watchdog.run();
        assertTrue("a stalled upload was not cancelled", task.isCanceled());
    }
}
