// Stand-in for the missing store folder com.ta.utdid2.c.a.d of the utdid2 library: a directory on external
// storage whose files are preference stores (com.ta.utdid2.c.a.b), as com.ta.utdid2.c.a.c opens them.
package com.ta.utdid2.c.a;

import java.io.File;

public class d {
	private final File dir;

	public d(String dirPath) {
		dir = new File(dirPath);
	}

	/** Opens (reads) the store of that name in the directory; mode is accepted as SharedPreferences takes it. */
	public b a(String name, int mode) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new b(new File(dir, name));
	}
}
