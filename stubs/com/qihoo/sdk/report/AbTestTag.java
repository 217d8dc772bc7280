// Stand-in for the missing A/B test mark of the 360 statistics SDK (com.qihoo.sdk.report.AbTestTag): the
// test and the group an event was recorded under; EventBuilder puts it in the event.
package com.qihoo.sdk.report;

public class AbTestTag {
	public String test;
	public String group;
}
