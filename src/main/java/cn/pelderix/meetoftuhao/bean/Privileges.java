package cn.pelderix.meetoftuhao.bean;

import java.util.ArrayList;

/**
 * Write-only holder of image URLs, a title and a description. setImages keeps the caller's list
 * itself, so later changes to it show through.
 */
public class Privileges {

    private ArrayList<String> images;
    private String title;
    private String description;

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
