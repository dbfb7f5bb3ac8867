/*
 * Write-only data holder for one picture in a multi-picture set: an id, its position index, full
 * and thumbnail URLs, and its size. Width is held as a double while height is an int.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

public class MultiPictureBean {

	private Long id;
	private int index;
	private String imageUrl;
	private String thumbnailUrl;
	private double width;
	private int height;

	public void setId(Long id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
