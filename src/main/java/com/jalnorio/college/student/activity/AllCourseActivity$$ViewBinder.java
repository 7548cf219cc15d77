/*
 * Copies the eight layout views that AllCourseActivity marks with @Bind into its fields, and
 * clears them again. ButterKnife.bind on the activity calls bind after the content view is set.
 * Each id is found in source and cast to the field's type. ButterKnife.unbind calls unbind, which
 * sets the same eight fields back to null so the target no longer holds the views.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class AllCourseActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.AllCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent, so every
    // id here must exist in the inflated layout. castView reuses the same description when the
    // view's type does not match the field.
    view = finder.findRequiredView(source, R.id.rv_main, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.rv_main, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.all_course_tv, "field 'allCourseTv'");
    target.allCourseTv = (TextView) finder.castView(view, R.id.all_course_tv, "field 'allCourseTv'");
    view = finder.findRequiredView(source, R.id.courseName_gv, "field 'courseNameGv'");
    target.courseNameGv = (GridView) finder.castView(view, R.id.courseName_gv, "field 'courseNameGv'");
    view = finder.findRequiredView(source, R.id.time_search_tv, "field 'timeSearchTv'");
    target.timeSearchTv = (TextView) finder.castView(view, R.id.time_search_tv, "field 'timeSearchTv'");
    view = finder.findRequiredView(source, R.id.name_search_tv, "field 'nameSearchTv'");
    target.nameSearchTv = (TextView) finder.castView(view, R.id.name_search_tv, "field 'nameSearchTv'");
    view = finder.findRequiredView(source, R.id.subject_ll, "field 'subjectLl'");
    target.subjectLl = (LinearLayout) finder.castView(view, R.id.subject_ll, "field 'subjectLl'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, so a field added to one method needs its matching
    // line in the other.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.allCourseTv = null;
    target.courseNameGv = null;
    target.timeSearchTv = null;
    target.nameSearchTv = null;
    target.subjectLl = null;
    target.titleTv = null;
  }
}
