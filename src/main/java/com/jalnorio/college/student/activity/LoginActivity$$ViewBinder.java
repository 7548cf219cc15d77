/*
 * Binder used by ButterKnife.bind to look up LoginActivity's two text fields, confirm button and
 * two checkboxes by id, casting each to its field type. unbind sets all five fields to null. Every
 * lookup is required, so the layout must contain all five ids or bind fails with a message naming
 * the field.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    // castView checks the found view against the field's declared type, such as EditText for
    // username.
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.confirmBt, "field 'confirmBt'");
    target.confirmBt = finder.castView(view, R.id.confirmBt, "field 'confirmBt'");
    view = finder.findRequiredView(source, R.id.remember_psw_checkbox, "field 'rememberPsw'");
    target.rememberPsw = finder.castView(view, R.id.remember_psw_checkbox, "field 'rememberPsw'");
    view = finder.findRequiredView(source, R.id.setting_auto_login_checkbox, "field 'autoLogin'");
    target.autoLogin = finder.castView(view, R.id.setting_auto_login_checkbox, "field 'autoLogin'");
  }

  @Override public void unbind(T target) {
    target.username = null;
    target.password = null;
    target.confirmBt = null;
    target.rememberPsw = null;
    target.autoLogin = null;
  }
}
