/*
 * Four connection states of the chat socket, which SocketManager's event listeners assign.
 */
package com.belsatra.weixiao.socketio;

/**
 * socket连接状态枚举类
 */
public enum  SocketConnectStatus {
    SocketConnected, SocketConnecting, SocketConnectError, SocketDisconnected
}
