/*
 * Response bean with a protocol, a result flag and a nested MessageBean holding three addresses:
 * apiurl, weburl and socketUrl. Every field is private, so each is read and written only through
 * its getter and setter. toString prints the outer fields and uses MessageBean.toString for the
 * nested one.
 */
package com.belsatra.weixiao.model.jentity;

public class CYEntity {

	private String protocol;
	private boolean result;
	private MessageBean message;

	@Override
	public String toString() {
		return "CYEntity{" +
				"protocol='" + protocol + '\'' +
				", result=" + result +
				", message=" + message +
				'}';
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public MessageBean getMessage() {
		return message;
	}

	public void setMessage(MessageBean message) {
		this.message = message;
	}

	/**
	 * A static nested class, so it can be created without an outer CYEntity instance.
	 */
	public static class MessageBean {

		private String apiurl;
		private String weburl;
		private String socketUrl;

		@Override
		public String toString() {
			return "MessageBean{" +
					"apiurl='" + apiurl + '\'' +
					", weburl='" + weburl + '\'' +

					",socketUrl='" + socketUrl + '\'' +
					'}';
		}

		public String getApiurl() {
			return apiurl;
		}

		public void setApiurl(String apiurl) {
			this.apiurl = apiurl;
		}

		public String getWeburl() {
			return weburl;
		}

		public void setWeburl(String weburl) {
			this.weburl = weburl;
		}

		public String getSocketUrl() {
			return socketUrl;
		}

		public void setSocketUrl(String socketUrl) {
			this.socketUrl = socketUrl;
		}
	}
}
