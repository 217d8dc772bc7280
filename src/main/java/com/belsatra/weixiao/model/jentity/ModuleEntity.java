/*
 * Describes one module: id, type, name, note, icon, badge and haveNew from the protocol, plus
 * newUrl and html filled in locally.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ModuleEntity implements Serializable {
	public long id;   // 0:通知 1:闲话 2:作业 3:健康 4:家长 5:考勤 6:老师 7:学生 8:德行 9:校报 10:家校通信 11:课表 12:年级组
	public int type;  //类型 0图文模块 1超链接模块
	public String module; // 后端接口属性 module
	public String url;
	public int badge;  //显示的数字
	public String name;
	public String note;
	public String icon;
	public int haveNew;

	//协议上没有的，前端自用
	public String newUrl;
	public String html;

	public ModuleEntity() {

	}

	/**
	 * module, url and badge stay unset.
	 */
	public ModuleEntity(String name, String note, String icon, int type, int haveNew, long id) {
		this.name = name;
		this.note = note;
		this.icon = icon;
		this.type = type;
		this.haveNew = haveNew;
		this.id = id;
	}

	/**
	 * Equality uses type, name, note and icon only; id, url, badge and haveNew are ignored. A null
	 * obj returns false. A non-ModuleEntity obj throws ClassCastException, and a null name, note
	 * or icon on obj throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		ModuleEntity m2 = (ModuleEntity) obj;
		if (m2 != null &&
				m2.type == this.type &&
				m2.name.equals(this.name) &&
				m2.note.equals(this.note) &&
				m2.icon.equals(this.icon)
				) {
			return true;
		}
		return false;
	}

	/**
	 * Prints every field except newUrl.
	 */
	@Override
	public String toString() {
		return "ModuleEntity{" +
				"id=" + id +
				", type=" + type +
				", module='" + module + '\'' +
				", url='" + url + '\'' +
				", badge=" + badge +
				", name='" + name + '\'' +
				", note='" + note + '\'' +
				", icon='" + icon + '\'' +
				", haveNew=" + haveNew +
				", html='" + html + '\'' +
				'}';
	}
}
