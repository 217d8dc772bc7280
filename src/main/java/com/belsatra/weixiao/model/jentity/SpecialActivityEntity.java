/*
 * Holds the activity list under the name message.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SpecialActivityEntity {
    public ArrayList<SpecialActivityDetailEntity> message;
}
