/*
 * Supplies the tab pages. getCount and getPageTitle read the five-entry title array, while getItem
 * builds a fragment for each position, so titles and fragments must be reordered together.
 */
package com.example.liuzhanyong;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    //tab标签
    private String[] mTitles = new String[]{"读卡格式", "芯片型号", "读取扇区", "轻松写卡", "联系我们"};

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 give Fragment1 to Fragment4, and any other position, such as 4 for the
        // last title, gives Fragment0.
        return position == 0 ? new Fragment1() :
                position == 1 ? new Fragment2() :
                        position == 2 ? new Fragment3() :
                                position == 3 ? new Fragment4() : new Fragment0();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return mTitles[position];
    }
}
