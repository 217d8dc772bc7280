/*
 * Holds a single settings command string whose value matches the moving command in IpcCmds.
 */
package com.qihoo.jiasdk.play;

public interface IpcStringCmds {
	//动捕
	String CMD_SETTING_ALARM = "moving";
}
