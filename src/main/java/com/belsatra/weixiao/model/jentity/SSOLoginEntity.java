/*
 * Single sign-on settings: an enable flag, a url and a name, all printed by toString.
 */
package com.belsatra.weixiao.model.jentity;

public class SSOLoginEntity {

  public boolean enable;
  public String url;
  public String name;

  @Override
  public String toString() {
    return "SSOLoginEntity{" +
            "enable=" + enable +
            ", url='" + url + '\'' +
            ", name='" + name + '\'' +
            '}';
  }
}
