// Stand-in for the TAF JCE runtime (com.qq.taf.jce), which no registry serves: written for the
// ZXSDK structs (com.evrinix.zxsdk.jce.ZXSDK), with just what they call.
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

/**
 * Appends a struct's fields as readable text, one "name: value" line each, indented by a tab per
 * level; maps, lists and nested structs list their contents one level deeper.
 */
public class JceDisplayer {

	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	private void line(int indent, String name, Object value) {
		for (int i = 0; i < indent; i++) {
			sb.append('\t');
		}
		if (name != null) {
			sb.append(name).append(": ");
		}
		sb.append(value).append('\n');
	}

	public JceDisplayer display(boolean b, String name) {
		line(level, name, b ? "T" : "F");
		return this;
	}

	public JceDisplayer display(int i, String name) {
		line(level, name, i);
		return this;
	}

	public JceDisplayer display(long l, String name) {
		line(level, name, l);
		return this;
	}

	public JceDisplayer display(String s, String name) {
		line(level, name, s);
		return this;
	}

	public <K, V> JceDisplayer display(Map<K, V> m, String name) {
		if (m == null) {
			line(level, name, "null");
			return this;
		}
		line(level, name, m.size() + " entries");
		for (Map.Entry<K, V> e : m.entrySet()) {
			item(e.getKey(), "key");
			item(e.getValue(), "value");
		}
		return this;
	}

	public <T> JceDisplayer display(Collection<T> c, String name) {
		if (c == null) {
			line(level, name, "null");
			return this;
		}
		line(level, name, c.size() + " items");
		for (T t : c) {
			item(t, null);
		}
		return this;
	}

	public JceDisplayer display(JceStruct s, String name) {
		if (s == null) {
			line(level, name, "null");
			return this;
		}
		line(level, name, "{");
		s.display(sb, level + 1);
		line(level, null, "}");
		return this;
	}

	// a map entry's part or a list element, one level deeper
	private void item(Object o, String name) {
		JceDisplayer inner = new JceDisplayer(sb, level + 1);
		if (o instanceof JceStruct) {
			inner.display((JceStruct) o, name);
		} else if (o instanceof Map) {
			inner.display((Map<?, ?>) o, name);
		} else if (o instanceof Collection) {
			inner.display((Collection<?>) o, name);
		} else {
			inner.line(level + 1, name, o);
		}
	}
}
