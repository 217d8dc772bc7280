/*
 * Fetches the weather for the configured city on a background thread and stores a short summary
 * string through ConfigDao. getWeatherData first stores a placeholder built from the current date.
 * A worker thread then downloads and parses JSON into a WeatherEntity and posts it to
 * handlerWeather, but only when the entity has a non-empty forecast list. The handler formats the
 * first forecast with resultWeatherData, overwrites the stored string and sends a local
 * "WEATHER_LOAD_COMPLETE" broadcast so that listeners can reread it.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.MainConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.WeatherEntity;

public class WeatherController extends BaseController {

    private Context context;

    public WeatherController(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller. The
     * sender in getWeatherData posts only entities that passed its forecast check, so the cast and
     * the get(0) calls below rely on that check.
     */
    Handler handlerWeather = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            WeatherEntity weatherEntity = (WeatherEntity) msg.obj;
            String tem = resultWeatherData(weatherEntity);
            ConfigDao.getInstance().setCityWeatherAndTime(tem);
            // The broadcast goes out after the value is stored, so receivers that read ConfigDao
            // see the new summary.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("WEATHER_LOAD_COMPLETE"));
        }
    };

    public void getWeatherData() {
        // The placeholder is stored before the thread starts, so readers see the date at once. It
        // stays in place if the request fails, returns empty text or has no forecast.
        String tem = DateUtil.getNowDataAndWeek() + " 明日天气: --";
        ConfigDao.getInstance().setCityWeatherAndTime(tem);
        Thread mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String cityName = ConfigDao.getInstance().getAMPCityName();
                    // The city name is appended directly to the server address built by
                    // MainConfig.server.
                    String json = HtmlUtil.getHtml(MainConfig.server("http://wthrcdn.etouch.cn/weather_mini?city=") + cityName);
                    if (!StringUtil.isEmpty(json)) {
                        WeatherEntity weatherEntity = JsonUtils.jsonToBean(json, WeatherEntity.class);
                        if (weatherEntity != null && weatherEntity.getData() != null && weatherEntity.getData().getForecast() != null && weatherEntity.getData().getForecast().size() >0) {
                            Message message = new Message();
                            message.obj = weatherEntity;
                            handlerWeather.sendMessage(message);
                        }
                    }
                } catch (Exception e) {

                }

            }
        };
        mThread.start();

    }

    /**
     * Builds "low/high" plus a newline and a one-word weather label from forecast entry 0.
     * substring(3) drops the first three characters of each temperature text; a 6-character value,
     * for example, keeps its last 3. A value shorter than 3 characters makes substring throw.
     */
    private String resultWeatherData(WeatherEntity weatherEntity) {
        String low = weatherEntity.getData().getForecast().get(0).getLow();
        String lowNum = low.substring(3, low.length());
        String high = weatherEntity.getData().getForecast().get(0).getHigh();
        String highNum = high.substring(3, high.length());
        String todayWeather = weatherEntity.getData().getForecast().get(0).getType();
        // The checks are separate ifs, not else-ifs, so the last match wins. A type containing
        // both "云" and "雨" ends as "雨", and "沙" overrides all the rest. With no match, "晴" is
        // kept.
        String weather = "晴";
        if (todayWeather.contains("晴")) {
            weather = "晴";
        }
        if (todayWeather.contains("云")) {
            weather = "多云";
        }
        if (todayWeather.contains("阴")) {
            weather = "阴";
        }
        if (todayWeather.contains("雾")) {
            weather = "雾";
        }
        if (todayWeather.contains("雪")) {
            weather = "雪";
        }
        if (todayWeather.contains("雨")) {
            weather = "雨";
        }
        if (todayWeather.contains("沙")) {
            weather = "沙尘暴";
        }
        return lowNum + "/" + highNum + "\n" + weather;
    }
}
