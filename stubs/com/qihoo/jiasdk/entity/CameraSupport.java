// Stand-in for the 360 camera SDK's missing feature list (com.qihoo.jiasdk.entity.CameraSupport):
// what Devices.getSupport parses from the device's "support" JSON text. No caller reads a field of it.
package com.qihoo.jiasdk.entity;

import java.io.Serializable;

public class CameraSupport implements Serializable {
	private static final long serialVersionUID = 1L;
}
