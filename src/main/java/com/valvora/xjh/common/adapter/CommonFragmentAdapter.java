package com.valvora.xjh.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * Tags each page by its fragment, not its position, so a fragment put in place of another is
     * added instead of the old one being found and reattached.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * The fragments list is read live. POSITION_NONE makes the ViewPager recreate every page on
     * notifyDataSetChanged, so changes to that list show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
