package com.wl.vod.aws;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.config.Constants;
import com.wl.vod.UGCPublishFactory;
import com.wl.vod.UGCPublishTypeDef;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Media upload (host S3). The storage clients can't be pointed at loopback (the OSS endpoint is
 * https://oss-REGION.aliyuncs.com, the S3 one comes from the AWS region), so the storage step is
 * covered through the broker's own cipher, and the file-server exchange through a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCPublishBrokerTest {

    @Test
    public void avatarUploadAsksTheFileServerAndTheCipherRoundTrips() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] plain = Files.readAllBytes(image.toPath());

        Map<String, String> asked = new ConcurrentHashMap<>();
        String groups = "{\"FileExt\":\".png\",\"ImageGroup\":[{\"Name\":\"headshot\",\"Resolution\":{\"width\":266,\"height\":200}},"
                + "{\"Name\":\"headshot\",\"Resolution\":{\"width\":400,\"height\":300}}]}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            String reply = path.equals("/SDKSettings")
                    ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":\"us-east-1\",\"minor\":{\"region\":\"r-minor\","
                    + "\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\",\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : "{\"Status\":1,\"MediaID\":\"m7\",\"FileName\":\"headshot/d/\",\"MediaType\":\"image\",\"ServerType\":2,\"MediaInfoStr\":\""
                    + URLEncoder.encode(groups, "UTF-8") + "\"}";
            byte[] body = reply.getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // As CreateGroupChatActivity.uploadAvatarNew calls it: factory, listener, server url, headshot sizes.
            UGCPublishBroker broker = (UGCPublishBroker) new UGCPublishFactory(RuntimeEnvironment.getApplication(), "independence_android")
                    .create(UGCPublishFactory.CSP.aws);
            UGCPublishTypeDef.ImagePublishResult[] done = new UGCPublishTypeDef.ImagePublishResult[1];
            CountDownLatch latch = new CountDownLatch(1);
            broker.setListener(new UGCPublishTypeDef.IImagePublishListener() {
                @Override public void onImagePublishProgress(long uploadBytes, long totalBytes) { }
                @Override public void onImagePublishComplete(UGCPublishTypeDef.ImagePublishResult result) {
                    done[0] = result;
                    latch.countDown();
                }
            });
            broker.setAppServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            UGCPublishTypeDef.ImagePublishParam param = new UGCPublishTypeDef.ImagePublishParam();
            param.imagePath = image.getPath();
            param.resolutions = new UGCPublishTypeDef.Resolution[]{
                    new UGCPublishTypeDef.Resolution("headshot", Constants.UPDATA_HEADER_IMAGE_QSMALL, Constants.UPDATA_HEADER_IMAGE_SMALL),
                    new UGCPublishTypeDef.Resolution("headshot", Constants.UPDATA_HEADER_IMAGE_QBIG, Constants.UPDATA_HEADER_IMAGE_BIG)};
            param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot;

            assertEquals(0, broker.publishImage(param, "token-1"));
            assertTrue("no answer from the broker", latch.await(10, TimeUnit.SECONDS));

            String apply = asked.get("/upload_query_v2");
            assertNotNull("the file server was not asked", apply);
            assertTrue(apply, apply.contains("BucketName=b-minor") && apply.contains("ServerType=2")
                    && apply.contains("MediaType=image") && apply.contains("FileSize=" + plain.length));
            assertEquals(0, done[0].retCode);
            assertEquals("http://cdn.minor/headshot/d/m7_266x200.jpg", done[0].images[0].url);
            assertEquals("http://cdn.minor/headshot/d/m7_400x300.jpg", done[0].images[1].url);
        } finally {
            server.stop(0);
        }

        // What the broker encrypts is read back by the attachment cipher; one flipped byte is refused.
        UGCPublishBroker broker = new UGCPublishBroker(RuntimeEnvironment.getApplication());
        AttachmentCipherFun.DataInfo sealed = broker.Cipher_Encryptfile(image.getPath());
        byte[] cipherText = Files.readAllBytes(sealed.file.toPath());
        assertFalse(new String(cipherText, UTF_8).contains("PNG"));
        try (InputStream in = AttachmentCipherInputStream.createForAttachment(sealed.file, sealed.length, sealed.random, sealed.digest)) {
            assertArrayEquals(plain, AttachmentCipherFun.readInputStreamFully(in));
        }
        cipherText[20] ^= 1;
        Files.write(sealed.file.toPath(), cipherText);
        try {
            AttachmentCipherInputStream.createForAttachment(sealed.file, sealed.length, sealed.random, sealed.digest);
            fail("a tampered attachment was accepted");
        } catch (IOException expected) {
        }
    }
}
