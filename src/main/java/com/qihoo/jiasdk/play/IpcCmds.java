package com.qihoo.jiasdk.play;

/**
 * String command names for device settings; the values are the literal keys sent.
 */
public interface IpcCmds {
	//结束托管
	String CMD_SETTING_OFFLINE = "offline";
	//开始托管
	String CMD_SETTING_ONLINE = "online";
	//查询版本
	String CMD_SETTING_CHECK = "check";
	//升级
	String cmd_setting_upgrade = "upgrade";
	//开关机状态
	String cmd_setting_poweroff = "poweroff";
	//唤醒
	String cmd_setting_wakeup = "wakeup";
	//光敏灯
	String CMD_SETTING_LIGHT = "light";
	//DT橘红灯
	String cmd_setting_overline = "overline";
	//动捕
	String cmd_setting_moving = "moving";
	//logo loading动画
	String cmd_setting_huajiao = "huajiao";
	//分辨率
	String CMD_SETTING_RESOLUTION = "resolution";

	//夜视灯
	String cmd_setting_ir = "ir";
	//夜视滤镜
	String cmd_setting_cry = "cry";

	//全景模式
	String cmd_setting_fullscreen = "fullscreen";
	//时区转换
	String cmd_setting_timezone = "timezone";
	//画面翻转
	String CMD_SETTING_INVERSION = "inversion";
	//上线提示音
	String CMD_SETTING_SOUND = "sound";
	//禁用接口
	String CMD_SETTING_MUTE = "mute";
	//午休.睡觉
	String cmd_setting_face = "face";

	//门店模式跟随
	String cmd_setting_shopConfig = "shopConfig";
	//门店模式 根据人脸 触发欢迎语
	String cmd_setting_shopWhistle = "shopWhistle";
	//门店模式开关
	String cmd_setting_shopMode = "shopMode";	


	//噪声检测
	String cmd_setting_noise = "noise";
	//智能分析总开关
	String cmd_setting_combine = "combine";

}
