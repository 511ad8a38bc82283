/*
 * Pairs an image resource id with an option label, both replaceable through setters, with the same
 * fields and accessors as ShareOptionBean.
 */
package com.solmeren.bean;

public class SliderOptionBean {
	Integer imgResId;
	String optionText;

	public SliderOptionBean(Integer imgResId, String optionText) {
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
