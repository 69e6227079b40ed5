/*
 * Describes one captured media item attached to an answer: its scene type, URL, origin URL and
 * media type, and for videos a first-frame image URL and a length in seconds. It is the element
 * type of OnlineCheckSaveItemResultRequestModel.imageInfoList.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineImageScreenInfoModel implements Serializable {

	private String imageSceneType;
	private String url;
	private String originUrl;
	/**
	 * A free string; nothing here ties it to whether the video fields are filled.
	 */
	private String mediaType ;
	private String videoFirstImageUrl ;
	/**
	 * A boxed Long, so it stays null when unset rather than 0, and unboxing a null into a long
	 * throws NullPointerException.
	 */
	private Long videoSeconds ;

	public String getImageSceneType() {
		return imageSceneType;
	}

	public void setImageSceneType(String imageSceneType) {
		this.imageSceneType = imageSceneType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getVideoFirstImageUrl() {
		return videoFirstImageUrl;
	}

	public void setVideoFirstImageUrl(String videoFirstImageUrl) {
		this.videoFirstImageUrl = videoFirstImageUrl;
	}

	public Long getVideoSeconds() {
		return videoSeconds;
	}

	public void setVideoSeconds(Long videoSeconds) {
		this.videoSeconds = videoSeconds;
	}
}
