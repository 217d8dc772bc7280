/*
 * Holds a picture id and url; getBigPic returns that same url unchanged.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class PicEntity implements Serializable {

  public long id;
  public String url;

  public String getBigPic() {
    return url;
  }

  @Override
  public String toString() {
    return "PicEntity{" +
            "id=" + id +
            ", url='" + url + '\'' +
            '}';
  }
}
