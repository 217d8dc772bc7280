// Stand-in for the missing file preference store com.ta.utdid2.c.a.b of the utdid2 library: the
// SharedPreferences-like copy on external storage that com.ta.utdid2.c.a.c keeps mirrored with the local
// one. Values (String, int, long, float, boolean) are kept in one binary file, written whole on commit.
package com.ta.utdid2.c.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class b {
	private static final byte TYPE_STRING = 1;
	private static final byte TYPE_INT = 2;
	private static final byte TYPE_LONG = 3;
	private static final byte TYPE_FLOAT = 4;
	private static final byte TYPE_BOOLEAN = 5;

	private final File file;
	private final Map<String, Object> values = new HashMap<String, Object>();
	/** State of the file when it was read, to notice writes made since. */
	private long readModified;
	private long readLength;

	b(File file) {
		this.file = file;
		read();
	}

	private synchronized void read() {
		values.clear();
		readModified = file.lastModified();
		readLength = file.length();
		if (!file.exists()) {
			return;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			int count = in.readInt();
			for (int n = 0; n < count; n++) {
				String key = in.readUTF();
				byte type = in.readByte();
				switch (type) {
				case TYPE_STRING:
					values.put(key, in.readUTF());
					break;
				case TYPE_INT:
					values.put(key, in.readInt());
					break;
				case TYPE_LONG:
					values.put(key, in.readLong());
					break;
				case TYPE_FLOAT:
					values.put(key, in.readFloat());
					break;
				case TYPE_BOOLEAN:
					values.put(key, in.readBoolean());
					break;
				default:
					throw new IOException("unknown type " + type);
				}
			}
		} catch (IOException e) {
			// A damaged file counts as empty; the next commit rewrites it.
			values.clear();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private synchronized boolean write(Map<String, Object> newValues) {
		File tmp = new File(file.getPath() + ".tmp");
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(tmp));
			out.writeInt(newValues.size());
			for (Map.Entry<String, Object> entry : newValues.entrySet()) {
				out.writeUTF(entry.getKey());
				Object value = entry.getValue();
				if (value instanceof String) {
					out.writeByte(TYPE_STRING);
					out.writeUTF((String) value);
				} else if (value instanceof Integer) {
					out.writeByte(TYPE_INT);
					out.writeInt((Integer) value);
				} else if (value instanceof Long) {
					out.writeByte(TYPE_LONG);
					out.writeLong((Long) value);
				} else if (value instanceof Float) {
					out.writeByte(TYPE_FLOAT);
					out.writeFloat((Float) value);
				} else {
					out.writeByte(TYPE_BOOLEAN);
					out.writeBoolean((Boolean) value);
				}
			}
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				return false;
			}
			values.clear();
			values.putAll(newValues);
			readModified = file.lastModified();
			readLength = file.length();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public synchronized long getLong(String key, long defValue) {
		Object value = values.get(key);
		return value instanceof Long ? (Long) value : defValue;
	}

	public synchronized String getString(String key, String defValue) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : defValue;
	}

	public synchronized Map<String, ?> getAll() {
		return new HashMap<String, Object>(values);
	}

	/** A new editor; its changes are applied on its commit. */
	public a_2 a() {
		return new a_2();
	}

	/** true while the file is as it was read (present, and not written by anyone else since). */
	public synchronized boolean a_5() {
		return file.exists() && file.lastModified() == readModified && file.length() == readLength;
	}

	/** Collects changes; commit applies a clear first, then the removals and puts, in that order. */
	public class a_2 {
		private final Map<String, Object> puts = new HashMap<String, Object>();
		private final Map<String, Boolean> removals = new HashMap<String, Boolean>();
		private boolean clear;

		public a_2 a(String key, String value) {
			return put(key, value);
		}

		public a_2 a(String key, int value) {
			return put(key, value);
		}

		public a_2 a(String key, long value) {
			return put(key, value);
		}

		public a_2 a(String key, float value) {
			return put(key, value);
		}

		public a_2 a(String key, boolean value) {
			return put(key, value);
		}

		private synchronized a_2 put(String key, Object value) {
			removals.remove(key);
			puts.put(key, value);
			return this;
		}

		/** Removes the key. */
		public synchronized a_2 a(String key) {
			puts.remove(key);
			removals.put(key, Boolean.TRUE);
			return this;
		}

		/** Clears every key. */
		public synchronized a_2 b() {
			clear = true;
			puts.clear();
			removals.clear();
			return this;
		}

		/** Writes the store with the changes; false when the file could not be written. */
		public boolean commit() {
			Map<String, Object> next;
			synchronized (b.this) {
				next = clear ? new HashMap<String, Object>() : new HashMap<String, Object>(values);
			}
			synchronized (this) {
				for (String key : removals.keySet()) {
					next.remove(key);
				}
				for (Map.Entry<String, Object> entry : puts.entrySet()) {
					if (entry.getValue() == null) {
						next.remove(entry.getKey());
					} else {
						next.put(entry.getKey(), entry.getValue());
					}
				}
				clear = false;
				puts.clear();
				removals.clear();
			}
			return write(next);
		}
	}
}
