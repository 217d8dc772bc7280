/*
 * Holds a protocol string, a result flag, and a list of typed items that each carry an id, a tag
 * and a type.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ExamineTypeEntity {
    public String protocol;
    public ArrayList<ExamineItemTypeEntity> message;
    public boolean result;

    public ExamineTypeEntity() {

    }

    /**
     * Non-static inner class, so creating an item needs an enclosing ExamineTypeEntity instance.
     */
    public class ExamineItemTypeEntity {
        public long id;
        public String tag;
        public long type;

        public ExamineItemTypeEntity() {
        }

		@Override
		public String toString() {
			return "ExamineItemTypeEntity{" +
					"id=" + id +
					", tag='" + tag + '\'' +
					", type=" + type +
					'}';
		}
	}
}
