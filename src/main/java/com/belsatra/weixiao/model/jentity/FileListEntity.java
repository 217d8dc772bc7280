/*
 * One page of file entries with last, count, page, hasNext and size. toString prints the whole
 * list through each entry's own toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class FileListEntity {

	public ArrayList<FileEntity> list;
	public long last;
	public int count;
	public int page;
	public boolean hasNext;
	public int size;

	public FileListEntity() {
	}

	@Override
	public String toString() {
		return "FileListEntity{" +
				"list=" + list +
				", last=" + last +
				", count=" + count +
				", page=" + page +
				", hasNext=" + hasNext +
				", size=" + size +
				'}';
	}
}
