/*
 * Describes one explore module: type, name, note, icon, module string, parent id, extra text, url
 * and a check-in state. toString prints all nine fields.
 */
package com.belsatra.weixiao.model.jentity;

public class ExploreModuleEntity {
	public int type;                            //模块id
	public String name;                         //模块名字
	public String note;                         //模块描述
	public String icon;                         //模块图标url
	public String module;                       //模块定位字符串
	public long parentid;                       //父id
	public String extra;                        //摘要 对应签到的班级名称
	public String url;                          //模块打开的webview的url
	public CheckInStatusEntity state;           //签到的状态

	/**
	 * Prints state through that object's own toString. A null state prints as the text null.
	 */
	@Override
	public String toString() {
		return "ExploreModuleEntity{" +
				"type=" + type +
				", name='" + name + '\'' +
				", note='" + note + '\'' +
				", icon='" + icon + '\'' +
				", module='" + module + '\'' +
				", parentid=" + parentid +
				", extra='" + extra + '\'' +
				", url='" + url + '\'' +
				", state=" + state +
				'}';
	}
}
