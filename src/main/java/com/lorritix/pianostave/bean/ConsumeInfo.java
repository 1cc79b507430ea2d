/*
 * One gold-bean ledger entry with all fields held as text; ConsumeInfoAdapter reads the count,
 * date, IO, balance and description to build a row.
 */
package com.lorritix.pianostave.bean;

public class ConsumeInfo {

	private String ID;
	private String beanCount;
	private String comment;
	/**
	 * Passed as a String to MyDateTime.getDateTimeNoS for display.
	 */
	private String createDate;
	/**
	 * Compared against "1" by ConsumeInfoAdapter: "1" shows the count as income, and anything else
	 * as an expense.
	 */
	private String IO;
	private String lastGoldBean;
	private String transCategoryDesc;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setBeanCount(String beanCount) {
		this.beanCount = beanCount;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setIO(String IO) {
		this.IO = IO;
	}

	public void setLastGoldBean(String lastGoldBean) {
		this.lastGoldBean = lastGoldBean;
	}

	public void setTransCategoryDesc(String transCategoryDesc) {
		this.transCategoryDesc = transCategoryDesc;
	}

	public String getBeanCount() {
		return beanCount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getIO() {
		return IO;
	}

	public String getLastGoldBean() {
		return lastGoldBean;
	}

	public String getTransCategoryDesc() {
		return transCategoryDesc;
	}

}
