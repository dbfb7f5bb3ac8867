/*
 * Serializable model of one post, holding its text, author fields, counters, location, images and
 * media. DynamicShowStateActivity scans PublishManager.publishQueue for beans of this type and
 * reads only status, where 0 selects its first bar state. Besides accessors, the class adds a
 * single-URL overload for imageUrls and a toString that lists the main fields and each attached
 * image.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublishStateBean implements Serializable{
	
	private static final long serialVersionUID = 7419228452229210970L;

	/**
	 * Read through getStatus in the state activity's refresh loop; it is a separate field from
	 * publishState below.
	 */
	private int status;
	private String title;
	private String summary;
	private String content;
	private String nickname;
	private String avatar;
	private String createTime;
	/**
	 * Boxed, like price, so both can be null; toString then prints the text "null", and unboxing
	 * either into a primitive would throw.
	 */
	private Integer likeCount;
	private int commentCount;
	private String location;
	private Double price;
	/**
	 * Starts as an empty list, so getImageUrls returns non-null until a caller passes null to
	 * setImageUrls.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private List<PublishImgFileBean> images;
	private int type;
	private double latitude;
	private double longitude;
	private String mediaUrl;
	private String mediaInfo;
	private List<?> videoList;
	private int publishState;
	private Integer channel;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public List<String> getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	public void setImageUrls(String imageUrl) {
		// Copies into a new ArrayList because Collections.singletonList is immutable; the copy
		// lets callers add more URLs to the list that getImageUrls returns.
		this.imageUrls = new ArrayList<String>(Collections.singletonList(imageUrl));
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getLocation() {
		return location;
	}
	public Double getPrice() {
		return price;
	}
	
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public List<PublishImgFileBean> getImages() {
		return images;
	}
	public void setImages(List<PublishImgFileBean> images) {
		this.images = images;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public void setMediaInfo(String mediaInfo) {
		this.mediaInfo = mediaInfo;
	}
	public void setVideoList(List<?> videoList) {
		this.videoList = videoList;
	}
	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}
	public void setChannel(Integer channel) {
		this.channel = channel;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.decode("")+type);
		sb.append(StringDecoder.decode("")+content);
		sb.append(StringDecoder.decode("")+likeCount);
		sb.append(StringDecoder.decode("")+commentCount);
		sb.append(StringDecoder.decode("")+location);
		sb.append(StringDecoder.decode("")+price);
		sb.append(StringDecoder.decode("")+nickname);
		sb.append(StringDecoder.decode("")+avatar);
		// Images are listed only when the list is non-null and non-empty. With two images the
		// output is the count, then "0", a decoded separator and the first image's toString, then
		// "1" the same way, then a closing decoded string.
		if(images!=null&&!images.isEmpty()){
			sb.append(StringDecoder.decode("")+images.size());
			for (int i=0;i<images.size();i++) {
				sb.append(i+StringDecoder.decode("")+images.get(i).toString());
			}
			sb.append(StringDecoder.decode(""));
		}
		return sb.toString();
	}
}
