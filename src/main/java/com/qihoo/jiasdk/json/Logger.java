/*
 * Writes error, info and debug messages to Android's Log when the build DEBUG flag is set, and to
 * the SDK LogWriter when remote logging is switched on. Each call records its caller's file,
 * method and line in shared static fields, then prefixes the message with that line number. The
 * caller's file name serves as the Android tag unless a tag is passed. The verbose flag is only
 * stored and read back here.
 */
package com.qihoo.jiasdk.json;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

public final class Logger
{
	static String callerFile;
	static String callerMethod;
	static int callerLine;

	/**
	 * Fixed by the build configuration; the remote output does not depend on it.
	 */
	public static final boolean DEBUG = app.build.config.debug.DebugConfig.DEBUG;
	private static boolean remoteEnabled;
	private static boolean verbose;
	private static final Hashtable<String, Long> timestamps;

	static 
	{
		remoteEnabled = false;
		verbose = false;
		timestamps = new Hashtable<String, Long>();
	}

	/**
	 * Logs the exception's full stack trace, rendered into a string, rather than only its message.
	 */
	public static void error(Exception ex)
	{
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		if (DEBUG) {
		    recordCaller(new Throwable().getStackTrace());
			Log.e(callerFile, format(sw.toString()));
		}
		if (remoteEnabled) {
			recordCaller(new Throwable().getStackTrace());
			com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat e " + callerFile + " " + format(sw.toString()));
		}
	}

	public static void error(String msg)
	{
	    if (DEBUG) {
	        recordCaller(new Throwable().getStackTrace());
	        Log.e(callerFile, format(msg));
	    }
		if (remoteEnabled) {
			recordCaller(new Throwable().getStackTrace());
			com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat e " + callerFile + " " + format(msg));
		}
	}

	public static void error(String tag, String msg)
	{
	    if (DEBUG) {
	        recordCaller(new Throwable().getStackTrace());
	        Log.e(tag, format(msg));
	    }
		if (remoteEnabled) {
			recordCaller(new Throwable().getStackTrace());
			// The remote line names the caller's file, not the tag that was passed.
			com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat e " + callerFile + " " + format(msg));
		}
	}

	public static void setRemoteEnabled(boolean enabled) {
		remoteEnabled = enabled;
	}

	/**
	 * Index 0 of the trace is the Logger method that created the Throwable, so index 1 is the code
	 * that called it. Passing a trace taken at any other depth would record the wrong frame.
	 */
	private static void recordCaller(StackTraceElement stes[])
	{
		callerFile = stes[1].getFileName();
		callerMethod = stes[1].getMethodName();
		callerLine = stes[1].getLineNumber();
	}

	public static boolean isVerbose()
	{
		return verbose;
	}

	public static void info(String msg)
	{
	    if (DEBUG) {
	        recordCaller(new Throwable().getStackTrace());
	        Log.i(callerFile, format(msg));
	    }
		if (remoteEnabled) {
			recordCaller(new Throwable().getStackTrace());
			com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat i " + callerFile + " " + format(msg));
		}
	}

	public static void info(String tag, String msg)
	{
	    if (DEBUG) {
	        recordCaller(new Throwable().getStackTrace());
	        Log.i(tag, format(msg));
	    }
		if (remoteEnabled) {
			recordCaller(new Throwable().getStackTrace());
			com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat i " + callerFile + " " + format(msg));
		}
	}

	public static void setVerbose(boolean verbose)
	{
		Logger.verbose = verbose;
	}

	public static void debug(String msg)
	{
	    if (DEBUG) {
	        recordCaller(new Throwable().getStackTrace());
	        Log.d(callerFile, format(msg));
	    }
	    if (remoteEnabled) {
	        recordCaller(new Throwable().getStackTrace());
	        com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat d " + callerFile + " " + format(msg));
	    }
	}

	public static void debug(String tag, String msg)
	{
	    if (DEBUG) {
	        recordCaller(new Throwable().getStackTrace());
	        Log.d(tag, format(msg));
	    }
	    if (remoteEnabled) {
	        recordCaller(new Throwable().getStackTrace());
	        com.qihoo.jiasdk.log.LogWriter.getInstance().log("LogCat d " + callerFile + " " + format(msg));
	    }
	}

	private static String format(String tag)
	{
		return callerLine + ":" + tag;
	}
}
