/*
 * Serializable value object for one image attached to a post. It holds local, thumbnail and
 * compressed paths, a file type, coordinates with city, province and district, a size, a remote id
 * and two URLs. Apart from accessors it only has a toString that joins the path and location
 * fields.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.Serializable;

/**
  *发布动态图片信息
 */
public class PublishImgFileBean  implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable after the class changes, as long as the
	 * field changes remain compatible.
	 */
	private static final long serialVersionUID = -5326026218814308475L;
	private String filePath;
	private String thumbPath;
	private int fileType;
	/**
	 * Stored as plain doubles, so an unset coordinate reads as 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private String city;
	private String province;
	private String district;
	private String remoteId;
	private String compressedPath;
	private double width;
	private int height;
	private int position;
	private int quality;
	/**
	 * Remote addresses for the full image and its thumbnail, set separately from the local paths
	 * above.
	 */
	private String imageUrl;
	private String thumbnailUrl;
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	
	public String getRemoteId() {
		return remoteId;
	}
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}
	public String getCompressedPath() {
		return compressedPath;
	}
	public void setCompressedPath(String compressedPath) {
		this.compressedPath = compressedPath;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getPosition() {
		return position;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	@Override
	public String toString() {
		// Each field follows a decoded label. String concatenation turns a null path, city,
		// province or district into the text "null" instead of throwing. Only the path and
		// location fields appear, not the URLs, sizes or remote id.
		String info = StringDecoder.decode("")+filePath;
		info+=StringDecoder.decode("")+latitude;
		info+=StringDecoder.decode("")+longitude;
		info+=StringDecoder.decode("")+city;
		info+=StringDecoder.decode("")+province;
		info+=StringDecoder.decode("")+district;
		return info;
	}
}
