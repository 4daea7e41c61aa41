package org.quarivio.appslock.pager;

import android.support.v4.app.p;
import android.support.v4.app.u;
import android.support.v4.app.z;

import java.util.ArrayList;
import java.util.List;

/**
 * a(position) reads fragments but b() counts titles. Both lists must have the same length and
 * order, or a() throws on get.
 */
public class TabPagerAdapter extends z {
    private List<p> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();


    public TabPagerAdapter(u fm, List<p> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public p a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return titles.size();
    }

    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }
}
