/*
 * A serializable name and score pair. The score is kept as a string, not a number.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ScoreEntity implements Serializable {
    public long id;
    public String name;
    public String score;
}
