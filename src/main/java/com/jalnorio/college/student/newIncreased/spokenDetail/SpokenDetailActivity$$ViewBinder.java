/*
 * Connects the detail screen's fields to its layout. bind looks up fourteen views by ID in order:
 * the toolbar, the radar container and radar, the total score text and rating bar, four progress
 * bar and percent text pairs for the four sub-scores, and the list. Except for the radar
 * container, each view is cast to the exact type of its field. Every lookup is a required one, so
 * a layout missing any of these IDs fails as soon as the activity binds. unbind nulls every field
 * it set, so the activity drops its view references after ButterKnife.unbind. The field names in
 * the quoted strings must match the activity's fields, including their spelling.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

@SuppressWarnings("all")
public class SpokenDetailActivity$$ViewBinder<T extends SpokenDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        // Assigned with no castView step because the field is declared as a plain View.
        target.mRadarParent = (View) finder.findRequiredView(source, R.id.radar_green_bgn, "field 'mRadarParent'");
        view = (View) finder.findRequiredView(source, R.id.radar_view, "field 'mRadarView'");
        target.mRadarView = finder.castView(view, R.id.radar_view, "field 'mRadarView'");
        view = (View) finder.findRequiredView(source, R.id.total_score, "field 'mTotalScorev'");
        target.mTotalScorev = finder.castView(view, R.id.total_score, "field 'mTotalScorev'");
        view = (View) finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBarView'");
        target.mRatingBarView = finder.castView(view, R.id.rating_bar, "field 'mRatingBarView'");
        view = (View) finder.findRequiredView(source, R.id.complete_progress, "field 'mCompletePb'");
        target.mCompletePb = finder.castView(view, R.id.complete_progress, "field 'mCompletePb'");
        view = (View) finder.findRequiredView(source, R.id.complete_percent, "field 'mCompleteTv'");
        target.mCompleteTv = finder.castView(view, R.id.complete_percent, "field 'mCompleteTv'");
        view = (View) finder.findRequiredView(source, R.id.fluency_progress, "field 'mFluenvyPb'");
        target.mFluenvyPb = finder.castView(view, R.id.fluency_progress, "field 'mFluenvyPb'");
        view = (View) finder.findRequiredView(source, R.id.fluency_percent, "field 'mFluencyTv'");
        target.mFluencyTv = finder.castView(view, R.id.fluency_percent, "field 'mFluencyTv'");
        view = (View) finder.findRequiredView(source, R.id.standard_progress, "field 'mStandardPb'");
        target.mStandardPb = finder.castView(view, R.id.standard_progress, "field 'mStandardPb'");
        view = (View) finder.findRequiredView(source, R.id.standard_percent, "field 'mStandardTv'");
        target.mStandardTv = finder.castView(view, R.id.standard_percent, "field 'mStandardTv'");
        view = (View) finder.findRequiredView(source, R.id.accuracy_progress, "field 'mAccuracyPb'");
        target.mAccuracyPb = finder.castView(view, R.id.accuracy_progress, "field 'mAccuracyPb'");
        view = (View) finder.findRequiredView(source, R.id.accuracy_percent, "field 'mAccuracyTv'");
        target.mAccuracyTv = finder.castView(view, R.id.accuracy_percent, "field 'mAccuracyTv'");
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerViewFinal'");
        target.mRecyclerViewFinal = finder.castView(view, R.id.recycler_view, "field 'mRecyclerViewFinal'");
    }

    @Override public void unbind(T target) {

        target.mToolbar = null;
        target.mRadarParent = null;
        target.mRadarView = null;
        target.mTotalScorev = null;
        target.mRatingBarView = null;
        target.mCompletePb = null;
        target.mCompleteTv = null;
        target.mFluenvyPb = null;
        target.mFluencyTv = null;
        target.mStandardPb = null;
        target.mStandardTv = null;
        target.mAccuracyPb = null;
        target.mAccuracyTv = null;
        target.mRecyclerViewFinal = null;
    }
}
