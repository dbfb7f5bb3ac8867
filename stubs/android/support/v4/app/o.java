// Stands for the support library's obfuscated pager adapter of fragments (FragmentPagerAdapter, support-v4 28.0.0).
package android.support.v4.app;

public abstract class o extends FragmentPagerAdapter {

    public o(FragmentManager fm) {
        super(fm);
    }
}
