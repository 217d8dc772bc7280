/*
 * Plain holder for one credit rule: the rule name, the credit and experience it grants, and its
 * cycle and reward limits.
 */
package com.belsatra.weixiao.model.jentity;

public class CreditRulesEntity {

	public long rid;
	public String rulename;//记录动作
	public int credit;
	public long experience;
	public int cycletype;//动作周期
	public long rewardnum;//限制次数
	public int rewardtype;//奖励周期
	public String norepeat;

	public String action;//动作
	public String cycletime;//动作周期

	public CreditRulesEntity() {
	}

}
