/*
 * Serializable description of one file: name, path, last-modified time, type string, size and a
 * selection flag, with a toString that lists all six.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 文件数据信息
 */
public class FileInfoEntity implements Serializable {
    public String fileName;// 文件名
    public String filePath;// 文件路径
    public long lastModified;// 最近修改时间
    public String type;// 文件类型

    public boolean selected;// 是否选中
    public long size;

    public FileInfoEntity() {
    }

    @Override
    public String toString() {
        return "FileInfoEntity{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", lastModified=" + lastModified +
                ", type='" + type + '\'' +
                ", selected=" + selected +
                ", size=" + size +
                '}';
    }
}
