/*
 * View contract that is handed its presenter, typed to any BasePresenter implementation.
 */
package com.jalnorio.college.student.newIncreased;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);
}
