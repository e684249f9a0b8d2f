// Stand-in for the TAF JCE runtime (com.qq.taf.jce), which no registry serves: written for the
// ZXSDK structs (com.evrinix.zxsdk.jce.ZXSDK) and data/ProtocalData, with just what they call.
package com.qq.taf.jce;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what JceOutputStream writes. Each read looks for its tag from the current position,
 * skipping values of smaller tags (fields it doesn't know); tags are expected in ascending order,
 * as writeTo writes them. A missing tag throws JceDecodeException when isRequire is set, and
 * otherwise gives back the value passed in (null for strings, byte arrays, maps, lists, structs).
 */
public class JceInputStream {

	private final byte[] buf;
	private int pos;
	private final Charset charset = Charset.forName("GBK");

	// the last head read
	private int headType;
	private int headTag;

	public JceInputStream(byte[] bs) {
		this(bs, 0);
	}

	public JceInputStream(byte[] bs, int pos) {
		this.buf = bs;
		this.pos = pos;
	}

	private void need(int n) {
		if (n < 0 || pos + n > buf.length) {
			throw new JceDecodeException("buffer ends at " + buf.length + ", needs " + n + " more bytes at " + pos);
		}
	}

	private long take(int bytes) {
		need(bytes);
		long v = buf[pos++]; // the first byte keeps its sign
		for (int i = 1; i < bytes; i++) {
			v = (v << 8) | (buf[pos++] & 0xFF);
		}
		return v;
	}

	private void readHead() {
		int b = (int) take(1) & 0xFF;
		headType = b & 0x0F;
		headTag = b >> 4;
		if (headTag == 15) {
			headTag = (int) take(1) & 0xFF;
		}
	}

	/**
	 * Moves to the head of the given tag and leaves the position on it. Returns false, with the
	 * position unchanged past the skipped fields, when the struct or the buffer ends or a larger
	 * tag comes first.
	 */
	private boolean skipToTag(int tag) {
		while (pos < buf.length) {
			int start = pos;
			readHead();
			if (headType == JceStruct.STRUCT_END || headTag >= tag) {
				pos = start;
				return headType != JceStruct.STRUCT_END && headTag == tag;
			}
			skipField(headType);
		}
		return false;
	}

	private boolean find(int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			readHead();
			return true;
		}
		if (isRequire) {
			throw new JceDecodeException("required tag " + tag + " not found");
		}
		return false;
	}

	private void skipToStructEnd() {
		do {
			readHead();
			skipField(headType);
		} while (headType != JceStruct.STRUCT_END);
	}

	private void skipField(int type) {
		switch (type) {
		case JceStruct.BYTE:
			pos += 1;
			break;
		case JceStruct.SHORT:
			pos += 2;
			break;
		case JceStruct.INT:
		case JceStruct.FLOAT:
			pos += 4;
			break;
		case JceStruct.LONG:
		case JceStruct.DOUBLE:
			pos += 8;
			break;
		case JceStruct.STRING1:
		case JceStruct.STRING4:
			int n = (int) take(type == JceStruct.STRING1 ? 1 : 4);
			if (type == JceStruct.STRING1) {
				n &= 0xFF;
			}
			need(n);
			pos += n;
			break;
		case JceStruct.MAP:
		case JceStruct.LIST:
			int items = readSize() * (type == JceStruct.MAP ? 2 : 1);
			for (int i = 0; i < items; i++) {
				readHead();
				skipField(headType);
			}
			break;
		case JceStruct.SIMPLE_LIST:
			readHead();
			int size = readSize();
			need(size);
			pos += size;
			break;
		case JceStruct.STRUCT_BEGIN:
			skipToStructEnd();
			break;
		case JceStruct.STRUCT_END:
		case JceStruct.ZERO:
			break;
		default:
			throw new JceDecodeException("unknown type " + type + " at " + (pos - 1));
		}
		need(0);
	}

	private int readSize() {
		int size = read(0, 0, true);
		if (size < 0) {
			throw new JceDecodeException("negative size " + size);
		}
		return size;
	}

	private void expect(int type) {
		if (headType != type) {
			throw new JceDecodeException("tag " + headTag + ": type " + headType + ", expected " + type);
		}
	}

	/** Reads the integer under the current head, if its type is one of INT and the smaller. */
	private long readInteger(int widest) {
		if (headType == JceStruct.ZERO) {
			return 0;
		}
		if (headType > widest) {
			throw new JceDecodeException("tag " + headTag + ": type " + headType + " is not an integer that fits");
		}
		return take(1 << headType);
	}

	public boolean read(boolean b, int tag, boolean isRequire) {
		return find(tag, isRequire) ? readInteger(JceStruct.BYTE) != 0 : b;
	}

	public byte read(byte c, int tag, boolean isRequire) {
		return find(tag, isRequire) ? (byte) readInteger(JceStruct.BYTE) : c;
	}

	public short read(short s, int tag, boolean isRequire) {
		return find(tag, isRequire) ? (short) readInteger(JceStruct.SHORT) : s;
	}

	public int read(int i, int tag, boolean isRequire) {
		return find(tag, isRequire) ? (int) readInteger(JceStruct.INT) : i;
	}

	public long read(long l, int tag, boolean isRequire) {
		return find(tag, isRequire) ? readInteger(JceStruct.LONG) : l;
	}

	public float read(float f, int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return f;
		}
		if (headType == JceStruct.ZERO) {
			return 0;
		}
		expect(JceStruct.FLOAT);
		return Float.intBitsToFloat((int) take(4));
	}

	public double read(double d, int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return d;
		}
		if (headType == JceStruct.ZERO) {
			return 0;
		}
		if (headType == JceStruct.FLOAT) {
			return Float.intBitsToFloat((int) take(4));
		}
		expect(JceStruct.DOUBLE);
		return Double.longBitsToDouble(take(8));
	}

	public String readString(int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return null;
		}
		int n;
		if (headType == JceStruct.STRING1) {
			n = (int) take(1) & 0xFF;
		} else {
			expect(JceStruct.STRING4);
			n = (int) take(4);
		}
		need(n);
		String s = new String(buf, pos, n, charset);
		pos += n;
		return s;
	}

	public String read(String s, int tag, boolean isRequire) {
		String r = readString(tag, isRequire);
		return r == null ? s : r;
	}

	public byte[] read(byte[] b, int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return null;
		}
		expect(JceStruct.SIMPLE_LIST);
		readHead();
		expect(JceStruct.BYTE);
		int size = readSize();
		need(size);
		byte[] r = new byte[size];
		System.arraycopy(buf, pos, r, 0, size);
		pos += size;
		return r;
	}

	/**
	 * The sample map's first entry tells the key and value types; it is not changed. The map
	 * returned keeps the order of the bytes.
	 */
	@SuppressWarnings("unchecked")
	public <K, V> HashMap<K, V> read(Map<K, V> sample, int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return null;
		}
		expect(JceStruct.MAP);
		int size = readSize();
		HashMap<K, V> m = new LinkedHashMap<K, V>();
		if (size > 0) {
			if (sample == null || sample.isEmpty()) {
				throw new JceDecodeException("tag " + tag + ": no sample entry to read the map by");
			}
			Map.Entry<K, V> e = sample.entrySet().iterator().next();
			for (int i = 0; i < size; i++) {
				K k = (K) read((Object) e.getKey(), 0, true);
				V v = (V) read((Object) e.getValue(), 1, true);
				m.put(k, v);
			}
		}
		return m;
	}

	/** The sample list's first element tells the element type; it is not changed. */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> read(List<T> sample, int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return null;
		}
		expect(JceStruct.LIST);
		int size = readSize();
		ArrayList<T> l = new ArrayList<T>(Math.min(size, buf.length));
		if (size > 0) {
			if (sample == null || sample.isEmpty()) {
				throw new JceDecodeException("tag " + tag + ": no sample element to read the list by");
			}
			for (int i = 0; i < size; i++) {
				l.add((T) read((Object) sample.get(0), 0, true));
			}
		}
		return l;
	}

	/** Reads into a new instance of the sample's class, which needs a public no-argument constructor. */
	public JceStruct read(JceStruct sample, int tag, boolean isRequire) {
		if (!find(tag, isRequire)) {
			return null;
		}
		expect(JceStruct.STRUCT_BEGIN);
		JceStruct s;
		try {
			s = sample.getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new JceDecodeException("can't create " + sample.getClass().getName() + ": " + e);
		}
		s.readFrom(this);
		skipToStructEnd();
		return s;
	}

	/** Reads a value of the sample's run-time type: a map key or value, or a list element. */
	public Object read(Object sample, int tag, boolean isRequire) {
		if (sample instanceof Byte) {
			return read(((Byte) sample).byteValue(), tag, isRequire);
		} else if (sample instanceof Boolean) {
			return read(((Boolean) sample).booleanValue(), tag, isRequire);
		} else if (sample instanceof Short) {
			return read(((Short) sample).shortValue(), tag, isRequire);
		} else if (sample instanceof Integer) {
			return read(((Integer) sample).intValue(), tag, isRequire);
		} else if (sample instanceof Long) {
			return read(((Long) sample).longValue(), tag, isRequire);
		} else if (sample instanceof Float) {
			return read(((Float) sample).floatValue(), tag, isRequire);
		} else if (sample instanceof Double) {
			return read(((Double) sample).doubleValue(), tag, isRequire);
		} else if (sample instanceof String) {
			return readString(tag, isRequire);
		} else if (sample instanceof byte[]) {
			return read((byte[]) sample, tag, isRequire);
		} else if (sample instanceof Map) {
			return read((Map<?, ?>) sample, tag, isRequire);
		} else if (sample instanceof List) {
			return read((List<?>) sample, tag, isRequire);
		} else if (sample instanceof JceStruct) {
			return read((JceStruct) sample, tag, isRequire);
		}
		throw new JceDecodeException("JCE can't read into " + (sample == null ? "null" : sample.getClass().getName()));
	}
}
