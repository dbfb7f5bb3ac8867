/*
 * Public screen metrics, plus dp-to-pixel conversion based on the stored density.
 */
package cn.pelderix.meetoftuhao.bean;

public class DeviceInfo {

    public String id;
    public int screenWidth;
    public int screenHeight;
    public float density;
    public int statusBarHeight;
    public int contentHeight;
    public String subscriberId;
    public int maxBitmapSize;

    public int dipToPx(int dip) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dip at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) (dip * density + 0.5f);
    }

    public int dpToPx(int dp) {
        return dipToPx(dp);
    }
}
