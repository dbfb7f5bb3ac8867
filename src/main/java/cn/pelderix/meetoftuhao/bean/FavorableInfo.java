package cn.pelderix.meetoftuhao.bean;

/**
 * Title, icon and description of one favorable item, each readable and writable. type can only be
 * set. OtherPersonalHome holds a list of these and returns it from getFavorables.
 */
public class FavorableInfo {

    private String title;
    private String icon;
    private String description;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }
}
