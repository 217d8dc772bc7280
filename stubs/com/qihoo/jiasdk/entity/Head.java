// Stand-in for the 360 camera SDK's missing entity base (com.qihoo.jiasdk.entity.Head): the header of
// every cloud answer. The fields live in MagicHttp's Head, which the SDK's network layer parses into.
package com.qihoo.jiasdk.entity;

public class Head extends com.qihoo360.homecamera.magichttp.main.Head {
	private static final long serialVersionUID = 1L;

	public Head() {
	}
}
