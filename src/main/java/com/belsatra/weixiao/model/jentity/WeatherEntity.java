/*
 * Holds a parsed weather reply as nested read-only beans: data holds a forecast list, and each
 * forecast entry exposes low, high and type strings.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Weather forecast of the city.
 */
public class WeatherEntity implements Serializable {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		/**
		 * Returned as stored, so it may be null and callers share the same list.
		 */
		private List<ForecastBean> forecast;

		public List<ForecastBean> getForecast() {
			return forecast;
		}

		public static class ForecastBean implements Serializable {
			private String low;
			private String high;
			private String type;

			public String getLow() {
				return low;
			}

			public String getHigh() {
				return high;
			}

			public String getType() {
				return type;
			}
		}
	}
}
