/*
 * Builds one page for each prompt string: each page is a SpokenExerciseFragment given the prompt's
 * text, its index and the shared language flag, and the page count is the list size.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

final class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mContentList;
    private boolean mChina;

    ViewPagerAdapter(FragmentManager fm, List<String> contentList, boolean mChina) {
        super(fm);
        this.mContentList = contentList;
        this.mChina = mChina;
    }

    @Override
    public Fragment getItem(int position) {
        return SpokenExerciseFragment.newInstance(mContentList.get(position), position, mChina);
    }

    @Override
    public int getCount() {
        return mContentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based, so position 0 is shown as "1".
        return String.valueOf(position + 1);
    }
}
