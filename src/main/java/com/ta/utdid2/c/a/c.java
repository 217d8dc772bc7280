/*
 * Keeps one preference file in two places, the app's SharedPreferences and a store opened from a
 * directory on external storage, and keeps the two in step. The constructor compares timestamps in
 * both and copies the whole contents of one over the other. putString and remove then stage edits
 * in the editors, and commit writes them, stamps "t" unless useEngineT2 is set, and reopens both
 * stores. getString reads the local copy first and falls back to the external one. h and i_3
 * record whether external storage was readable and writable.
 */
package com.ta.utdid2.c.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.b.a.i;

import java.io.File;
import java.util.Map;

public class c {
	private String e = "";
	private String f = "";
	private boolean g = false;
	private boolean h = false;
	private boolean i_3 = false;
	private SharedPreferences a = null;
	private b a_5 = null;
	private SharedPreferences.Editor a_6 = null;
	private b.a_2 a_7 = null;
	
	private Context mContext = null;
	private d a_8 = null;
	private boolean j = false;
	
	/**
	 * Without useEngineT2 the larger "t" wins, and a tie copies local onto external. With
	 * useEngineT2 the smaller nonzero "t2" wins and zero counts as absent, so local 100 against
	 * external 200 copies local over external.
	 */
	public c(Context context, String dataDirName, String preferenceFileName, boolean isLoadLocal, boolean useEngineT2) {
		g = isLoadLocal;
		j = useEngineT2;
		
		e = preferenceFileName;
		f = dataDirName;
		mContext = context;
		long localT = 0;
		long externalT = 0;
		
		if (context != null) {
			a = context.getSharedPreferences(preferenceFileName, 0);
			localT = a.getLong("t", 0);
		}
		
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (i.a(state)) {
			h = i_3 = false;
		} else if (state.equals(Environment.MEDIA_MOUNTED)) {
			h = i_3 = true;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			h = true;
			i_3 = false;
		} else {
			h = i_3 = false;
		}
		
		if ((h || i_3) && context != null && !i.a(dataDirName)) {
			a_8 = a(dataDirName);
			if (a_8 != null) {
				try {
					a_5 = a_8.a(preferenceFileName, 0);
					externalT = a_5.getLong("t", 0);
					if (!useEngineT2) {
						if (localT > externalT) {
							a(a, a_5);
							a_5 = a_8.a(preferenceFileName, 0);
						} else if (localT < externalT) {
							a(a_5, a);
							a = context.getSharedPreferences(preferenceFileName, 0);
						} else if (localT == externalT) {
							a(a, a_5);
							a_5 = a_8.a(preferenceFileName, 0);
						}
					} else {
						localT = a.getLong("t2", 0);
						externalT = a_5.getLong("t2", 0);
						if (localT < externalT && localT > 0) {
							a(a, a_5);
							a_5 = a_8.a(preferenceFileName, 0);
						} else if (localT > externalT && externalT > 0) {
							a(a_5, a);
							a = context.getSharedPreferences(preferenceFileName, 0);
						} else if (localT == 0 && externalT > 0) {
							a(a_5, a);
							a = context.getSharedPreferences(preferenceFileName, 0);
						} else if (externalT == 0 && localT > 0) {
							a(a, a_5);
							a_5 = a_8.a(preferenceFileName, 0);
						} else if (localT == externalT) {
							a(a, a_5);
							a_5 = a_8.a(preferenceFileName, 0);
						}
					}
				} catch (Exception e) {
				
				}
			}
		}
		
		// Stamps "t2" with the current time in both stores when the compared timestamps differ or
		// are both zero. With useEngineT2 this happens only when both were zero, so an existing
		// "t2" is kept.
		if (localT != externalT || localT == 0 && externalT == 0) {
			long currentTime = System.currentTimeMillis();
			if (!j || j && localT == 0 && externalT == 0) {
				if (a != null) {
					SharedPreferences.Editor editor = a.edit();
					editor.putLong("t2", currentTime);
					editor.commit();
				}
				
				try {
					if (a_5 != null) {
						b.a_2 editor = a_5.a();
						editor.a("t2", currentTime);
						editor.commit();
					}
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	private d a(String dirName) {
		File dirFile = a_5(dirName);
		if (dirFile != null) {
			a_8 = new d(dirFile.getAbsolutePath());
			return a_8;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the external storage root plus dirName, creating the directory if it is missing. The
	 * path is returned even if mkdirs fails.
	 */
	private File a_5(String dirName) {
		File dir = Environment.getExternalStorageDirectory();
		if (dir != null) {
			File returnDir = new File(String.format("%s%s%s", new Object[] { dir.getAbsolutePath(), File.separator, dirName}));
			if (returnDir != null && !returnDir.exists()) {
				returnDir.mkdirs();
			}
			
			return returnDir;
		} else {
			return null;
		}
	}
	
	/**
	 * Clears the target before copying, so it ends holding only the String, int, long, float and
	 * boolean entries of the source; values of any other type are dropped.
	 */
	private void a(SharedPreferences localPrefs, b externalPrefs) {
		if (localPrefs != null && externalPrefs != null) {
			b.a_2 externalEditor = externalPrefs.a();
			if (externalEditor != null) {
				externalEditor.b();
				
				Map<String, ?> map = localPrefs.getAll();
				
				for (Map.Entry<String, ?> entry : map.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof String) {
						externalEditor.a(key, (String)value);
					} else if (value instanceof Integer) {
						externalEditor.a(key, ((Integer)value).intValue());						
					} else if (value instanceof Long) {
						externalEditor.a(key, ((Long)value).longValue());						
					} else if (value instanceof Float) {
						externalEditor.a(key, ((Float)value).floatValue());						
					} else if (value instanceof Boolean) {
						externalEditor.a(key, ((Boolean)value).booleanValue());						
					}
				}
				
				externalEditor.commit();
			}
		}
	}
	
	private void a(b externalPrefs, SharedPreferences localPrefs) {
		if (externalPrefs != null && localPrefs != null) {
			SharedPreferences.Editor localEditor = localPrefs.edit();
			if (localEditor != null) {				
				localEditor.clear();
				
				Map<String, ?> map = externalPrefs.getAll();
				
				for (Map.Entry<String, ?> entry : map.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof String) {
						localEditor.putString(key, (String)value);
					} else if (value instanceof Integer) {
						localEditor.putInt(key, (Integer)value);						
					} else if (value instanceof Long) {
						localEditor.putLong(key, (Long)value);						
					} else if (value instanceof Float) {
						localEditor.putFloat(key, (Float)value);						
					} else if (value instanceof Boolean) {
						localEditor.putBoolean(key, (Boolean)value);						
					}
				}
				
				localEditor.commit();
			}
		}		
	}
	
	/**
	 * Runs commit() when a_5.a_5() returns false, and returns that result, or false when there is
	 * no second store.
	 */
	private boolean b() {
		boolean ret = false;
		if (a_5 != null) {
			if (!(ret = a_5.a_5())) {
				commit();
			}
		}
		
		return ret;
	}
	
	/**
	 * Opens editors lazily, the external one only when storage was found writable.
	 */
	private void c() {
		if (a_6 == null && a != null) {
			a_6 = a.edit();
		}
		if (i_3 && a_7 == null && a_5 != null) {
			a_7 = a_5.a();
		}
		
		b();
	}
	
	public void putString(String key, String value) {
		// Keys for which i.a returns true, and the timestamp key "t", are ignored, so callers
		// can't overwrite the timestamp.
		if (!i.a(key) && !key.equals("t")) {
			c();
			if (a_6 != null) {
				a_6.putString(key, value);
			}
			
			if (a_7 != null) {
				a_7.a(key, value);
			}
		}		
	}
	
	public void remove(String key) {
		if (!i.a(key) && !key.equals("t")) {
			c();
			if (a_6 != null) {
				a_6.remove(key);
			}
			
			if (a_7 != null) {
				a_7.a(key);
			}
		}		
	}
	
	/**
	 * Stamps "t" with the current time unless useEngineT2 is set, commits the local editor, then
	 * reopens the local file.
	 */
	public boolean commit() {
		boolean commitSuccess = true;
		long now = System.currentTimeMillis();
		if (a_6 != null) {
			if (!j && a != null) {
				a_6.putLong("t", now);
			}
			
			if (!a_6.commit()) {
				commitSuccess = false;
			}
		}

		if (a != null && mContext != null) {
			a = mContext.getSharedPreferences(e, 0);
		}
		
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!i.a(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// When storage is mounted but no external store exists yet, one is created and
				// aligned by copying local over it, or the reverse with useEngineT2. A fresh
				// editor is then opened without being committed.
				if (a_5 == null) {
					d externalDir = a(f);
					if (externalDir != null) {
						a_5 = externalDir.a(e, 0);
						if (!j) {
							a(a, a_5);
						} else {
							a(a_5, a);
						}

						a_7 = a_5.a();
					}
				} else {
					if (a_7 != null) {
						if (!a_7.commit()) {
							commitSuccess = false;
						}
					}
				}
			}

			// Reopens the external store from a_8 when storage is mounted, or when it is read-only
			// and a store is already open.
			if (state.equals(Environment.MEDIA_MOUNTED)
					|| (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && (a_5 != null))) {
				try {
					if (a_8 != null)
						a_5 = a_8.a(e, 0);
				} catch (Exception e) {

				}
			}
		}

		return commitSuccess;
	}	
	
	/**
	 * When i.a is true for the local value, the external store is tried. "" is the default from
	 * both stores.
	 */
	public String getString(String key) {
		String value = "";
		b();
		
		if (a != null) {
			value = a.getString(key, "");
			if (!i.a(value)) {
				return value;
			}
		}
		
		if (a_5 != null) {
			value = a_5.getString(key, "");
		}
		
		return value;
	}
}
