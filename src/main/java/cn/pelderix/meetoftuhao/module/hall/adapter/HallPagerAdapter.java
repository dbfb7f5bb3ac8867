/*
 * Pager adapter that serves fragments from a caller-supplied list by position.
 */
package cn.pelderix.meetoftuhao.module.hall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 大厅分页
 */
public class HallPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is held by reference, not copied, so getCount reflects the caller's list at each
     * call and changes show after notifyDataSetChanged.
     */
    private List<Fragment> fragments;

    public HallPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
