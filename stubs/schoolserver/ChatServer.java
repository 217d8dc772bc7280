/*
 * Stand-in for the school's chat socket server (MainConfig.socketUrl, from the school lookup's
 * "socketUrl"): the address the app's SocketController/SocketManager talk to. It is not the
 * platform's server: it holds no messages (those go over the school API's HTTP calls); it does what
 * the app's socket protocol needs and records what passed.
 *
 *   POST /register  (form field userName, "sid:uid")  -> {"code":1,"data":{"auth_token":"<new token>"}}
 *   socket.io connect with ?auth_token=<token>         -> accepted only for a token it gave out; the
 *                                                          connection is then that user's
 *   event "chat" {to_user:"sid:uid,sid:uid...", from_user, type, action}
 *                                                      -> recorded, handed to each addressee's
 *                                                          connection as a "chat" event, and acked
 *                                                          with {"to_user":...,"delivered":[users reached]}
 * emit(user, event) sends a "chat" event to that user's connection (another user's message).
 */
package schoolserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer {

    private final int port;
    private final SocketIOServer io;
    /** auth token -> user name ("sid:uid") it was given to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** user name -> that user's connection. */
    private final Map<String, SocketIOClient> connections = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> chats = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private ChatServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> {
            String token = data.getSingleUrlParam("auth_token");
            return token != null && tokens.containsKey(token);
        });
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "register", new Register());
            }
        });
        io.addConnectListener(client -> {
            String user = tokens.get(client.getHandshakeData().getSingleUrlParam("auth_token"));
            client.set("user", user);
            connections.put(user, client);
        });
        io.addDisconnectListener(client -> {
            String user = client.get("user");
            if (user != null) {
                connections.remove(user, client);
            }
        });
        io.addEventListener("chat", Map.class, (client, data, ack) -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> chat = new LinkedHashMap<>(data);
            chats.add(chat);
            List<String> delivered = new ArrayList<>();
            for (String to : String.valueOf(chat.get("to_user")).split(",")) {
                SocketIOClient addressee = connections.get(to.trim());
                if (addressee != null) {
                    addressee.sendEvent("chat", chat);
                    delivered.add(to.trim());
                }
            }
            if (ack.isAckRequested()) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("to_user", chat.get("to_user"));
                answer.put("delivered", delivered);
                ack.sendAckData(answer);
            }
        });
    }

    /** Starts a server on this machine's loopback address; port 0 takes a free one. */
    public static ChatServer start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        ChatServer server = new ChatServer(port);
        server.io.start();
        return server;
    }

    public void stop() {
        io.stop();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Forgets the "chat" events received (tokens and connections stay). */
    public void reset() {
        chats.clear();
    }

    /** The "chat" events received, in order, each as the JSON object sent. */
    public List<Map<String, Object>> chats() {
        synchronized (chats) {
            return new ArrayList<>(chats);
        }
    }

    public boolean isConnected(String user) {
        SocketIOClient client = connections.get(user);
        return client != null && client.isChannelOpen();
    }

    /** Sends a "chat" event to the user's connection; false when that user is not connected. */
    public boolean emit(String user, Map<String, Object> event) {
        SocketIOClient client = connections.get(user);
        if (client == null) {
            return false;
        }
        client.sendEvent("chat", event);
        return true;
    }

    /** POST /register: gives the user named in the form field userName a new auth token. */
    private class Register extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)
                    || !"/register".equals(new QueryStringDecoder(((FullHttpRequest) msg).uri()).path())) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            String body = request.content().toString(StandardCharsets.UTF_8);
            request.release();
            List<String> names = new QueryStringDecoder("?" + body).parameters().get("userName");
            String json;
            if (names == null || names.get(0).isEmpty()) {
                json = "{\"code\":0,\"message\":\"userName is missing\"}";
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, names.get(0));
                json = "{\"code\":1,\"data\":{\"auth_token\":\"" + token + "\"}}";
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(json, StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            ctx.writeAndFlush(response);
        }
    }
}
