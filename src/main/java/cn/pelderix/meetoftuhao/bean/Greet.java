package cn.pelderix.meetoftuhao.bean;

/**
 * Greeting record. content and type can be both set and read, count and title can only be set, and
 * id and extra can only be read, so within this class those two stay null. type is boxed and may
 * be null.
 */
public class Greet {

    private Long id;
    private int count;
    private Integer type;
    private String content;
    private String title;
    private String extra;

    public Long getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }
}
