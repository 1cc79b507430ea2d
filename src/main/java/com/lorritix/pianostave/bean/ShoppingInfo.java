/*
 * Holds one exchangeable goods item along with the state and message of a response. Each field has
 * a plain getter and setter, and a static helper turns a status code into a button label. Status
 * codes use the STATUS_ constants and buy types use the TYPE_GOOD_ constants. Price, times and
 * identifiers stay as strings, so any parsing or comparison is left to the caller.
 */
package com.lorritix.pianostave.bean;

public class ShoppingInfo extends BaseBean {
	private String GoodsID;
	private String GoodsName;
	private String GoodsPrice;
	private String GoodsDesc;
	private String GoodsImg;
	private boolean IsReal;
	/**
	 * Defaults to 0, which equals STATUS_UNKOWN and has no label in getBuyStatus.
	 */
	private int Status;
	private String state;
	private String message;

	/**
	 * Starts as TYPE_GOOD_NORMAL (1), so an item whose type is never set counts as a normal
	 * purchase; the constant is a compile-time value, so it can be used before its declaration.
	 */
	private int GoodsBuyType = TYPE_GOOD_NORMAL;
	private int GoodsBuyMax;
	private int GoodsNum;
	private String GoodsBTime;
	private String GoodsETime;

	// 1：普通，2：秒杀
	public static final int TYPE_GOOD_NORMAL = 1;
	public static final int TYPE_GOOD_SECKILL = 2;
	
	public static final int STATUS_UNKOWN =0;
	public static final int STATUS_ENABLE =1;
	public static final int STATUS_DISABLE =2;

	@Override
	public String toString() {
		// Joins five fields with commas, and a null field prints as "null"; for example, only a
		// name of Pen and a status of 1 gives "Pen,null,null,null,1".
		return GoodsName + "," + GoodsDesc + "," + GoodsImg + "," + GoodsPrice
				+ "," + Status;
	}

	public String getGoodsID() {
		return GoodsID;
	}

	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}

	public String getGoodsDesc() {
		return GoodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		GoodsDesc = goodsDesc;
	}

	public String getGoodsImg() {
		return GoodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		GoodsImg = goodsImg;
	}

	public boolean isIsReal() {
		return IsReal;
	}

	public void setIsReal(boolean isReal) {
		IsReal = isReal;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 1：兑换，2：已兑换
	 */
	public static String getBuyStatus(int status) {
		// Stays null for any code other than STATUS_ENABLE (1) and STATUS_DISABLE (2), including
		// STATUS_UNKOWN (0), so callers must handle a null label.
		String result = null;
		switch (status) {
		case STATUS_ENABLE:
			// This label has a tab character between its two characters.
			result = "兑\t换";
			break;
		case STATUS_DISABLE:
			result = "已兑换";
			break;

		default:
			break;
		}
		return result;
	}

	public int getGoodsBuyType() {
		return GoodsBuyType;
	}

	public void setGoodsBuyType(int goodsBuyType) {
		GoodsBuyType = goodsBuyType;
	}

	public int getGoodsBuyMax() {
		return GoodsBuyMax;
	}

	public void setGoodsBuyMax(int goodsBuyMax) {
		GoodsBuyMax = goodsBuyMax;
	}

	public int getGoodsNum() {
		return GoodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		GoodsNum = goodsNum;
	}

	public String getGoodsBTime() {
		return GoodsBTime;
	}

	public void setGoodsBTime(String goodsBTime) {
		GoodsBTime = goodsBTime;
	}

	public String getGoodsETime() {
		return GoodsETime;
	}

	public void setGoodsETime(String goodsETime) {
		GoodsETime = goodsETime;
	}
}
