package com.pelmevex.appstore.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.Charset;
import java.util.Base64;

import org.junit.Test;

/** Base64Coder against the protocol: the SDK gate's framing and the order server's orderinfo. */
public class Base64CoderTest {

	private static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	@Test
	public void protocolExamplesEncodeAndDecode() {
		// Minimal SDK reply packet (protocol 5.3).
		byte[] packet = hex("00 00 00 14 00 01 00 00 00 01 00 00 00 00 00 01 00 00 00 00");
		assertEquals("AAAAFAABAAAAAQAAAAAAAQAAAAA=", String.copyValueOf(Base64Coder.encode(packet)));
		assertArrayEquals(packet, Base64Coder.decode("AAAAFAABAAAAAQAAAAAAAQAAAAA="));
		// TLoginParamIn{alice, secret12, 0} as sInputParam (protocol 5.2).
		byte[] jce = hex("06 05 616c696365 16 08 7365637265743132 2c");
		assertEquals("BgVhbGljZRYIc2VjcmV0MTIs", String.copyValueOf(Base64Coder.encode(jce)));
		assertArrayEquals(jce, Base64Coder.decode("BgVhbGljZRYIc2VjcmV0MTIs"));
		assertArrayEquals(new byte[0], Base64Coder.decode(""));
	}

	@Test
	public void requestBufferIsOneLineAndStringsAreUtf8() {
		// The whole 10 KiB SDK buffer goes out as one line of 13 656 characters.
		String body = String.copyValueOf(Base64Coder.encode(new byte[10240]));
		assertEquals(13656, body.length());
		assertEquals(-1, body.indexOf('\n'));
		// orderinfo: Base64 of the UTF-8 JSON, as any standard decoder reads it.
		String json = "{\"amount\":\"10\",\"cardname\":\"中国移动\",\"type\":\"4\"}";
		String encoded = Base64Coder.encodeString(json);
		assertEquals(json, new String(Base64.getDecoder().decode(encoded), Charset.forName("UTF-8")));
		assertEquals(json, Base64Coder.decodeString(encoded));
	}

	@Test
	public void decodeRejectsWhatIsNotStrictBase64() {
		for (String bad : new String[] { "AAAAFAABAAAAAQAAAAAAAQAAAAA=\n", "AAA", "AA=A", "A===", "AA AA==", "AA-_" }) {
			try {
				Base64Coder.decode(bad);
				fail("decoded " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
