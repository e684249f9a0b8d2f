package com.pelmevex.appstore.bean;

import java.io.Serializable;

/**
 * One row of the charge history (order number, time, product name, price).
 */
public class ChargeInfo implements Serializable {
	private static final long serialVersionUID = 2411893021513624530L;

	private String order;// 订单号
	private String time;// 充值时间
	private String name;// 商品名称
	private String price;// 金额

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
