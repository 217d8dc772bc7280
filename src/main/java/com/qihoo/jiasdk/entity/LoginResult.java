package com.qihoo.jiasdk.entity;

/**
 * <pre>
 * 登陆的结果
 * <p></p>
 * </pre>
 */
public class LoginResult extends Head{

	/**
	 * Keep this fixed so serialized results stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户Id账号
	 */
	public String usid;
	/**
	 * Push token
	 */
	public String pushKey;
	
}
