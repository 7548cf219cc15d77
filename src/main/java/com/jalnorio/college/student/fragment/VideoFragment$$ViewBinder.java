/*
 * Assigns VideoFragment's three layout views to its fields by id and nulls them again on unbind;
 * the fragment's calls to ButterKnife.bind and ButterKnife.unbind run these two methods.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class VideoFragment$$ViewBinder<T extends com.jalnorio.college.student.fragment.VideoFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
        // Each required lookup fails with the quoted field name when its id is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.empty_view, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

/**
 * The fragment's null checks on these fields rely on them being nulled after its view is
 * destroyed.
 */
@Override public void unbind(T target) {
    target.mImageView = null;
    target.mEmptyView = null;
    target.listView = null;
    }
    }
