/*
 * Stands in for the hosts that the program writes as fixed https URLs (the game server, game-service.example, and the
 * media storage, Aliyun OSS): an https proxy on 127.0.0.1 that the program reaches by its proxy settings
 * (https.proxyHost, https.proxyPort). Each CONNECT is answered here: the tunnel is opened with the stand-in's own
 * certificate (standin.p12, which the program is given as its trust store, javax.net.ssl.trustStore) and its requests
 * are served by the stand-in's routes.
 * Settings: standin.keystore (default stubs/server/standin.p12), password standin. The certificate names each host:
 * keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname CN=game-service.example
 *   -ext SAN=dns:game-service.example,dns:*.aliyuncs.com,dns:*.oss-cn-hangzhou.aliyuncs.com -storetype PKCS12
 *   -storepass standin -keypass standin -keystore standin.p12
 * (a wildcard matches one label: the OSS SDK checks its endpoint oss-<region>.aliyuncs.com, other clients the bucket
 * host <bucket>.oss-<region>.aliyuncs.com).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Tunnel {
    private final StandInServer server;
    private final ServerSocket listener;
    private final SSLContext tls;
    /** The open tunnels: stop() closes them, so that a client's pooled connection does not outlive the stand-in. */
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    Tunnel(StandInServer server, int port) throws Exception {
        this.server = server;
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "stand-in tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
            for (Socket socket : open) socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Thread serve = new Thread(() -> serve(socket), "stand-in tunnel client");
                serve.setDaemon(true);
                serve.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the CONNECT, opens TLS on the tunnel and serves its requests. */
    private void serve(Socket socket) {
        open.add(socket);
        try (Socket plain = socket) {
            String head = readHead(plain.getInputStream());
            String[] line = head.split(" ");
            if (!line[0].equals("CONNECT")) {
                plain.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            plain.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, line[1].split(":")[0], 443, true);
            secure.setUseClientMode(false);
            server.serve(secure.getInputStream(), secure.getOutputStream(), plain.getInetAddress());
        } catch (Exception ignored) {
            // the program closed the tunnel
        } finally {
            open.remove(socket);
        }
    }

    /** The request head up to its blank line; the bytes after it belong to TLS. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int last = 0;
        while (last != 0x0d0a0d0a && (b = in.read()) != -1) {
            head.write(b);
            last = last << 8 | b;
        }
        return head.toString("US-ASCII");
    }
}
