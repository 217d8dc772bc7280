/*
 * Response extending Head that carries a list of Devices entries.
 */
package com.qihoo.jiasdk.entity;

import java.util.List;

	public class DeviceList extends Head {

		private static final long serialVersionUID = -5568291075869893709L;

		public List<Devices> devices;
	}
