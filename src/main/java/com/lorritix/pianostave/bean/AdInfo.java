/*
 * Plain holder for one advertisement item: its image, click URL and action, plus two lists of
 * feedback addresses. It extends ItemViewTypeObject.
 */
package com.lorritix.pianostave.bean;

import java.util.List;

public class AdInfo extends ItemViewTypeObject {

	private String adImage;
	private String clickUrl;
	private String action;
	/**
	 * Getters return the stored lists themselves and setters keep the given ones, so no copy is
	 * made either way.
	 */
	private List<String> feedback_pv_address;
	private List<String> feedback_click_address;

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<String> getFeedback_pv_address() {
		return feedback_pv_address;
	}

	public void setFeedback_pv_address(List<String> feedback_pv_address) {
		this.feedback_pv_address = feedback_pv_address;
	}

	public List<String> getFeedback_click_address() {
		return feedback_click_address;
	}

	public void setFeedback_click_address(List<String> feedback_click_address) {
		this.feedback_click_address = feedback_click_address;
	}

}
