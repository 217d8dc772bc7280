/*
 * Message item with ids, name, text, a time string and an avatar; the constructor sets the three
 * ids to 0, which is already their default.
 */
package com.belsatra.weixiao.model.jentity;

public class MailDetailItemEntity {
	
    public long uid;
    public long pid;
    public long tid;
    public String name;
    public String message;
    public String time;
    public String avatar;
    
    public MailDetailItemEntity() {
		super();
		this.uid = 0;
		this.pid = 0;
		this.tid = 0;
	}
    
}
