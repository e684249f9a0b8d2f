// Stand-in servers for the app (stubs/server): the SDK gate (user centre) the ZXSDK packets go to.
package standin;

import com.evrinix.zxsdk.jce.ZXSDK.TChangePassWordParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginDataOut;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamOut;
import com.evrinix.zxsdk.jce.ZXSDK.TPayHistory;
import com.evrinix.zxsdk.jce.ZXSDK.TPhoneBindVerifyParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryBalanceParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryBalanceParamOut;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryPayHistoryParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryPayHistoryParamOut;
import com.evrinix.zxsdk.jce.ZXSDK.TRegistryParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TRetrievePassWordParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TSendPhoneBindMsgParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TSendPhoneModMsgParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TUserModPhoneParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.ZXSDKProtocol;
import com.alibaba.fastjson.JSONObject;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import standin.Store.Account;

/**
 * The SDK gate (https://HOST/zxsdkgate/GateServer?cmd=N&appid=5): the body is the Base64 of a
 * ZXSDKProtocol client packet (zero padded to 10 KiB) whose sInputParam is the Base64 of a JCE
 * struct; the answer is the Base64 of a server packet that echoes iMsgSeq and iSvrCmd, carries an
 * EN_RET code in shResultId and, for commands 1, 2, 6 and 12, the Base64 of a JCE struct.
 */
final class Gate {

	// EN_RET codes the client shows
	static final int OK = 0, INVALID = -3, DUPLICATE = 5, PASSWORD = 6,
			SESSION_EXPIRED = 7, SESSION_INVALID = 8, NAME_RULE = 11, CODE_WRONG = 14, PHONE_INCONSISTENT = 16,
			NO_ACCOUNT = 17, PHONE_TAKEN = 23, PHONE_NOT_BOUND = 24, HAS_PHONE = 25, BAD_PASSWORD = 26;

	/** A verified code may be used for this long (seconds) by register or retrieve password. */
	static final long VERIFIED_SECONDS = 900;

	/**
	 * Every command runs while holding this store's monitor (see handle), so the account, SMS and
	 * verification records change one command at a time.
	 */
	private final Store s;

	Gate(Store store) {
		this.s = store;
	}

