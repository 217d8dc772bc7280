/*
 * Records read state by building a ReadEntity from mid and id and passing it to
 * ReadDao.insertOrUpdate, and returns ReadDao's ReadEntity list for a given mid.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.model.dao.ReadDao;
import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.util.ArrayList;

public class ReadController {
	private ReadDao dao;
	
	public ReadController() {
		dao = new ReadDao();
	}
	
	public void read(long mid, long id) {
		ReadEntity entity = new ReadEntity();
		entity.mid = mid;
		entity.id = id;
		dao.insertOrUpdate(entity);
	}
	
	public ArrayList<ReadEntity> getReadIds(long mid) {
		return dao.getReadIds(mid);
	}
}
