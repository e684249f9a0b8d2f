// Stand-in servers for the app (stubs/server): the order service; orders stay unpaid.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Store.Account;

/**
 * The order service (https://HOST/zxsdk/getorder): the form field orderinfo holds the Base64 of
 * the JSON of a TOrderInfo (appid, openid, token, amount, type 1 Alipay / 2 UnionPay / 4 phone
 * card, and for cards cardname = card number, cardpwd, cardtype 0/1/2). It makes an unpaid order
 * and answers {"ret":"0","msg":"","orderid":…,"orderinfo":…}; orderinfo is the string the payment
 * SDK takes (Alipay order string, UnionPay transaction number). Errors: ret = an EN_RET code.
 */
final class Orders {

	static final Set<Integer> CARD_VALUES = Set.of(10, 20, 30, 50, 100, 200, 300, 500);
	private static final Pattern AMOUNT = Pattern.compile("\\d+");

	private final Store s;
	private int next = 1;

	Orders(Store store) {
		this.s = store;
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = Http.query(ex);
		if (!"GET".equals(ex.getRequestMethod())) {
			form.putAll(Http.form(Http.body(ex)));
		}
		JSONObject reply;
		synchronized (s) {
			reply = order(form.get("orderinfo"));
		}
		Http.json(ex, 200, reply);
	}

	private static JSONObject error(int ret, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("ret", String.valueOf(ret));
		o.put("msg", msg);
		return o;
	}

	private JSONObject order(String orderinfo) {
		JSONObject in;
		try {
			in = JSON.parseObject(new String(Http.base64(orderinfo == null ? "" : orderinfo), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			in = null;
		}
		if (in == null) {
			return error(-3, "orderinfo is not Base64 of a JSON object");
		}
		Account a = s.byOpenid(in.getString("openid"));
		if (a == null || a.platform != 4) {
			return error(17, "帐号不存在");
		}
		if (!a.token.equals(in.getString("token"))) {
			return error(7, "登录身份已过期，请重新登录");
		}
		Matcher m = AMOUNT.matcher(in.getString("amount") == null ? "" : in.getString("amount"));
		int amount = m.find() ? Integer.parseInt(m.group().length() > 6 ? "0" : m.group()) : 0;
		String type = in.getString("type") == null ? "" : in.getString("type");
		String id = "ZX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%05d", next++);
		String info;
		switch (type) {
		case "1":
			if (amount < 1 || amount > 9999) {
				return error(20, "金额为1-9999元");
			}
			info = "partner=\"2088000000000000\"&seller_id=\"pay@pelmevex.example\"&out_trade_no=\"" + id
					+ "\"&subject=\"多啦币充值\"&body=\"" + amount + "元\"&total_fee=\"" + amount + ".00\"&notify_url=\""
					+ s.base + "/zxsdk/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
					+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			// The sign is an MD5 of the order string alone, with a fixed partner id and no
			// merchant key, whereas Alipay checks the sign against the merchant's own key.
			info += "&sign=\"" + Media.md5(info.getBytes(StandardCharsets.UTF_8)) + "\"&sign_type=\"MD5\"";
			break;
		case "2":
			if (amount < 1 || amount > 9999) {
				return error(20, "金额为1-9999元");
			}
			info = id.substring(2) + String.format("%02d", amount % 100);
			break;
		case "4":
			if (!CARD_VALUES.contains(amount)) {
				return error(20, "充值卡面额不对");
			}
			String card = in.getString("cardname"), pwd = in.getString("cardpwd"), carrier = in.getString("cardtype");
			if (card == null || !card.matches("\\d{10,20}") || pwd == null || !pwd.matches("\\d{6,21}")) {
				return error(-3, "充值卡号或密码格式不对");
			}
			if (carrier == null || !carrier.matches("[012]")) {
				return error(-3, "请选择运营商");
			}
			info = "";
			break;
		default:
			return error(-3, "unknown payment type " + type);
		}
		JSONObject order = new JSONObject(true);
		order.put("orderid", id);
		order.put("type", type);
		order.put("amount", amount);
		order.put("status", "unpaid");
		order.put("time", Store.time());
		a.orders.add(order);
		Http.log("order " + id + " for " + a.username + ": type " + type + ", " + amount + " yuan, unpaid");
		JSONObject out = new JSONObject(true);
		out.put("ret", "0");
		out.put("msg", "");
		out.put("orderid", id);
		out.put("orderinfo", info);
		return out;
	}
}
