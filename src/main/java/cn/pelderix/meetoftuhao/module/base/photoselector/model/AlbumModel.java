/*
 * Mutable album entry for the selector. It holds a name, a photo count that increaseCount bumps by
 * one while photos are tallied, a cover image path, and a selected flag that the three-argument
 * constructor starts as false.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

/**
 * 相册
 */
public class AlbumModel {

    private String name;
    private int count;
    private String coverPath;
    //是否当前选中的相册
    private boolean selected;

    public AlbumModel(String name, int count, String coverPath) {
        this(name, count, coverPath, false);
    }

    public AlbumModel(String name, int count, String coverPath, boolean selected) {
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Adds exactly one per call, so a count starting at 1 reaches 3 after two calls.
     */
    public void increaseCount() {
        count++;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
