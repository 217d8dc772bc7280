// Stand-in for the missing string helper com.ta.utdid2.b.a.i of the utdid2 library: i.a(text) tells
// whether a text is empty, as com.ta.utdid2.c.a.c uses it.
package com.ta.utdid2.b.a;

public class i {
	private i() {
	}

	/** true for null or "". */
	public static boolean a(String text) {
		return text == null || text.length() == 0;
	}
}
