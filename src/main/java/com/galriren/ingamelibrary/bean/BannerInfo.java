/*
 * Carries a banner's title and image URL. setType, setTarget, setDescription, setLink and setSign
 * take values but store none of them.
 */
package com.galriren.ingamelibrary.bean;

public class BannerInfo {

	String title;
	String imageUrl;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setType(String type) {
	}

	public void setTarget(String target) {
	}

	public void setDescription(String description) {
	}

	public void setLink(String link) {
	}

	public void setSign(String sign) {
	}
}
