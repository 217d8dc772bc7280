/*
 * Read-only relay response whose string fields start as empty strings, so missing values read as
 * empty, while the relay list starts as null.
 */
package com.qihoo.jiasdk.entity;

import java.util.List;

public class Relay extends Head {
	private static final long serialVersionUID = 5755791927186436249L;
	private String sig = "";
	private String playKey = "";
	private List<String> relay = null;
	private String relayId = "";
	private String relaySig = "";
	private String relayStream = "";

	public String getPlayKey() {
		return playKey;
	}

	public List<String> getRelay() {
		return relay;
	}

	public String getRelayId() {
		return relayId;
	}

	public String getRelaySig() {
		return relaySig;
	}

	public String getRelayStream() {
		return relayStream;
	}

	public String getSig() {
		return sig;
	}

}
