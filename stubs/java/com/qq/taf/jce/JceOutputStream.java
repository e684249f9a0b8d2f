// Stand-in for the TAF JCE runtime (com.qq.taf.jce), which no registry serves: written for the
// ZXSDK structs (com.evrinix.zxsdk.jce.ZXSDK) and data/ProtocalData, with just what they call.
package com.qq.taf.jce;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged values in the encoding described in JceStruct. Integers take the smallest type
 * that holds them (0 takes no payload); strings are GBK.
 */
public class JceOutputStream {

	private byte[] buf;
	private int len;
	private final Charset charset = Charset.forName("GBK");

	public JceOutputStream() {
		this(128);
	}

	public JceOutputStream(int capacity) {
		buf = new byte[Math.max(capacity, 16)];
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, len);
	}

	private void reserve(int n) {
		if (len + n > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + n));
		}
	}

	private void put(long value, int bytes) {
		reserve(bytes);
		for (int i = bytes - 1; i >= 0; i--) {
			buf[len++] = (byte) (value >>> (8 * i));
		}
	}

	private void writeHead(int type, int tag) {
		if (tag < 0 || tag > 255) {
			throw new IllegalArgumentException("tag out of range: " + tag);
		}
		if (tag < 15) {
			put((tag << 4) | type, 1);
		} else {
			put(0xF0 | type, 1);
			put(tag, 1);
		}
	}

	public void write(boolean b, int tag) {
		write(b ? 1L : 0L, tag);
	}

	public void write(byte b, int tag) {
		write((long) b, tag);
	}

	public void write(short s, int tag) {
		write((long) s, tag);
	}

	public void write(int i, int tag) {
		write((long) i, tag);
	}

	public void write(long l, int tag) {
		if (l == 0) {
			writeHead(JceStruct.ZERO, tag);
		} else if (l == (byte) l) {
			writeHead(JceStruct.BYTE, tag);
			put(l, 1);
		} else if (l == (short) l) {
			writeHead(JceStruct.SHORT, tag);
			put(l, 2);
		} else if (l == (int) l) {
			writeHead(JceStruct.INT, tag);
			put(l, 4);
		} else {
			writeHead(JceStruct.LONG, tag);
			put(l, 8);
		}
	}

	public void write(float f, int tag) {
		writeHead(JceStruct.FLOAT, tag);
		put(Float.floatToIntBits(f), 4);
	}

	public void write(double d, int tag) {
		writeHead(JceStruct.DOUBLE, tag);
		put(Double.doubleToLongBits(d), 8);
	}

	public void write(String s, int tag) {
		byte[] b = s.getBytes(charset);
		if (b.length > 255) {
			writeHead(JceStruct.STRING4, tag);
			put(b.length, 4);
		} else {
			writeHead(JceStruct.STRING1, tag);
			put(b.length, 1);
		}
		putBytes(b);
	}

	private void putBytes(byte[] b) {
		reserve(b.length);
		System.arraycopy(b, 0, buf, len, b.length);
		len += b.length;
	}

	public void write(byte[] b, int tag) {
		writeHead(JceStruct.SIMPLE_LIST, tag);
		writeHead(JceStruct.BYTE, 0);
		write(b.length, 0);
		putBytes(b);
	}

	/** A null map is written as an empty one. */
	public <K, V> void write(Map<K, V> m, int tag) {
		writeHead(JceStruct.MAP, tag);
		write(m == null ? 0 : m.size(), 0);
		if (m != null) {
			for (Map.Entry<K, V> e : m.entrySet()) {
				write((Object) e.getKey(), 0);
				write((Object) e.getValue(), 1);
			}
		}
	}

	/** A null list is written as an empty one. */
	public <T> void write(Collection<T> c, int tag) {
		writeHead(JceStruct.LIST, tag);
		write(c == null ? 0 : c.size(), 0);
		if (c != null) {
			for (T e : c) {
				write((Object) e, 0);
			}
		}
	}

	public void write(JceStruct s, int tag) {
		writeHead(JceStruct.STRUCT_BEGIN, tag);
		s.writeTo(this);
		writeHead(JceStruct.STRUCT_END, 0);
	}

	/** Writes a map key or value, or a list element, by its run-time type. */
	public void write(Object o, int tag) {
		if (o instanceof Byte) {
			write(((Byte) o).byteValue(), tag);
		} else if (o instanceof Boolean) {
			write(((Boolean) o).booleanValue(), tag);
		} else if (o instanceof Short) {
			write(((Short) o).shortValue(), tag);
		} else if (o instanceof Integer) {
			write(((Integer) o).intValue(), tag);
		} else if (o instanceof Long) {
			write(((Long) o).longValue(), tag);
		} else if (o instanceof Float) {
			write(((Float) o).floatValue(), tag);
		} else if (o instanceof Double) {
			write(((Double) o).doubleValue(), tag);
		} else if (o instanceof String) {
			write((String) o, tag);
		} else if (o instanceof byte[]) {
			write((byte[]) o, tag);
		} else if (o instanceof Map) {
			write((Map<?, ?>) o, tag);
		} else if (o instanceof Collection) {
			write((Collection<?>) o, tag);
		} else if (o instanceof JceStruct) {
			write((JceStruct) o, tag);
		} else {
			// Arrays other than byte[] (int[], Object[] and the like) end here in this stub, while
			// the library's JceOutputStream writes them as lists.
			throw new IllegalArgumentException("JCE can't write " + (o == null ? "null" : o.getClass().getName()));
		}
	}
}
