/*
 * Generic reply holder: a success flag and a payload of type T, read only through getters.
 */
package com.jalnorio.college.student.http.bean;

/**
 * 接口返回（Retrofit 接口的 {"success", "object"}）
 */
public class HttpResult {

    /**
     * There are no setters, so both fields keep their defaults unless set from outside this class.
     */
    public static class ResultObject<T> {
        private boolean success;
        private T object;

        public boolean isSuccess() {
            return success;
        }

        public T getObject() {
            return object;
        }
    }
}
