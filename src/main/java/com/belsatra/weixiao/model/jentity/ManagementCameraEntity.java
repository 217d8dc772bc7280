/*
 * One camera with its state, description, location, thumbnail and status ints, plus a list of
 * recording schedule settings.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ManagementCameraEntity {
	public long id; 
	public long sid; 
	public long uid; 
	public long cid; 
	public String sn;    //摄像头备注 
	public int state;   //摄像头状态  1：启用 2：停用 
	public String desc; 
	public String title;   //摄像头描述  
	public String location; 
	public long dateline; 
	public String thumbnail; 
	public int status; 
	public int fm_status; 

	public ArrayList<ManagementCameraListEntity> settings; 
}
