package com.pelmevex.appstore.bean;

import java.io.Serializable;

/**
 * A payment order for the web platform's getorder, sent as Base64 JSON in the form field
 * "orderinfo". type: 1 Alipay, 2 UnionPay, 4 phone card; the card fields are set for type 4 only.
 */
public class TOrderInfo implements Serializable {
	private static final long serialVersionUID = 6183736020174520158L;

	private String appid;
	private String openid;
	private String token;
	private String amount;// 金额
	private String type;// 支付方式
	private String cardname;// 卡号
	private String cardpwd;// 卡密码
	private String cardtype;// 0移动 1联通 2电信

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getCardpwd() {
		return cardpwd;
	}

	public void setCardpwd(String cardpwd) {
		this.cardpwd = cardpwd;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
}
