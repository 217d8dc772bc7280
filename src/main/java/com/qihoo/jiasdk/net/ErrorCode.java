/*
 * Shared integer result codes: 0 means success, negative values describe failures detected in the
 * SDK itself, and the positive values sit in separate ranges (441 and 625, 10000 to 10003, 13001
 * to 13011). RequestClient sets ERROR_CODE_NET_UNAVAILABLE when the device is offline and maps
 * caught exceptions to the JSON, SSL, connection and handshake codes. Its request method passes
 * any nonzero code from a response to the registered callback.
 */
package com.qihoo.jiasdk.net;

public class ErrorCode {
	/**
	 * Sdk相关
	 */
	public static final int ERROR_CODE_SUCCEED = 0; //成功//
	public static final int ERROR_CODE_JSON = -2; //json解析错误//
	public static final int ERROR_CODE_ENCODING = -3;  //数据编码失败//
	public static final int ERROR_CODE_IO = -4;  //数据IO错误//
	public static final int ERROR_UNKNOWN = -6; //未知错误//
	public static final int ERROR_CODE_SSL= -7; //https请求错误//
	public static final int ERROR_CODE_SSL_HANDS= -8; //https-握手错误//
	public static final int ERROR_CODE_NET_WAP= -9;  //网络连接错误，wap错误//
	public static final int ERROR_CODE_ILLEGAL= -10; //参数非法错误//
	public static final int ERROR_CODE_CONNECTION= -11; //连接错误//
	public static final int ERROR_CODE_NET_UNAVAILABLE= -12; //网络不可用错误//
	/**
	 * Declared out of numeric order; the negative codes are -2 to -12 and -14, with no -1 or -13
	 * defined here.
	 */
	public static final int ERROR_CODE_DES= -5; //加密错误//
	public static final int ERROR_CODE_PUSH_OVERTIME = -14; //推送超时
	
	public static final int TOKEN_IS_INCOMPLETE = 10001; //用户token不完整
	public static final int TOKEN_IS_NULL = 10002; //用户token为空
	public static final int SDK_IS_UNAVAILABLE = 10003; //SDK不可用
	public static final int PUSH_KEY_EXPIRE_ERROR = 10000; //PUSH长连接key过期
	
	public static final int ERROR_CAM_OFFLINE = 441;  //摄像机不在线
	public static final int ERROR_SOFT_SWITCH_OFF = 625;  //软开关关闭
	
	public static final int DECRYPT_SN_TOKEN_ERROR = 13001; //sntoken校验失败
	public static final int SN_TOKEN_EXPIRE_ERROR = 13003; //sntoken过期
	public static final int SN_TOKEN_VERIFY_ERROR = 13005; //sntoken验证失败
	public static final int IPC_IS_NOT_ONLINE = 13011; //ipc离线
	
	public static final int DECRYPT_USID_ERROR = 13006;//解析通行证usid失败，需要重新登录
	public static final int USID_EXPIRE_ERROR = 13002;//usid过期
	public static final int USID_VERIFY_ERROR = 13004;//usid验证错误
	public static final int IPC_NOT_BELONG_COMPANY_ERROR = 13007;//ipc不属于公司
}
