/*
 * Binds the nine view fields of SettingPasswordActivity to their widgets by resource id and clears
 * them again. bind asks the Finder for each required view in source, casts it to the field's
 * declared type and stores it on the target. The quoted field name is only used in the error
 * ButterKnife raises when a view is missing or has the wrong type. bind must run before the
 * activity touches any of these fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class SettingPasswordActivity$$ViewBinder<T extends SettingPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up and then cast in two steps, so a layout that lacks one of these ids stops
   * binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'username'");
    target.username = finder.castView(view, R.id.user_name, "field 'username'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
    target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.register_layout, "field 'registerLayout'");
    target.registerLayout = finder.castView(view, R.id.register_layout, "field 'registerLayout'");
    view = finder.findRequiredView(source, R.id.success_layout, "field 'successLayout'");
    target.successLayout = finder.castView(view, R.id.success_layout, "field 'successLayout'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
  }

  /**
   * Nulls exactly the fields that bind set; a field added to bind but not here would keep its view
   * reference after unbind.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.username = null;
    target.password = null;
    target.confirmPassword = null;
    target.nextStep = null;
    target.className = null;
    target.registerLayout = null;
    target.successLayout = null;
    target.account = null;
  }
}
