/*
 * Supplies one PhotoBrowseFragment per original URL. instantiateItem routes through
 * instantiateFragment, which gives each returned page the thumbnail and original URL at its own
 * index. The page count is the length of the originals array, or 0 when it is null.
 */
package com.fenlario.common.ui.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class PhotoBrowseAdapter extends FragmentPagerAdapter {
    private String[] thumbnails;
    private String[] originals;
    public PhotoBrowseAdapter(FragmentManager fm, String[] thumbnails, String[] urls) {
        super(fm);
        this.thumbnails = thumbnails;
        this.originals = urls;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the base class only when no fragment exists yet for this position. The URLs
        // are set afterwards in instantiateFragment.
        return new PhotoBrowseFragment();
    }

    public Fragment instantiateFragment(ViewGroup container,
        int position) {
        // The base class may return a fragment it already holds for this position. The URLs are
        // set again on every call either way.
        PhotoBrowseFragment fragment = (PhotoBrowseFragment) super
            .instantiateItem(container, position);

        if (position < getCount()) {
            if (thumbnails != null && thumbnails.length > 0) {
                // The same position indexes both arrays, so the thumbnail array is expected to
                // line up with the originals.
                fragment.setThumbnailUrl(thumbnails[position]);
            }

            if (originals != null && originals.length > 0) {
                fragment.setOriginalUrl(originals[position]);
            }
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null originals array gives an empty pager.
        return originals != null ? originals.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateFragment(container, position);
    }
}
