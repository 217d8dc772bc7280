/*
 * Time range with from and to values; toString prints, for example, {from:1 to:2}.
 */
package com.qihoo.jiasdk.entity;

public class Record extends Head {
	private static final long serialVersionUID = 1L;
	public long from;
	public long to;

	@Override
	public String toString() {
		return "{from:" + from + " to:" + to + "}";
	}
}
