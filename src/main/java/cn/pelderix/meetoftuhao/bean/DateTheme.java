/*
 * Holds a date theme's id, title, image URL and content. It offers only setters, so nothing here
 * returns these values.
 */
package cn.pelderix.meetoftuhao.bean;

public class DateTheme {

    private long id;
    private String title;
    private String imageUrl;
    private String content;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
