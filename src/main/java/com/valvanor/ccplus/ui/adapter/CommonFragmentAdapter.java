/*
 * Backs a ViewPager with fragments and titles added in pairs through addFragment. The two lists
 * stay index-aligned, so getItem and getPageTitle for one position return a matching fragment and
 * title. setPrimaryItem records the fragment the pager currently shows.
 */
package com.valvanor.ccplus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valvanor.ccplus.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class CommonFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<String>();
    private Fragment currentFragment;

    public CommonFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The pager is not notified here, and getCount reads the list size, so pages should be added
     * before the adapter is attached or followed by notifyDataSetChanged.
     */
    public void addFragment(BaseFragment fragment,String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Recorded after the superclass call, which marks this fragment as the visible page.
        currentFragment = (Fragment) object;
    }

}
