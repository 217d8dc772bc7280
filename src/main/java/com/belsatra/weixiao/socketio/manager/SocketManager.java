/*
 * Owns the single Socket.IO client used for chat. connect builds a fresh socket with the auth
 * token in its query, registers a one-shot success callback, starts connecting and then attaches
 * the event listeners. State lives in static fields that those listeners update as the connection
 * changes. Every connect, reconnect or relevant "chat" event triggers MsgV1Controller's
 * offline-message fetch. dissConnect marks the drop as user-initiated and clears the stored token.
 */
package com.belsatra.weixiao.socketio.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.socketio.SocketConnectStatus;
import com.belsatra.weixiao.socketio.constant.UrlConstant;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

/**
 * 聊天类控制中心
 */
public class SocketManager {

    private static SocketManager controller;

    public SocketManager() {

    }

    /**
     * The instance is created lazily on first call. All connection state is static, so any
     * instance shares the same socket.
     */
    public static SocketManager getInstance() {
        if (controller == null)
            controller = new SocketManager();
        return controller;
    }

    public static Socket socket;
    /**
     * True only between dissConnect and the next connect. The disconnect listener reads it to
     * decide isRoundRobin.
     */
    public static Boolean initiativeDissconnect = false;
    public static SocketConnectStatus connectStatus = SocketConnectStatus.SocketDisconnected;
    private static SocketCallBack callBack;
    /**
     * Starts true. It becomes true after a drop the user did not ask for or after a connect error,
     * and false once connected or after dissConnect.
     */
    public static boolean isRoundRobin = true;

    public static abstract class SocketCallBack {
        public abstract void success();
        public abstract void fail();
    }

    /**
     * Asks the socket itself rather than connectStatus. It returns false when no socket exists,
     * for example after dissConnect or a failed initSocket.
     */
    public boolean isConnected() {
        if (socket != null) {
            return socket.connected();
        }
        return false;
    }


    public void dissConnect() {
        // Set before socket.disconnect() so the disconnect listener already sees a user-initiated
        // drop and sets isRoundRobin to false.
        initiativeDissconnect = true;
        ConfigDao.getInstance().setAutnToken("");
        if (socket != null) {
            socket.disconnect();
        }
        // With socket null, isConnected returns false and the connect-error listener's null check
        // stops it from reconnecting.
        socket = null;
    }

    /**
     * 建立连接
     */
    public void connect(String authToken, final SocketCallBack sCallBack) {
        initiativeDissconnect = false;
        callBack = sCallBack;

        // Any existing socket is disconnected and dropped first, so at most one connection built
        // here stays referenced.
        if (socket == null) {
            initSocket(authToken);
        } else {
            socket.disconnect();
            socket = null;
            initSocket(authToken);
        }

        // socket is still null if IO.socket threw inside initSocket. In that case nothing connects
        // and sCallBack is never called.
        if (socket != null) {
            // once removes the listener after its first call, so sCallBack.success runs for the
            // first connect of this socket only.
            socket.once(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    sCallBack.success();
                }
            });
            socket.connect();
            addHandles();
        }
    }

    /**
     * Writes the static socket field and returns nothing; callers check the field for null to
     * learn whether creation worked.
     */
    private static void initSocket(String authToken) {
        IO.Options opt = new IO.Options();
        // forceNew gives every new socket its own underlying connection instead of reusing an
        // earlier one.
        opt.forceNew = true;
        opt.reconnection = true;
        opt.reconnectionDelay = 1000;
        opt.reconnectionDelayMax = 5000;
        opt.reconnectionAttempts = 0;
        // Connection timeout in milliseconds, the same 5000 as the maximum reconnect delay.
        opt.timeout = 5000;
        // The server receives the token as the query "auth_token=<token>". It is concatenated
        // as-is, without URL encoding here.
        opt.query = "auth_token" + "=" + authToken;
        try {
            socket = IO.socket(MainConfig.socketUrl, opt);
        } catch (Exception e) {
            // On failure socket keeps its previous value, which connect has already set to null.
            return;
        }
    }

    /**
     * 初始化聊天类
     * 所有需要监听处理的Handle
     */
    private void addHandles() {
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("Socket", "连接断开");
                connectStatus = SocketConnectStatus.SocketDisconnected;
                if (initiativeDissconnect == false) {
                    isRoundRobin = true;
                } else {
                    isRoundRobin = false;
                }
            }
        });
        socket.on(Socket.EVENT_CONNECTING, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                connectStatus = SocketConnectStatus.SocketConnecting;
            }
        });
        // The retry is immediate, on the same socket, without waiting. It stops once dissConnect
        // has set socket to null.
        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("Socket", "连接失败");
                connectStatus = SocketConnectStatus.SocketConnectError;
                isRoundRobin = true;
                if (socket != null) {
                    socket.connect();
                }
            }
        });
        // Reconnect and connect handle the same way: mark connected, stop round-robin, and pull
        // messages that arrived while the socket was offline.
        socket.on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("Socket", "重新连接成功");
                connectStatus = SocketConnectStatus.SocketConnected;
                isRoundRobin = false;
                MsgV1Controller.getInstance().getOfflineMsg();
            }
        });
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("Socket", "连接成功");
                connectStatus = SocketConnectStatus.SocketConnected;
                isRoundRobin = false;
                MsgV1Controller.getInstance().getOfflineMsg();
            }
        });

        //socket接收数据处理
        socket.on("chat", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The first argument is cast to JSONObject, so the server must send an object
                // payload.
                JSONObject data = (JSONObject) args[0];
                // type is checked before action. A payload with type "message" and action
                // "update_group" therefore only fetches messages and sends no broadcast.
                if (TextUtils.equals(data.optString("type"), "message")) {
                    //当接收到“type”为“message”时，处理查询离线消息请求
                    MsgV1Controller.getInstance().getOfflineMsg();
                } else if (TextUtils.equals(data.optString("action"), "update_group")) {
                    //当接收到“action”为“update_group”时，通知群成员变更并查询离线消息
                    Intent intent = new Intent("ACTION_PROFILE_MEMBERS_CHANGED");
                    // The local broadcast stays inside the app and lets screens showing group
                    // members refresh.
                    LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
                    MsgV1Controller.getInstance().getOfflineMsg();
                } else if (TextUtils.equals(data.optString("action"), "send_message")) {
                    //当接收到“action”为“send_message”时，查询离线消息
                    MsgV1Controller.getInstance().getOfflineMsg();
                }
            }
        });

        socket.on("videoChat", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });

        socket.on("onLine", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });

        socket.on("offLine", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });

        socket.on("statusChange", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
    }


}
