// Stand-in for the 360 camera SDK's missing settings entity (com.qihoo.jiasdk.entity.CameraSettings):
// what CameraCmdApi.getCameraSetting parses from the camera's "getInfo" answer. Callers read only the
// header fields.
package com.qihoo.jiasdk.entity;

public class CameraSettings extends Head {
	private static final long serialVersionUID = 1L;
}
