/* Stands in for the program's chat server: one open chat socket (/api/chat-socket?UDID=...&token=<auth token>). */
package server;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class Socket extends NanoWSD.WebSocket {
    private final StandInServer server;
    /** The user whose token opened the socket; null for an unknown token (the socket is then closed). */
    public final String userId;
    public final String udid;

    Socket(StandInServer server, NanoHTTPD.IHTTPSession handshake) {
        super(handshake);
        this.server = server;
        this.userId = server.userOfToken(handshake.getParms().get("token"));
        this.udid = handshake.getParms().get("UDID");
    }

    @Override
    protected void onOpen() {
        if (userId == null) {
            try {
                close(NanoWSD.WebSocketFrame.CloseCode.PolicyViolation, "token invalid", false);
            } catch (IOException ignored) {
                // already closed
            }
            return;
        }
        server.sockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(this);
    }

    @Override
    protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
        if (userId != null && server.sockets.containsKey(userId)) server.sockets.get(userId).remove(this);
    }

    @Override
    protected void onMessage(NanoWSD.WebSocketFrame frame) {
        server.dispatch(this, frame.getTextPayload());
    }

    @Override
    protected void onPong(NanoWSD.WebSocketFrame pong) {
    }

    @Override
    protected void onException(IOException e) {
        onClose(null, e.getMessage(), true);
    }

    /** Sends a text frame; false when the socket is gone. */
    public boolean sendText(String text) {
        try {
            send(text);
            return true;
        } catch (IOException e) {
            onClose(null, e.getMessage(), true);
            return false;
        }
    }
}
