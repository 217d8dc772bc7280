/*
 * Groups child style choices under a sex code and image count.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class GrowthStyleEntity {
	public int sex;//  	性别 1-男，2-女
	public int image_num;
    public ArrayList<ChooseChildStyleEntity> styleEntitys;
}
