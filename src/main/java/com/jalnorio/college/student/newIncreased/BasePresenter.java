/*
 * Presenter contract made of a paired subscribe and unSubscribe call.
 */
package com.jalnorio.college.student.newIncreased;

public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
