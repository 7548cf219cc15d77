/*
 * Wires the three views of an Adapter.VH row. bind looks up each view by ID inside the row and
 * casts it to the type of its field, and unbind sets the same three fields back to null. Each
 * lookup is a required one, so a missing ID fails at bind time, and the quoted field name appears
 * in that error.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

@SuppressWarnings("all")
public class Adapter$VH$$ViewBinder<T extends Adapter.VH> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
        view = (View) finder.findRequiredView(source, R.id.score, "field 'mScore'");
        target.mScore = finder.castView(view, R.id.score, "field 'mScore'");
        view = (View) finder.findRequiredView(source, R.id.speak_icon, "field 'mSpeakIcon'");
        target.mSpeakIcon = finder.castView(view, R.id.speak_icon, "field 'mSpeakIcon'");
    }

    @Override
    public void unbind(T target) {

        target.mContent = null;
        target.mScore = null;
        target.mSpeakIcon = null;
    }
}
