/*
 * Supplies a FragmentPagerAdapter with the fragments passed to the constructor, shown in the order
 * given and titled by position from the TITLES array.
 */
package com.example.xhdlsm.device;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 设备详情的各页，标题依次为实时数据、负荷记录、定值信息、设备位置
 */
public class DevicePagerAdapter extends FragmentPagerAdapter {
    /**
     * There are four titles, so only positions 0 to 3 have a page title, and the fragment order
     * passed in must match this order.
     */
    private static final String[] TITLES = {"实时数据", "负荷记录", "定值信息", "设备位置"};
    private Fragment[] fragments;

    public DevicePagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
