package com.ixravex.ace.log;

/**
 * Holds one video's name, thumbnail link, video link, status and active flag, all as strings.
 */
public class VideoLog{
	/**
	 * Every field starts as an empty string, so a getter returns null only after null has been
	 * set.
	 */
	private String videoName = "";
	private String thumbLink = "";
	private String videoLink = "";
	private String videoStatus = "";
	private String isActive = "";
	
	 public String getvideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getThumbLink() {
		return thumbLink;
	}
	public void setThumbLink(String thumbLink) {
		this.thumbLink = thumbLink;
	}
	public String getVideoLink() {
		return videoLink;
	}
	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}
	public String getVideoStatus() {
		return videoStatus;
	}
	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}
	
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
