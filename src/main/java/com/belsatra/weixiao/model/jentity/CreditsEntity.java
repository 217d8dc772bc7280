/*
 * Groups a list of credit rules with a reward summary, a url and a note.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CreditsEntity {

    public ArrayList<CreditRulesEntity> rules;
    public CreditRewardEntity reward;
    public String url;
    public String note;


    public CreditsEntity() {

    }

	/**
	 * Non-static inner class, so each instance belongs to an enclosing CreditsEntity. Its four
	 * slots reuse the CreditRulesEntity shape.
	 */
	public class CreditRewardEntity {
		public CreditRulesEntity today;// 今日已经获得
		public CreditRulesEntity total;// 已经获得
		public CreditRulesEntity limit;// 周期限制
		public CreditRulesEntity sum;// 总计
	}

}
