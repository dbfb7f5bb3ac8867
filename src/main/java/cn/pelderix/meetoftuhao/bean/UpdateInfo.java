/*
 * Carries one update offer: its version name, a download link, a description text and a flag for
 * whether the update is forced.
 */
package cn.pelderix.meetoftuhao.bean;

public class UpdateInfo {

    private String versionName;
    private String downloadUrl;
    private String description;
    private boolean forceUpdate;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Reads versionName under a shorter name, while the matching setter keeps the longer
     * setVersionName form.
     */
    public String getVersion() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The flag starts false on a new instance and stays false until setForceUpdate(true) is
     * called.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
