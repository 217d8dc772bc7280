/*
 * Pairs a parent tag id with evaluation text; toString wraps the text in single quotes, so a null
 * text prints as 'null'.
 */
package com.belsatra.weixiao.model.jentity;

public class GrowthMainV2EvalutionEntity {
	public long parent_tag_id;
	public String evaluation_content ;


	@Override
	public String toString() {
		return "GrowthMainV2EvalutionEntity{" +
				"parent_tag_id=" + parent_tag_id +
				", evaluation_content='" + evaluation_content + '\'' +
				'}';
	}
}
