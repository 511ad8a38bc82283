/*
 * Pairs a drawable resource id with a label for one share-menu row, both replaceable through
 * setters; FragShareApp builds a list of these for its adapter.
 */
package com.solmeren.bean;

public class ShareOptionBean {
	Integer imgResId;
	String optionText;

	public ShareOptionBean(Integer imgResId, String optionText) {
		super();
		this.imgResId = imgResId;
		this.optionText = optionText;
	}

	public Integer getImgResId() {
		return imgResId;
	}

	public void setImgResId(Integer imgResId) {
		this.imgResId = imgResId;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

}
