/*
 * Encodes the text with CodingHelper and passes it, with the file name, to the native createWavRaw
 * loaded from the VoiceBarcode library. The status of the latest call, 0 on success, stays in a
 * static field shared by all callers for getErrorCode.
 */
package com.qihoo360.voicebarcode;

public final class Sender {
	private static int errorCode = 0;

	static {
		System.loadLibrary("VoiceBarcode");
	}
	
	public static boolean createWav(String text, String filename)
	{
		errorCode = createWavRaw(CodingHelper.encode(text), filename);
		return errorCode == 0;
	}
	
	static native int createWavRaw(String text, String filename);
	
	public static int getErrorCode() { return errorCode; } 
}
