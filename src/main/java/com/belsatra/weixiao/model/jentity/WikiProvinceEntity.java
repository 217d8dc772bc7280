/*
 * Province name with its list of cities, each one a name and a rid.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能: 分省份选择
 */

public class WikiProvinceEntity {
    public String province;
    public ArrayList<WikiCitiesEntity> cities;
}
