/*
 * Runtime exception carrying error message and detail strings, both defaulting to empty.
 */
package com.qihoo.jiasdk.core.util;

/**
 * 
 * <pre>
 * 封装相关异常信息的运行时异常<p></p>
 * </pre>
 * 
 */
public class ManagedRuntimeException extends RuntimeException{

	public String errorMessage = "";

	public String errorDetail = "";
}
