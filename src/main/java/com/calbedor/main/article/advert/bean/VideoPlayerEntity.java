/*
 * Plain data holder for one item on the video playing page: image and video addresses, a
 * click-tracking video address, identifiers, list position, title and display flags. The id,
 * position, VId and title fields are public and read directly, while the rest go through getters
 * and setters.
 */
package com.calbedor.main.article.advert.bean;

/**
 * 视频播放页面的实体类
 */
public class VideoPlayerEntity
{
	private String imgUrl;
	private String VideoUrl;
	private String clickVideoUrl;//点击监测的视频链接地址
	public String  id;
	public int     position;
	public String  VId;
	public String  title;
	/**
	 * Starts true, so an entity counts as an advert video until setAdVideo(false) is called; the
	 * other three flags start false.
	 */
	private boolean isAdVideo = true;
	private boolean isBigScreen;
	private boolean isBackgroundGray;
	private boolean isLocalVideo;//本地视频处理

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public String getVideoUrl()
	{
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl)
	{
		VideoUrl = videoUrl;
	}
	public String getClickVideoUrl()
	{
		return clickVideoUrl;
	}

	public void setClickVideoUrl(String clickVideoUrl)
	{
		this.clickVideoUrl = clickVideoUrl;
	}
	

	public boolean isAdVideo()
	{
		return isAdVideo;
	}

	public void setAdVideo(boolean isAdVideo)
	{
		this.isAdVideo = isAdVideo;
	}

	public boolean isBigScreen()
	{
		return isBigScreen;
	}

	public void setIsBigScreen(boolean isBigScreen)
	{
		this.isBigScreen = isBigScreen;
	}

	public boolean isBackgroundGray()
	{
		return isBackgroundGray;
	}

	public void setIsBackgroundGray(boolean isBackgroundGray)
	{
		this.isBackgroundGray = isBackgroundGray;
	}
	
	public boolean isLocalVideo()
	{
		return isLocalVideo;
	}
	
	public void setLocalVideo(boolean isLocalVideo)
	{
		this.isLocalVideo = isLocalVideo;
	}

}
