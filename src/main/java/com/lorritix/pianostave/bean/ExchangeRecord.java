/*
 * One bean exchange order with an integer unit price, count and total, and a long creation time.
 * Only the name, total and time have getters; the rest is set-only.
 */
package com.lorritix.pianostave.bean;

public class ExchangeRecord {

	private String orderID;
	private String orderName;
	private String type;
	private String accountID;
	private int uPrice;
	private int num;
	/**
	 * Total price in beans; ConsumptionDetailsAdapter shows it as the number followed by 金豆.
	 */
	private int tPrice;
	private long createDate;

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setUPrice(int uPrice) {
		this.uPrice = uPrice;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setTPrice(int tPrice) {
		this.tPrice = tPrice;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getOrderName() {
		return orderName;
	}

	public int getTPrice() {
		return tPrice;
	}

	public long getCreateDate() {
		return createDate;
	}

}
