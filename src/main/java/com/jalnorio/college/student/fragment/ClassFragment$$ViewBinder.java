/*
 * Binds ClassFragment's seven view fields: bind looks up each required view in source by resource
 * id and casts it into the matching field, and unbind sets the same seven fields back to null. The
 * fragment's handler checks some of these fields for null, which is what lets it skip view updates
 * after unbind.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ClassFragment$$ViewBinder<T extends com.jalnorio.college.student.fragment.ClassFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is what Butter Knife reports if the id is missing from source or
        // the view cannot be cast, so every id here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.reward_star, "field 'rewardStar'");
        target.rewardStar = finder.castView(view, R.id.reward_star, "field 'rewardStar'");
        view = finder.findRequiredView(source, R.id.vote, "field 'vote'");
        target.vote = finder.castView(view, R.id.vote, "field 'vote'");
        view = finder.findRequiredView(source, R.id.goto_class_tv, "field 'goto_class_tv'");
        target.goto_class_tv = finder.castView(view, R.id.goto_class_tv, "field 'goto_class_tv'");
        view = finder.findRequiredView(source, R.id.all_student, "field 'allStudent'");
        target.allStudent = finder.castView(view, R.id.all_student, "field 'allStudent'");
        view = finder.findRequiredView(source, R.id.online_student, "field 'onlineStudent'");
        target.onlineStudent = finder.castView(view, R.id.online_student, "field 'onlineStudent'");
        view = finder.findRequiredView(source, R.id.offline_student, "field 'offlineStudent'");
        target.offlineStudent = finder.castView(view, R.id.offline_student, "field 'offlineStudent'");
        view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
        target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the fragment drop its view references; ClassFragment checks
        // allStudent and goto_class_tv for null before touching views.
        target.rewardStar = null;
        target.vote = null;
        target.goto_class_tv = null;
        target.allStudent = null;
        target.onlineStudent = null;
        target.offlineStudent = null;
        target.gridview = null;
    }
}
