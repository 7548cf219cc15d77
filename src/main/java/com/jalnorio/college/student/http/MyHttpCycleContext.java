/*
 * Extends HttpCycleContext so that implementers also supply an Android Context.
 */
package com.jalnorio.college.student.http;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
    Context getContext();
}
