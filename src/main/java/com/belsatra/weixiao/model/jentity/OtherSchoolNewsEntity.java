/*
 * Pairs a school's favorite flag with its list of ModuleEntity modules.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class OtherSchoolNewsEntity {
	public boolean favorite;//是否是我的收藏
	public ArrayList<ModuleEntity> list;//学校模块
}
