/*
 * Builds per-request credentials at construction: every field is filled from global config, the
 * DAOs and app version helpers, and getJson serialises the whole object. Each new instance draws a
 * fresh random number, so each one also carries a fresh key.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;

import java.security.SecureRandom;

/**
 * 功能:用户信息
 */
public class UserInfoEntity {
    /**
     * Falls back to "0" when no global sid is set, so sid is never null when key is computed.
     */
    public String sid = MainConfig.sid == null ? "0" : MainConfig.sid;
    public String uid = ConfigDao.getInstance().getUID() + "";
    // 客户端类型
    public String device_type = "3";
    // 应用版本号
    public String version_code = AppUtils.getVersionCode() + "";
    // 应用版本名
    public String current_code = AppUtils.getVersionName();
    // 用户类型
    public String grade = ConfigDao.getInstance().getUserType() + "";

    public String student_number_id = ConfigDao.getInstance().getStudentNumberId() + "";
    // 随机数
    public String love = (new SecureRandom().nextInt(900000) + 100000) + "";
    /**
     * Field initialisers run top to bottom, so sid and love are already set here. love is
     * nextInt(900000) + 100000, giving 100000 to 999999, always six digits. The MD5 covers uid,
     * sid, love and the stored user key joined into one string.
     */
    public String key = StringUtil.getMD5Str(ConfigDao.getInstance().getUID() + sid + love + UserConfigDao.getInstance().getUserKey());



    /**
     * Serialises every public field, key and love included, through JsonUtils.
     */
    public String getJson() {
        return JsonUtils.toJson(this);
    }
}
