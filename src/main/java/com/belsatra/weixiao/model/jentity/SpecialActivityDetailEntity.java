/*
 * An activity with a name, url, note, a school int, a dateline and an Interval holding start and
 * end.
 */
package com.belsatra.weixiao.model.jentity;

public class SpecialActivityDetailEntity {
    public long id;
    public String name;
    public String url;
    public String note;
    public int school;
    public long dateline;

    public Interval interval;

    /**
     * A non-static inner class, so creating one directly needs an enclosing instance.
     */
    public class Interval {
        public long start;
        public long end;
    }
}
