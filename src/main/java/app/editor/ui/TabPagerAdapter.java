/*
 * Backs a ViewPager with a list of fragments and an optional parallel list of titles, kept in
 * adding order. getItemPosition reports every page as gone, so after clearAll and new adds,
 * notifyDataSetChanged rebuilds all pages.
 */
package app.editor.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Views pager adapter
 */

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<String> titles;
    public ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Titles are indexed like fragments, so they line up only when every fragment is added through
     * this method.
     */
    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clearAll(){
        titles.clear();
        fragments.clear();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, every position gets an empty string.
        if (titles.size() > 0) {
            return titles.get(position);
        }
        return "";
    }

    /**
     * Returns the first exact match, or -1 when none matches, including a null title.
     */
    public int findPositionByTitle(String title) {
        int index = -1;
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).equals(title)) {
                index = i;
                break;
            }

        }
        return index;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
