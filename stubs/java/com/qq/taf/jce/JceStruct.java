// Stand-in for the TAF JCE runtime (com.qq.taf.jce), which no registry serves: written for the
// ZXSDK structs (com.evrinix.zxsdk.jce.ZXSDK) and data/ProtocalData, with just what they call.
package com.qq.taf.jce;

/**
 * Base of every JCE struct. A struct writes its fields as tagged values (writeTo) and reads them
 * back by tag (readFrom); toByteArray holds its fields at the top level, with no begin/end marker.
 */
public abstract class JceStruct implements Cloneable {

	// Wire types. Each value starts with a head: one byte (tag << 4 | type), or, for a tag of 15
	// or more, the byte 0xF0 | type followed by the tag in one byte. Integers are big-endian.
	static final int BYTE = 0;
	static final int SHORT = 1;
	static final int INT = 2;
	static final int LONG = 3;
	static final int FLOAT = 4;
	static final int DOUBLE = 5;
	/** String of at most 255 bytes: 1-byte length, then the bytes. */
	static final int STRING1 = 6;
	/** Longer string: 4-byte length, then the bytes. */
	static final int STRING4 = 7;
	/** Map: its size as an int at tag 0, then per entry the key at tag 0 and the value at tag 1. */
	static final int MAP = 8;
	/** List: its size as an int at tag 0, then each element at tag 0. */
	static final int LIST = 9;
	/** Nested struct: its fields follow, up to a STRUCT_END head with tag 0. */
	static final int STRUCT_BEGIN = 10;
	static final int STRUCT_END = 11;
	/** An integer (or boolean, float, double) equal to 0, with no payload. */
	static final int ZERO = 12;
	/** Byte array: a BYTE head with tag 0, its length as an int at tag 0, then the raw bytes. */
	static final int SIMPLE_LIST = 13;

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);

	public void display(StringBuilder sb, int level) {
	}

	public byte[] toByteArray() {
		JceOutputStream os = new JceOutputStream();
		writeTo(os);
		return os.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		display(sb, 0);
		return sb.toString();
	}
}
