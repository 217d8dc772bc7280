/*
 * Five string fields for a school QR code display, with no methods.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolQRCodeEntity {
    public String name;
    public String logo;
    public String mtagtype;
    public String pic;
    public String url;
}