	/**
	 * Thrown by any check to end a command early. The code becomes shResultId, and the message
	 * only goes to the log, never to the client.
	 */
	private static final class Reply extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Reply(int code, String why) {
			super(why);
			this.code = code;
		}
	}

	/**
	 * A body that can't be decoded gets a plain-text 400 rather than a packet. Every decoded
	 * packet is answered with 200 and a server packet, even when the command failed.
	 */
	void handle(HttpExchange ex) throws IOException {
		ZXSDKProtocol in = new ZXSDKProtocol();
		try {
			byte[] packet = Http.base64(Http.body(ex));
			in.client.Decode(packet, packet.length, 0);
		} catch (RuntimeException e) {
			Http.text(ex, 400, "not a ZXSDKProtocol packet: " + e);
			return;
		}
		int cmd = in.client.cscallRpcFun.stCmdInfo.iSvrCmd;
		int code;
		JceStruct out = null;
		try {
			byte[] param;
			try {
				// A missing sInputParam is read as an empty buffer, so any struct with a required
				// field then fails with INVALID.
				param = Http.base64(in.client.cscallRpcFun.sInputParam == null ? "" : in.client.cscallRpcFun.sInputParam);
			} catch (IllegalArgumentException e) {
				throw new Reply(INVALID, "sInputParam is not Base64");
			}
			synchronized (s) {
				out = run(cmd, param, in.client.sSignature);
			}
			// Only reached when run returns, so every check in the command has passed.
			code = OK;
		} catch (Reply r) {
			code = r.code;
			Http.log("gate cmd " + cmd + ": " + code + " (" + r.getMessage() + ")");
		} catch (RuntimeException e) {
			// a struct that lacks a required field
			code = INVALID;
			Http.log("gate cmd " + cmd + ": bad input (" + e + ")");
		}
		ZXSDKProtocol reply = new ZXSDKProtocol();
		reply.server.shCmd = ZXSDKProtocol.command.callRpcFun;
		reply.server.iMsgSeq = in.client.iMsgSeq;
		reply.server.shResultId = (short) code;
		reply.server.sccallRpcFun.stCmdInfo.iSvrCmd = cmd;
		// Commands that return no struct, and failed ones, send an empty sOutParam.
		reply.server.sccallRpcFun.sOutParam = out == null ? "" : Base64.getEncoder().encodeToString(out.toByteArray());
		// Room for the packet's fixed fields plus the Base64 text. Only the first n bytes, the
		// count Encode returns, are sent, and the reply is not padded like the client packet.
		byte[] buf = new byte[64 + reply.server.sccallRpcFun.sOutParam.length()];
		int n = reply.server.Encode(buf, buf.length, 0);
		Http.text(ex, 200, Base64.getEncoder().encodeToString(Arrays.copyOf(buf, n)));
	}

	/**
	 * Fills the fresh struct passed in, so its field defaults apply to tags that are not required
	 * and are absent.
	 */
	private static <T extends JceStruct> T read(T struct, byte[] param) {
		struct.readFrom(new JceInputStream(param));
		return struct;
	}

	/**
	 * The packet's sSignature serves as the session token for commands 6, 8, 9, 10 and 12. Any
	 * other command number, including 3 and 7, gets INVALID.
	 */
	private JceStruct run(int cmd, byte[] param, String signature) {
		switch (cmd) {
		case 1:
			return login(read(new TLoginParamIn(), param));
		case 2:
			return register(read(new TRegistryParamIn(), param));
		case 4:
			sendBindCode(read(new TSendPhoneBindMsgParamIn(), param));
			return null;
		case 5:
			verify(read(new TPhoneBindVerifyParamIn(), param));
			return null;
		case 6: {
			// The session is checked before the balance is read, so a bad token never reveals the
			// balance.
			Account a = session(read(new TQueryBalanceParamIn(), param).sOpenId, signature);
			return new TQueryBalanceParamOut(a.balance);
		}
		case 8:
			sendModCode(read(new TSendPhoneModMsgParamIn(), param), signature);
			return null;
		case 9:
			modPhone(read(new TUserModPhoneParamIn(), param), signature);
			return null;
		case 10:
			changePassword(read(new TChangePassWordParamIn(), param), signature);
			return null;
		case 11:
			retrievePassword(read(new TRetrievePassWordParamIn(), param));
			return null;
		case 12: {
			Account a = session(read(new TQueryPayHistoryParamIn(), param).sOpenId, signature);
			ArrayList<TPayHistory> list = new ArrayList<>();
			for (JSONObject p : a.payHistory) {
				list.add(new TPayHistory(p.getIntValue("amount"), p.getString("orderId"), p.getString("product"),
						p.getString("time")));
			}
			return new TQueryPayHistoryParamOut(list);
		}
		default:
			throw new Reply(INVALID, "unknown command " + cmd);
		}
	}

	/**
	 * The whole string must be 11 digits starting with 1: "13812345678" passes, while
	 * "+8613812345678" and "1381234567" fail.
	 */
	static boolean phoneOk(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * Length is counted in chars, so 6 to 16 characters; only the space character is refused, so
	 * "abc 123" fails.
	 */
	static boolean passwordOk(String pwd) {
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 16 && !pwd.contains(" ");
	}

	/**
	 * Login and register both answer with this map, so a client sees the same fields either way.
	 * The phone value is "" when none is bound.
	 */
	private TLoginParamOut loginOut(Account a) {
		Map<String, String> data = new HashMap<>();
		data.put("token", a.token);
		data.put("username", a.username);
		data.put("openid", a.openid);
		data.put("phone", a.phone);
		return new TLoginParamOut(data, new ArrayList<>(), new TLoginDataOut(a.vip, a.balance));
	}

	/** The account of a logged-in command: 17 unknown openid, 8 no token, 7 another token. */
	private Account session(String openid, String signature) {
		// The account check comes first, so an unknown openid answers 17 even with no token. An
		// account whose platform is not 4 is treated as unknown.
		Account a = s.byOpenid(openid);
		if (a == null || a.platform != 4) {
			throw new Reply(NO_ACCOUNT, "unknown openid " + openid);
		}
		if (signature == null || signature.isEmpty()) {
			throw new Reply(SESSION_INVALID, "no token");
		}
		if (!signature.equals(a.token)) {
			throw new Reply(SESSION_EXPIRED, "token of " + a.username + " does not match");
		}
		return a;
	}

	private TLoginParamOut login(TLoginParamIn in) {
		// Only the id is trimmed. The password must match exactly, and a null pwd fails as a wrong
		// password.
		Account a = s.byLoginId(in.uid == null ? "" : in.uid.trim());
		if (a == null) {
			throw new Reply(NO_ACCOUNT, "no account " + in.uid);
		}
		if (!a.password.equals(in.pwd)) {
			throw new Reply(PASSWORD, "wrong password for " + a.username);
		}
		Http.log("login " + a.username);
		return loginOut(a);
	}

	/** iAccountType 1 user name, 2 phone (which must have been verified with a code first). */
	private TLoginParamOut register(TRegistryParamIn in) {
		// The password checks run before the name checks. A taken name sent with a 5-character
		// password therefore answers 26, not 5.
		String uid = in.uid == null ? "" : in.uid.trim();
		if (!passwordOk(in.pwd)) {
			throw new Reply(BAD_PASSWORD, "password of 6 to 16 characters");
		}
		if (!in.pwd.equals(in.pwdconfirm)) {
			throw new Reply(PASSWORD, "passwords differ");
		}
		Account a;
		if (in.iAccountType == 1) {
			// A lowercase letter followed by 3 to 15 lowercase letters or digits, 4 to 16
			// characters in all: "user01" passes, "ab1" and "User01" fail.
			if (!uid.matches("[a-z][a-z0-9]{3,15}")) {
				throw new Reply(NAME_RULE, "bad user name " + uid);
			}
			if (s.byUsername(uid) != null) {
				throw new Reply(DUPLICATE, "user name taken: " + uid);
			}
			a = s.newAccount(uid);
		} else if (in.iAccountType == 2) {
			if (!phoneOk(uid)) {
				throw new Reply(INVALID, "bad phone " + uid);
			}
			if (s.byPhone(uid) != null) {
				throw new Reply(PHONE_TAKEN, "phone already used: " + uid);
			}
			long[] v = s.verified.get(uid);
			// The phone needs a verification made from a type 2 code within 900 seconds. One
			// verified at t=1000 can register up to t=1900; at t=1901 it is refused.
			if (v == null || v[0] != 2 || Store.now() - v[1] > VERIFIED_SECONDS) {
				throw new Reply(CODE_WRONG, "phone " + uid + " not verified for registration");
			}
			// Removed here, so one verification registers one account only.
			s.verified.remove(uid);
			a = s.newAccount("m" + uid);
			a.phone = uid;
		} else {
			// Any other account type answers 11, the same code as NAME_RULE.
			throw new Reply(11, "account type " + in.iAccountType);
		}
		a.password = in.pwd;
		// Phone accounts get a masked nick: "13812345678" gives "138" + "****" + "5678".
		a.nick = in.iAccountType == 1 ? uid : uid.substring(0, 3) + "****" + uid.substring(7);
		Http.log("registered " + a.username + (a.phone.isEmpty() ? "" : " (phone " + a.phone + ")"));
		return loginOut(a);
	}

	/** iModType 2 registration (phone must be free), 3 retrieve password (phone must be bound). */
	private void sendBindCode(TSendPhoneBindMsgParamIn in) {
		if (!phoneOk(in.sPhoneNum)) {
			throw new Reply(INVALID, "bad phone " + in.sPhoneNum);
		}
		Account owner = s.byPhone(in.sPhoneNum);
		// Type 3 needs a phone that is already bound, type 2 one that is free, and any other type,
		// 0 included, is refused before a code is sent.
		if (in.iModType == 3) {
			if (owner == null) {
				throw new Reply(PHONE_NOT_BOUND, "no account has phone " + in.sPhoneNum);
			}
		} else if (in.iModType == 2) {
			if (owner != null) {
				throw new Reply(PHONE_TAKEN, "phone already used: " + in.sPhoneNum);
			}
		} else {
			throw new Reply(INVALID, "iModType " + in.iModType);
		}
		// A nonzero result from sendSms is passed straight back as the reply code.
		int r = s.sendSms(in.sPhoneNum, in.iModType, in.iModType == 2 ? "register" : "retrieve password");
		if (r != 0) {
			throw new Reply(r, "code sent less than a minute ago");
		}
	}

	/** Checks the code last sent to the phone; the registration screen sends iModType 0 here. */
	private void verify(TPhoneBindVerifyParamIn in) {
		// Read before checkSms so that the type of the code just checked can be stored with the
		// time of the check. register then asks for type 2 and retrievePassword for type 3.
		Store.Sms sent = s.sms.get(in.sPhoneNum);
		int r = s.checkSms(in.sPhoneNum, in.iCode);
		if (r != 0) {
			throw new Reply(r, "code check for " + in.sPhoneNum);
		}
		s.verified.put(in.sPhoneNum, new long[] { sent.type, Store.now() });
	}

	/** iModType 0 bind, 1 unbind. */
	private Account checkModPhone(Account a, String phone, int type) {
		if (!phoneOk(phone)) {
			throw new Reply(INVALID, "bad phone " + phone);
		}
		if (type == 0) {
			if (!a.phone.isEmpty()) {
				throw new Reply(HAS_PHONE, a.username + " has phone " + a.phone);
			}
			if (s.byPhone(phone) != null) {
				throw new Reply(PHONE_TAKEN, "phone already used: " + phone);
			}
		} else if (type == 1) {
			if (a.phone.isEmpty()) {
				throw new Reply(PHONE_NOT_BOUND, a.username + " has no phone");
			}
			if (!a.phone.equals(phone)) {
				throw new Reply(PHONE_INCONSISTENT, "not the phone of " + a.username);
			}
		} else {
			throw new Reply(INVALID, "iModType " + type);
		}
		return a;
	}

	private void sendModCode(TSendPhoneModMsgParamIn in, String signature) {
		Account a = checkModPhone(session(in.sOpenId, signature), in.sPhoneNum, in.iModType);
		// SMS types 10 (bind) and 11 (unbind) keep these codes apart from registration (2) and
		// retrieval (3) codes, which modPhone refuses.
		int r = s.sendSms(in.sPhoneNum, 10 + in.iModType, (in.iModType == 0 ? "bind to " : "unbind from ") + a.username);
		if (r != 0) {
			throw new Reply(r, "code sent less than a minute ago");
		}
	}

	private void modPhone(TUserModPhoneParamIn in, String signature) {
		// The checks run again here, since the account or the phone may have changed after the
		// code was sent.
		Account a = checkModPhone(session(in.sOpenId, signature), in.sPhoneNum, in.iModType);
		Store.Sms sent = s.sms.get(in.sPhoneNum);
		// Only the last code sent to this phone counts, and it must have been sent for this same
		// change: a bind code can't unbind.
		if (sent == null || sent.type != 10 + in.iModType) {
			throw new Reply(CODE_WRONG, "no code sent for this change");
		}
		int r = s.checkSms(in.sPhoneNum, in.iCode);
		if (r != 0) {
			throw new Reply(r, "code check for " + in.sPhoneNum);
		}
		// Unbinding stores "", which is what the isEmpty checks read as no phone.
		a.phone = in.iModType == 0 ? in.sPhoneNum : "";
		Http.log((in.iModType == 0 ? "bound " : "unbound ") + in.sPhoneNum + " for " + a.username);
	}

	private void changePassword(TChangePassWordParamIn in, String signature) {
		Account a = session(in.sOpenId, signature);
		// The old password is checked first, so a wrong old password answers 6 whatever the new
		// one is. A mismatched confirmation also answers 6.
		if (!a.password.equals(in.sOldPwd)) {
			throw new Reply(PASSWORD, "old password wrong");
		}
		if (!passwordOk(in.sNewPwd)) {
			throw new Reply(BAD_PASSWORD, "password of 6 to 16 characters");
		}
		if (!in.sNewPwd.equals(in.sPwdConfirm)) {
			throw new Reply(PASSWORD, "passwords differ");
		}
		a.password = in.sNewPwd;
		Http.log("password changed for " + a.username);
	}

	private void retrievePassword(TRetrievePassWordParamIn in) {
		Account a = s.byPhone(in.sPhoneNum);
		if (a == null) {
			throw new Reply(PHONE_NOT_BOUND, "no account has phone " + in.sPhoneNum);
		}
		long[] v = s.verified.get(in.sPhoneNum);
		// Needs a verification from a type 3 code, within the same 900 seconds as registration.
		if (v == null || v[0] != 3 || Store.now() - v[1] > VERIFIED_SECONDS) {
			throw new Reply(CODE_WRONG, "phone " + in.sPhoneNum + " not verified for a new password");
		}
		if (!passwordOk(in.sNewPwd)) {
			throw new Reply(BAD_PASSWORD, "password of 6 to 16 characters");
		}
		if (!in.sNewPwd.equals(in.sPwdConfirm)) {
			throw new Reply(PASSWORD, "passwords differ");
		}
		// Removed only once every check has passed, so a refused new password can be retried with
		// the same verification while it is still in time.
		s.verified.remove(in.sPhoneNum);
		a.password = in.sNewPwd;
		Http.log("new password for " + a.username);
	}
}
