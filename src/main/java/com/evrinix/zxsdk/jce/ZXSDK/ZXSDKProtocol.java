/*
 * Serializes and parses the request and response packets of a length-prefixed binary RPC protocol,
 * writing every integer in big-endian (network) order through ByteBuffer. Each Encode/Decode takes
 * a byte array, the bytes still available and a start offset, checks space before each field, and
 * returns the bytes it wrote or consumed so the caller can advance its offset; a shortage raises
 * ZXSDKProtocol_Invalid. packc (client request) and packs (server response) first write a fixed
 * header. Only when shCmd equals command.callRpcFun do they add a body made of a CmdInfo plus one
 * 4-byte-prefixed string. Encode of either packet finally overwrites the array's first four bytes
 * with the byte count it produced, so the length field the caller set is replaced.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ZXSDKProtocol {
	/**
	 * Command codes matched against shCmd; 1 is the only code that selects a body, in both packet
	 * types.
	 */
	public static interface command {
		static final int callRpcFun = 1;
	}
	/**
	 * Result of a string decode: s is the text and len is the total bytes consumed, including the
	 * length prefix or terminator, so callers add len to their offset. Encoders reuse it only to
	 * hold a byte count.
	 */
	public static class String_pair {
		public int len;
		public String s;
	}
	/**
	 * Copies every byte of src into dest starting at offset with no bounds check of its own, so a
	 * dest shorter than offset plus src.length raises ArrayIndexOutOfBoundsException partway
	 * through, after some bytes are already written.
	 */
	public static void memcpy(byte[] dest, byte[] src, int offset) {
		for (int i = 0; i < src.length; ++i) {
			dest[offset + i] = src[i];
		}
	}
	/**
	 * Encodes as UTF-8, so the byte count used in length prefixes can exceed the character count,
	 * for example 2 bytes for "é". A null s throws NullPointerException, so every string field
	 * must be set before Encode.
	 */
	public static byte[] getBytes(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		return bytes;
	}
	/**
	 * Decodes length bytes from offset as UTF-8; the String constructor replaces malformed
	 * sequences rather than rejecting them.
	 */
	public static String newS(byte[] bytes, int offset, int length) {
		String s;
		try {
			s = new String(bytes, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = new String(bytes, offset, length);
		}
		return s;
	}
	// Writes the string bytes followed by a single length byte.
	public static int encode_str(byte[] buffer, String src, int leftsize, int offset) {
		int buffersize = 0;
		byte[] b = getBytes(src);
		// The space check counts the string bytes plus the one trailing length byte, so "abc"
		// needs 4.
		if (b.length + 1 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:encode_str fail: buffersize is too short");
		memcpy(buffer, b, offset);
		buffersize += b.length;
		leftsize -= b.length;
		buffer[offset + buffersize] = (byte) b.length;
		buffersize += 1;
		leftsize -= 1;
		return buffersize;
	}
	/**
	 * Writes a one-byte length prefix, then the UTF-8 bytes, and returns 1 plus the byte count;
	 * "abc" becomes 03 'a' 'b' 'c' and returns 4. decode_str1 reads this layout back.
	 */
	public static int encode_str1(byte[] buffer, String src, int leftsize, int offset) {
		int buffersize = 0;
		byte[] b = getBytes(src);
		if (b.length + 1 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:encode_str1 fail: buffersize is too short");
		// The prefix is one unsigned byte, so 255 bytes is the longest string; because this runs
		// after the space check, a too-long string in a short buffer reports the buffer error.
		if (b.length > 255) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:encode_str1 fail: string is too long");
		buffer[offset + buffersize] = (byte) b.length;
		buffersize += 1;
		memcpy(buffer, b, offset + 1);
		buffersize += b.length;
		leftsize -= 1;
		leftsize -= b.length;
		return buffersize;
	}
	/**
	 * Same layout as encode_str1 but with a 2-byte big-endian length prefix; returns 2 plus the
	 * byte count, so "hi" becomes 00 02 'h' 'i' and returns 4.
	 */
	public static int encode_str2(byte[] buffer, String src, int leftsize, int offset) {
		int buffersize = 0;
		byte[] b = getBytes(src);
		if (b.length + 2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:encode_str2 fail: buffersize is too short");
		h2n_16(buffer, (short) b.length, offset + buffersize);
		buffersize += 2;
		memcpy(buffer, b, offset + 2);
		buffersize += b.length;
		leftsize -= 2;
		leftsize -= b.length;
		return buffersize;
	}
	/**
	 * Same layout with a 4-byte big-endian prefix; this form carries sOption, sInputParam and
	 * sOutParam. An empty string writes just 00 00 00 00 and returns 4.
	 */
	public static int encode_str4(byte[] buffer, String src, int leftsize, int offset) {
		int buffersize = 0;
		byte[] b = getBytes(src);
		if (b.length + 4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:encode_str4 fail: buffersize is too short");
		h2n_32(buffer, b.length, offset + buffersize);
		buffersize += 4;
		memcpy(buffer, b, offset + 4);
		buffersize += b.length;
		leftsize -= 4;
		leftsize -= b.length;
		return buffersize;
	}
	// Reads a zero-terminated string; the returned length includes the terminator.
	public static String_pair decode_str(byte[] buffer, int leftsize, int offset) {
		int buffersize = 0;
		String_pair s = new String_pair();
		// Starting at leftsize means that when no zero byte is found, the check below fails and
		// the call throws instead of reading past the region; the terminator itself must also fall
		// inside leftsize.
		s.len = leftsize;
		for (int i = 0; i < leftsize; ++i) {
			if (buffer[offset + i] == 0) {
				s.len = i;
				break;
			}
		}
		if (s.len + 1 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:decode_str fail: buffersize is too short");
		s.s = newS(buffer, offset + buffersize, s.len);
		leftsize -= s.len;
		buffersize += s.len;
		// Counts the terminator in the consumed total, so 'a' 'b' 00 gives s "ab" and len 3.
		s.len += 1;
		leftsize -= 1;
		buffersize += 1;
		return s;
	}
	/**
	 * Reads the layout encode_str1 writes: one unsigned length byte, then that many UTF-8 bytes.
	 */
	public static String_pair decode_str1(byte[] buffer, int leftsize, int offset) {
		int buffersize = 0;
		String_pair s = new String_pair();
		// Masking with 0xFF turns the signed byte into 0..255, so a prefix byte of 0xC8 means 200
		// rather than -56.
		s.len = buffer[offset] & 0xFF;
		buffersize += 1;
		// leftsize - 1 is the room left after the prefix byte; the prefix byte itself is read
		// before any check, so leftsize must be at least 1.
		if (s.len > leftsize - 1) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:decode_str1 fail: buffersize is too short");
		s.s = newS(buffer, offset + 1, s.len);
		leftsize -= 1;
		leftsize -= s.len;
		buffersize += s.len;
		// Adds the prefix byte so len is the total consumed; 03 'a' 'b' 'c' gives len 4.
		s.len += 1;
		return s;
	}
	/**
	 * Reads the encode_str2 layout and returns len as 2 plus the string byte count.
	 */
	public static String_pair decode_str2(byte[] buffer, int leftsize, int offset) {
		int buffersize = 0;
		String_pair s = new String_pair();
		s.len = n2h_16(buffer, offset);
		buffersize += 2;
		if (s.len > leftsize - 2) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:decode_str2 fail: buffersize is too short");
		s.s = newS(buffer, offset + 2, s.len);
		leftsize -= 2;
		leftsize -= s.len;
		buffersize += s.len;
		s.len += 2;
		return s;
	}
	/**
	 * Reads the encode_str4 layout; 00 00 00 02 'h' 'i' gives s "hi" and len 6. The length check
	 * compares against the room left after the 4 prefix bytes.
	 */
	public static String_pair decode_str4(byte[] buffer, int leftsize, int offset) {
		int buffersize = 0;
		String_pair s = new String_pair();
		s.len = n2h_32(buffer, offset);
		buffersize += 4;
		if (s.len > leftsize - 4) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:decode_str4 fail: buffersize is too short");
		s.s = newS(buffer, offset + 4, s.len);
		leftsize -= 4;
		leftsize -= s.len;
		buffersize += s.len;
		s.len += 4;
		return s;
	}
	/**
	 * ByteBuffer defaults to big-endian, so the most significant byte lands first: 258 is written
	 * as 00 00 01 02 at dest[offset..offset+3].
	 */
	public static void h2n_32(byte[] dest, int i, int offset) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(i);
		byte[] b = bb.array();
		dest[offset] = b[0];
		dest[offset + 1] = b[1];
		dest[offset + 2] = b[2];
		dest[offset + 3] = b[3];
	}
	/**
	 * Big-endian 2-byte write, so 258 becomes 01 02.
	 */
	public static void h2n_16(byte[] dest, short i, int offset) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.putShort(i);
		byte[] b = bb.array();
		dest[offset] = b[0];
		dest[offset + 1] = b[1];
	}
	/**
	 * wrap sets the position to offset, so getInt reads the 4 big-endian bytes starting there; a
	 * range running past the array end makes wrap throw IndexOutOfBoundsException.
	 */
	public static int n2h_32(byte[] src, int offset) {
		ByteBuffer bb = ByteBuffer.wrap(src, offset, 4);
		return bb.getInt();
	}
	/**
	 * Returns a signed value, so bytes FF FF read as -1; decode_str2 uses it for its length
	 * prefix.
	 */
	public static short n2h_16(byte[] src, int offset) {
		ByteBuffer bb = ByteBuffer.wrap(src, offset, 2);
		return bb.getShort();
	}
	/**
	 * Command header at the start of each RPC body. Only iSvrCmd goes on the wire, as 4 big-endian
	 * bytes, so Encode and Decode return 4 whenever they succeed.
	 */
	public static class CmdInfo {
		public int iSvrCmd;
		private String_pair spair = new String_pair();
		private int arraysize;
		public int Encode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:CmdInfo Encode fail: buffer is too short");
			h2n_32(buffer, iSvrCmd, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			return buffersize;
		}
		public int Decode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:CmdInfo Decode fail: buffer is too short");
			iSvrCmd = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			return buffersize;
		}
	}
	/**
	 * Request body: a CmdInfo, then sInputParam with a 4-byte length prefix; for sInputParam "hi",
	 * Encode writes 4 + 4 + 2 = 10 bytes.
	 */
	public static class callRpcFunCS {
		public CmdInfo stCmdInfo = new CmdInfo();
		public String sInputParam;
		private String_pair spair = new String_pair();
		private int arraysize;
		public int Encode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			arraysize = stCmdInfo.Encode(buffer, leftsize, offset + buffersize);
			buffersize += arraysize;
			leftsize -= arraysize;
			spair.len = encode_str4(buffer, sInputParam, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			return buffersize;
		}
		public int Decode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			// spair serves here as a scratch counter and is then replaced by the pair decode_str4
			// returns.
			spair.len = stCmdInfo.Decode(buffer, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			spair = decode_str4(buffer, leftsize, offset + buffersize);
			sInputParam = spair.s;
			buffersize += spair.len;
			leftsize -= spair.len;
			return buffersize;
		}
	}
	/**
	 * Response body with the same layout as callRpcFunCS but sOutParam as the string; the two
	 * bodies are told apart only by which packet holds them.
	 */
	public static class callRpcFunSC {
		public CmdInfo stCmdInfo = new CmdInfo();
		public String sOutParam;
		private String_pair spair = new String_pair();
		private int arraysize;
		public int Encode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			arraysize = stCmdInfo.Encode(buffer, leftsize, offset + buffersize);
			buffersize += arraysize;
			leftsize -= arraysize;
			spair.len = encode_str4(buffer, sOutParam, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			return buffersize;
		}
		public int Decode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			spair.len = stCmdInfo.Decode(buffer, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			spair = decode_str4(buffer, leftsize, offset + buffersize);
			sOutParam = spair.s;
			buffersize += spair.len;
			leftsize -= spair.len;
			return buffersize;
		}
	}
	/**
	 * Client request: a 17-byte fixed prefix (length 4, version 2, flag 1, command 2, app id 4),
	 * two 1-byte-prefixed strings, three 4-byte integers, a 4-byte-prefixed option string, then
	 * the body.
	 */
	public static class packc {
		public int shMsgLen;
		public short shVersion;
		public byte cFlag;
		public short shCmd;
		public int shAppId;
		public String sSignature;
		public String sDeviceId;
		public int iTimeStamp;
		public int iMsgSeq;
		public int iOptionLen;
		public String sOption;
		public callRpcFunCS cscallRpcFun = new callRpcFunCS();
		private String_pair spair = new String_pair();
		private int arraysize;
		/**
		 * Worked size: signature "ab", device id "xyz", an empty option and command 1 with
		 * sInputParam "hi" give 17 + 3 + 4 + 12 + 4 + 10 = 50 bytes, and 50 is what ends up in the
		 * array's first four bytes.
		 */
		public int Encode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			h2n_32(buffer, shMsgLen, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			h2n_16(buffer, shVersion, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			if (1 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			buffer[offset + buffersize] = cFlag;
			buffersize += 1;
			leftsize -= 1;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			h2n_16(buffer, shCmd, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			h2n_32(buffer, shAppId, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			// Signature and device id must each encode to at most 255 UTF-8 bytes, the limit of
			// encode_str1.
			spair.len = encode_str1(buffer, sSignature, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			spair.len = encode_str1(buffer, sDeviceId, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			h2n_32(buffer, iTimeStamp, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			h2n_32(buffer, iMsgSeq, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Encode fail: buffer is too short");
			// iOptionLen goes out as given and is not derived from sOption, whose own prefix
			// carries its byte count; Decode likewise reads the two independently.
			h2n_32(buffer, iOptionLen, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			spair.len = encode_str4(buffer, sOption, leftsize, offset + buffersize);
			buffersize += spair.len;
			leftsize -= spair.len;
			// Any shCmd other than command.callRpcFun ends the packet after the option string, and
			// cscallRpcFun is not written.
			switch (shCmd) {
			case command.callRpcFun:
				spair.len = cscallRpcFun.Encode(buffer, leftsize, offset + buffersize);
				buffersize += spair.len;
				leftsize -= spair.len;
				break;
			}
			// Patch the total length into the start of the buffer.
			h2n_32(buffer, buffersize, 0);
			return buffersize;
		}
		/**
		 * Reads fields in the same order Encode writes them; only leftsize bounds the read, and
		 * shMsgLen is simply stored.
		 */
		public int Decode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			shMsgLen = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			shVersion = n2h_16(buffer, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			if (1 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			cFlag = buffer[offset + buffersize];
			buffersize += 1;
			leftsize -= 1;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			shCmd = n2h_16(buffer, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			shAppId = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			spair = decode_str1(buffer, leftsize, offset + buffersize);
			sSignature = spair.s;
			buffersize += spair.len;
			leftsize -= spair.len;
			spair = decode_str1(buffer, leftsize, offset + buffersize);
			sDeviceId = spair.s;
			buffersize += spair.len;
			leftsize -= spair.len;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			iTimeStamp = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			iMsgSeq = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packc Decode fail: buffer is too short");
			iOptionLen = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			spair = decode_str4(buffer, leftsize, offset + buffersize);
			sOption = spair.s;
			buffersize += spair.len;
			leftsize -= spair.len;
			// The body is decoded only when the decoded shCmd is 1; for any other command the
			// returned count stops after the option string and cscallRpcFun keeps its previous
			// values.
			switch (shCmd) {
			case command.callRpcFun:
				arraysize = cscallRpcFun.Decode(buffer, leftsize, offset + buffersize);
				buffersize += arraysize;
				leftsize -= arraysize;
				break;
			}
			return buffersize;
		}
	}
	/**
	 * Server response: a 12-byte fixed header (length 4, command 2, sequence 4, result id 2),
	 * followed by the body when shCmd is command.callRpcFun; with sOutParam "ok" the total is 12 +
	 * 10 = 22.
	 */
	public static class packs {
		public int shRespLen;
		public short shCmd;
		public int iMsgSeq;
		public short shResultId;
		public callRpcFunSC sccallRpcFun = new callRpcFunSC();
		private String_pair spair = new String_pair();
		private int arraysize;
		public int Encode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Encode fail: buffer is too short");
			h2n_32(buffer, shRespLen, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Encode fail: buffer is too short");
			h2n_16(buffer, shCmd, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Encode fail: buffer is too short");
			h2n_32(buffer, iMsgSeq, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Encode fail: buffer is too short");
			h2n_16(buffer, shResultId, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			// As in packc, other commands produce only the 12-byte header.
			switch (shCmd) {
			case command.callRpcFun:
				spair.len = sccallRpcFun.Encode(buffer, leftsize, offset + buffersize);
				buffersize += spair.len;
				leftsize -= spair.len;
				break;
			}
			// Patch the total length into the start of the buffer.
			h2n_32(buffer, buffersize, 0);
			return buffersize;
		}
		/**
		 * Decodes the 12-byte header, then the body when shCmd is 1; shRespLen is only stored.
		 */
		public int Decode(byte[] buffer, int leftsize, int offset) {
			int buffersize = 0;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Decode fail: buffer is too short");
			shRespLen = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Decode fail: buffer is too short");
			shCmd = n2h_16(buffer, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			if (4 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Decode fail: buffer is too short");
			iMsgSeq = n2h_32(buffer, offset + buffersize);
			buffersize += 4;
			leftsize -= 4;
			if (2 > leftsize) throw new ZXSDKProtocol_Invalid("ZXSDKProtocol:packs Decode fail: buffer is too short");
			shResultId = n2h_16(buffer, offset + buffersize);
			buffersize += 2;
			leftsize -= 2;
			switch (shCmd) {
			case command.callRpcFun:
				arraysize = sccallRpcFun.Decode(buffer, leftsize, offset + buffersize);
				buffersize += arraysize;
				leftsize -= arraysize;
				break;
			}
			return buffersize;
		}
	}
	/**
	 * Unchecked, so every length check can throw out through Encode and Decode without
	 * declarations; callers that must reject a bad packet have to catch it.
	 */
	public static class ZXSDKProtocol_Invalid extends RuntimeException {
		public ZXSDKProtocol_Invalid() { super(); }
		public ZXSDKProtocol_Invalid(String s) { super(s); }
	}
	/**
	 * Both objects are created once per instance and reused, so each Decode leaves the previous
	 * packet's fields in place until they are overwritten.
	 */
	public packc client = new packc();
	public packs server = new packs();
};
