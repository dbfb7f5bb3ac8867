package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.Serializable;

/**
  *发布动态图片信息
 */
public class PublishImgFileBean  implements Serializable{
	
	private static final long serialVersionUID = -5326026218814308475L;
	private String filePath;
	private String thumbPath;
	private int fileType;
	private double latitude;
	private double longitude;
	private String city;
	private String province;
	private String district;
	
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
	
	@Override
	public String toString() {
		String info = StringDecoder.decode("")+filePath;
		info+=StringDecoder.decode("")+latitude;
		info+=StringDecoder.decode("")+longitude;
		info+=StringDecoder.decode("")+city;
		info+=StringDecoder.decode("")+province;
		info+=StringDecoder.decode("")+district;
		return info;
	}
}
