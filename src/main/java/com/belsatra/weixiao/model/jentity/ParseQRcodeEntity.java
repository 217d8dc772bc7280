/*
 * Result of parsing a code: an int type and a BodyEntity body.
 */
package com.belsatra.weixiao.model.jentity;

public class ParseQRcodeEntity {
  public int type;
  public BodyEntity body;
}
