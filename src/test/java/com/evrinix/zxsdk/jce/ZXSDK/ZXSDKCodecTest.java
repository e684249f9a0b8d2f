/*
 * Tests both layers of the gate's encoding. Plain JCE structs must read back equal after being
 * written, and the login reply must match a fixed byte layout. Missing required tags must fail,
 * and tags the reader does not know must be skipped. The ZXSDKProtocol client packet must decode
 * its header fields and a Base64-wrapped JCE payload back to what was encoded. hex() builds the
 * expected bytes from spaced hex text.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The SDK gate's two layers: JCE structs, and the ZXSDKProtocol packet that carries them. */
public class ZXSDKCodecTest {

	/**
	 * Spaces are stripped, then each pair of digits becomes one byte: "0a ff" gives {10, -1},
	 * since 255 wraps when cast to byte. With an odd digit count, the last digit is dropped
	 * because the length is halved with integer division.
	 */
	private static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	@Test
	public void loginReplyStructReadsBackWhatWasWritten() {
		Map<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("token", "T");
		loginData.put("username", "alice");
		loginData.put("openid", "O");
		// An empty value checks that zero-length strings survive the round trip.
		loginData.put("phone", "");
		// The nested struct's second value comes back as iBalance, as the assertion below checks.
		TLoginParamOut out = new TLoginParamOut(loginData, new ArrayList<String>(), new TLoginDataOut(0, 100));

		JceOutputStream os = new JceOutputStream();
		out.writeTo(os);
		byte[] bytes = os.toByteArray();
		// the bytes of the gate's login reply (map of 4, empty list, struct {0, 100})
		assertArrayEquals(hex("08 00 04 06 05 746f6b656e 16 01 54 06 08 757365726e616d65 16 05 616c696365"
				+ " 06 06 6f70656e6964 16 01 4f 06 05 70686f6e65 16 00 19 0c 2a 0c 10 64 0b"), bytes);

		// The read starts from a default-constructed struct, so the comparison with the written
		// struct depends only on what readFrom fills in.
		TLoginParamOut in = new TLoginParamOut();
		in.readFrom(new JceInputStream(bytes));
		assertEquals(out, in);
		assertEquals(100, in.stLoginDataOut.iBalance);

		// a pay-history list of structs, with a string past 255 bytes and a negative amount
		ArrayList<TPayHistory> history = new ArrayList<TPayHistory>();
		// The long string is 300 NUL characters turned into 'x', and the Chinese text adds
		// multi-byte characters.
		history.add(new TPayHistory(-70000, "订单1", new String(new char[300]).replace('\0', 'x'), "2015-01-02"));
		// An all-empty element checks that zero and empty values are written and read back as
		// well.
		history.add(new TPayHistory(0, "", "", ""));
		TQueryPayHistoryParamOut payOut = new TQueryPayHistoryParamOut(history);
		TQueryPayHistoryParamOut payIn = new TQueryPayHistoryParamOut();
		payIn.readFrom(new JceInputStream(payOut.toByteArray()));
		assertEquals(payOut, payIn);
	}

	/**
	 * An empty byte array has no tags at all, so the first required read has nothing to find.
	 */
	@Test(expected = JceDecodeException.class)
	public void missingRequiredTagFails() {
		// an empty out-param read as a login reply: its tags are required
		new TLoginParamOut().readFrom(new JceInputStream(new byte[0]));
	}

	@Test
	public void fieldsTheStructDoesNotKnowAreSkipped() {
		// a reply whose nested struct carries more fields than TLoginDataOut reads
		final JceStruct newerDataOut = new JceStruct() {
			public void writeTo(JceOutputStream os) {
				os.write(3, 0);
				os.write(250, 1);
				os.write(Collections.singletonMap("k", new ArrayList<Long>(Arrays.asList(1L << 40))), 7);
				os.write(new byte[] { 1, 2 }, 20);
			}

			public void readFrom(JceInputStream is) {
			}
		};
		JceOutputStream os = new JceOutputStream();
		os.write(Collections.singletonMap("openid", "O"), 0);
		os.write(Arrays.asList("role"), 1);
		os.write(newerDataOut, 2);
		// Tag 3 is past the three fields that the reply reads, so it is also an unknown trailing
		// field to skip.
		os.write("later", 3);

		TLoginParamOut in = new TLoginParamOut();
		in.readFrom(new JceInputStream(os.toByteArray()));
		assertEquals("O", in.loginData.get("openid"));
		assertEquals(Arrays.asList("role"), in.sRoleName);
		assertEquals(new TLoginDataOut(3, 250), in.stLoginDataOut);
	}

	@Test
	public void clientPacketDecodesToWhatWasEncoded() {
		TLoginParamIn login = new TLoginParamIn("alice", "secret12", 0);
		String input = Base64.getEncoder().encodeToString(login.toByteArray());
		// The expected Base64 pins the exact bytes of the login in-param.
		assertEquals("BgVhbGljZRYIc2VjcmV0MTIs", input);

		ZXSDKProtocol sent = new ZXSDKProtocol();
		// Whatever is set here, the decoded header reports 86, the length that Encode returned, so
		// the wire length comes from the encoder.
		sent.client.shMsgLen = 1;
		sent.client.shVersion = 1001;
		sent.client.cFlag = 1;
		sent.client.shCmd = ZXSDKProtocol.command.callRpcFun;
		sent.client.shAppId = 5;
		sent.client.sSignature = "";
		sent.client.sDeviceId = "awifi12:34:56:78:9a:bc";
		sent.client.iTimeStamp = 1700000000;
		sent.client.iMsgSeq = 1;
		// The option length matches the one-character option string.
		sent.client.iOptionLen = 1;
		sent.client.sOption = "1";
		sent.client.cscallRpcFun.stCmdInfo.iSvrCmd = EN_CMD.CMD_DO_LOGIN.value();
		sent.client.cscallRpcFun.sInputParam = input;
		byte[] buffer = new byte[10240];
		// Encode returns the number of bytes written. The 10240-byte buffer is far larger than
		// needed, and Decode must consume the same 86.
		assertEquals(86, sent.client.Encode(buffer, buffer.length, 0));

		ZXSDKProtocol got = new ZXSDKProtocol();
		assertEquals(86, got.client.Decode(buffer, buffer.length, 0));
		assertEquals(86, got.client.shMsgLen);
		assertEquals(1001, got.client.shVersion);
		assertEquals(1, got.client.cFlag);
		assertEquals(1, got.client.shCmd);
		assertEquals(5, got.client.shAppId);
		assertEquals("", got.client.sSignature);
		assertEquals("awifi12:34:56:78:9a:bc", got.client.sDeviceId);
		assertEquals(1700000000, got.client.iTimeStamp);
		assertEquals(1, got.client.iMsgSeq);
		assertEquals("1", got.client.sOption);
		// The login command's enum value decodes as 1, the same number as shCmd for callRpcFun.
		assertEquals(1, got.client.cscallRpcFun.stCmdInfo.iSvrCmd);
		TLoginParamIn in = new TLoginParamIn();
		// The payload is recovered by undoing both layers in reverse: Base64 first, then the JCE
		// read.
		in.readFrom(new JceInputStream(Base64.getDecoder().decode(got.client.cscallRpcFun.sInputParam)));
		assertEquals(login, in);
	}
}
