/*
 * Looks up each view of the result screen by resource id in the given source and stores it in the
 * matching field of a CheckResultActivity, then clears those same fields on unbind. bind has to
 * run after the activity's layout is in place, because every lookup requires its id to be present;
 * the activity calls ButterKnife.bind right after setContentView for this reason. The two methods
 * list the same thirty fields, so unbind releases every view that bind stored.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import com.jalnorio.college.student.R;

/**
 * Typed on the activity class, so each assignment writes the activity's package-private fields
 * directly, and subclasses of CheckResultActivity can be bound by the same code.
 */
public class CheckResultActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.CheckResultActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds a view and then assigns
        // it, so a failed lookup stops binding before any later field is set.
        View view;
        // findRequiredView fails with an error naming the field given as the third argument when
        // the id is not in source. castView then casts the view to the field's declared type,
        // RoundProgressBar here.
        view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressBar'");
        target.roundProgressBar = finder.castView(view, R.id.roundProgressBar, "field 'roundProgressBar'");
        view = finder.findRequiredView(source, R.id.my_score, "field 'myScore'");
        target.myScore = finder.castView(view, R.id.my_score, "field 'myScore'");
        view = finder.findRequiredView(source, R.id.submit_number, "field 'submitNumber'");
        target.submitNumber = finder.castView(view, R.id.submit_number, "field 'submitNumber'");
        view = finder.findRequiredView(source, R.id.grade, "field 'grade'");
        target.grade = finder.castView(view, R.id.grade, "field 'grade'");
        view = finder.findRequiredView(source, R.id.max_grade, "field 'maxGrade'");
        target.maxGrade = finder.castView(view, R.id.max_grade, "field 'maxGrade'");
        view = finder.findRequiredView(source, R.id.state_layout, "field 'stateLayout'");
        target.stateLayout = finder.castView(view, R.id.state_layout, "field 'stateLayout'");
        view = finder.findRequiredView(source, R.id.single, "field 'single'");
        target.single = finder.castView(view, R.id.single, "field 'single'");
        // The id and the field name differ here (single_gv feeds sGridview). The message uses the
        // field name, so a missing view is reported under the name the activity uses.
        view = finder.findRequiredView(source, R.id.single_gv, "field 'sGridview'");
        target.sGridview = finder.castView(view, R.id.single_gv, "field 'sGridview'");
        view = finder.findRequiredView(source, R.id.multiple, "field 'multiple'");
        target.multiple = finder.castView(view, R.id.multiple, "field 'multiple'");
        view = finder.findRequiredView(source, R.id.multiple_gv, "field 'mGridview'");
        target.mGridview = finder.castView(view, R.id.multiple_gv, "field 'mGridview'");
        view = finder.findRequiredView(source, R.id.subjectivity, "field 'subjectivity'");
        target.subjectivity = finder.castView(view, R.id.subjectivity, "field 'subjectivity'");
        view = finder.findRequiredView(source, R.id.subjectivity_gv, "field 'zGridview'");
        target.zGridview = finder.castView(view, R.id.subjectivity_gv, "field 'zGridview'");
        view = finder.findRequiredView(source, R.id.test_result, "field 'testResult'");
        target.testResult = finder.castView(view, R.id.test_result, "field 'testResult'");
        view = finder.findRequiredView(source, R.id.result_listView, "field 'resultListView'");
        target.resultListView = finder.castView(view, R.id.result_listView, "field 'resultListView'");
        view = finder.findRequiredView(source, R.id.wait_result, "field 'waitResult'");
        target.waitResult = finder.castView(view, R.id.wait_result, "field 'waitResult'");
        view = finder.findRequiredView(source, R.id.content_srcollView, "field 'contentSrcollView'");
        target.contentSrcollView = finder.castView(view, R.id.content_srcollView, "field 'contentSrcollView'");
        view = finder.findRequiredView(source, R.id.single_layout, "field 'singleLayout'");
        target.singleLayout = finder.castView(view, R.id.single_layout, "field 'singleLayout'");
        view = finder.findRequiredView(source, R.id.multiple_layout, "field 'multipleLayout'");
        target.multipleLayout = finder.castView(view, R.id.multiple_layout, "field 'multipleLayout'");
        view = finder.findRequiredView(source, R.id.subjectivity_layout, "field 'subjectivityLayout'");
        target.subjectivityLayout = finder.castView(view, R.id.subjectivity_layout, "field 'subjectivityLayout'");
        view = finder.findRequiredView(source, R.id.left_tv, "field 'leftTv'");
        target.leftTv = finder.castView(view, R.id.left_tv, "field 'leftTv'");
        view = finder.findRequiredView(source, R.id.left_line, "field 'leftLine'");
        // leftLine is declared as a plain View, so the found view is stored without going through
        // castView. rightLine below is handled the same way.
        target.leftLine = view;
        view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = finder.findRequiredView(source, R.id.right_line, "field 'rightLine'");
        target.rightLine = view;
        view = finder.findRequiredView(source, R.id.comprehensions_layout, "field 'comprehensionsLayout'");
        target.comprehensionsLayout = finder.castView(view, R.id.comprehensions_layout, "field 'comprehensionsLayout'");
        view = finder.findRequiredView(source, R.id.clozeTests_layout, "field 'clozeTestsLayout'");
        target.clozeTestsLayout = finder.castView(view, R.id.clozeTests_layout, "field 'clozeTestsLayout'");
        view = finder.findRequiredView(source, R.id.fillTheBlanks, "field 'fillTheBlanks'");
        target.fillTheBlanks = finder.castView(view, R.id.fillTheBlanks, "field 'fillTheBlanks'");
        view = finder.findRequiredView(source, R.id.fillTheBlanks_layout, "field 'fillTheBlanksLayout'");
        target.fillTheBlanksLayout = finder.castView(view, R.id.fillTheBlanks_layout, "field 'fillTheBlanksLayout'");
        view = finder.findRequiredView(source, R.id.fillTheBlanks_gv, "field 'fGridview'");
        target.fGridview = finder.castView(view, R.id.fillTheBlanks_gv, "field 'fGridview'");
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
        target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'progressLayout'");
        view = finder.findRequiredView(source, R.id.overdue_tv, "field 'overdueTv'");
        target.overdueTv = finder.castView(view, R.id.overdue_tv, "field 'overdueTv'");
    }

    @Override
    public void unbind(T target) {
        // Setting every bound field to null drops the activity's references to its views. Any code
        // that reads these fields after unbind sees null.
        target.roundProgressBar = null;
        target.myScore = null;
        target.submitNumber = null;
        target.grade = null;
        target.maxGrade = null;
        target.stateLayout = null;
        target.single = null;
        target.sGridview = null;
        target.multiple = null;
        target.mGridview = null;
        target.subjectivity = null;
        target.zGridview = null;
        target.testResult = null;
        target.resultListView = null;
        target.waitResult = null;
        target.contentSrcollView = null;
        target.singleLayout = null;
        target.multipleLayout = null;
        target.subjectivityLayout = null;
        target.leftTv = null;
        target.leftLine = null;
        target.rightTv = null;
        target.rightLine = null;
        target.comprehensionsLayout = null;
        target.clozeTestsLayout = null;
        target.fillTheBlanks = null;
        target.fillTheBlanksLayout = null;
        target.fGridview = null;
        target.progressLayout = null;
        target.overdueTv = null;
    }
}
