package cn.pelderix.meetoftuhao.module.hall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseFragment;

/**
 * 大厅页
 */
public class HallFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yh_hall_fragment, container, false);
    }
}
