/*
 * Declares the navigation actions a screen object provides: starting an activity by class,
 * optionally for a result or with one extra, and finishing with or without a result code.
 */
package com.jalnorio.college.student.newIncreased.util.provider;

import java.io.Serializable;

/**
 * 导航器
 */

public interface BaseNavigator {
    void startActivity(Class clazz);

    void startActivityForResult(Class clazz, int requestCode);

    void startActivityWithExtra(Class clazz, String key, Serializable value);

    void startActivityForResultWithExtra(Class clazz, int requestCode, String key, String value);

    void finishActivity();

    void finishActivityWithResult(int resultCode);
}
