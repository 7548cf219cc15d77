/*
 * Connects SpokenExerciseFragment to its inflated layout: bind looks up each view by resource id,
 * stores eight of them in the fragment's fields, and gives eleven views click listeners that all
 * call the same clickHandle method, so that method tells clicks apart by view id. unbind clears
 * the stored fields again. The lookup in bind must run after the layout exists and before the
 * fragment touches any bound field.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnorio.college.student.R;

public class SpokenExerciseFragment$$ViewBinder<T extends SpokenExerciseFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local view variable is reused for each lookup, so each block must finish its cast
        // and listener setup before the next lookup overwrites it.
        View view;
        // The content text view only gets a field and no click listener. The quoted description is
        // used in the error message if the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.content, "field 'mContentTv'");
        target.mContentTv = finder.castView(view, R.id.content, "field 'mContentTv'");

        // The two navigation views are stored as plain Views without a cast, because the fragment
        // only needs them for clicks.
        view = finder.findRequiredView(source, R.id.to_last, "field 'mToLast' and method 'clickHandle'");
        target.mToLast = view;
        // A debouncing listener drops a repeat click that arrives before the previous one has been
        // handled, so a fast double tap does not post two navigation events.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.to_next, "field 'mToNext' and method 'clickHandle'");
        target.mToNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        // The play-original text view is both a typed field, so the fragment can switch its label,
        // and a click target.
        view = finder.findRequiredView(source, R.id.play_action, "field 'mPlayVoiceTv' and method 'clickHandle'");
        target.mPlayVoiceTv = finder.castView(view, R.id.play_action, "field 'mPlayVoiceTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        // The "my record" text view is also typed, because the fragment changes its label while a
        // recording plays back.
        view = finder.findRequiredView(source, R.id.my_record, "field 'mMyRecord' and method 'clickHandle'");
        target.mMyRecord = finder.castView(view, R.id.my_record, "field 'mMyRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        // The background, icon and label of the record button are three separate targets. Tapping
        // any one of them reaches the same record branch in clickHandle.
        view = finder.findRequiredView(source, R.id.action_record_layout, "field 'mRecordActionBgn' and method 'clickHandle'");
        target.mRecordActionBgn = finder.castView(view, R.id.action_record_layout, "field 'mRecordActionBgn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.action_record_icon, "field 'mRecordActionIcon' and method 'clickHandle'");
        target.mRecordActionIcon = finder.castView(view, R.id.action_record_icon, "field 'mRecordActionIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.action_record, "field 'mRecordActionTv' and method 'clickHandle'");
        target.mRecordActionTv = finder.castView(view, R.id.action_record, "field 'mRecordActionTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        // These four views (the play and my-record layouts and icons) are looked up only to attach
        // listeners. They have no field, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.play_action_layout, "method 'clickHandle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.play_action_icon, "method 'clickHandle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.my_record_layout, "method 'clickHandle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.my_record_icon, "method 'clickHandle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHandle(p0);
            }
        });

    }


    /**
     * Clears the eight bound fields so the fragment no longer holds the old view tree. The click
     * listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mContentTv = null;
        target.mToLast = null;
        target.mToNext = null;
        target.mPlayVoiceTv = null;
        target.mMyRecord = null;
        target.mRecordActionBgn = null;
        target.mRecordActionIcon = null;
        target.mRecordActionTv = null;
    }
}
