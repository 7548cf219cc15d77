/*
 * Declares Retrofit endpoints for spoken evaluations, each a form-encoded POST whose result
 * arrives as an RxJava Observable of HttpResult.ResultObject. The paths have no leading slash, so
 * they resolve under the base URL that ApiClient sets.
 */
package com.jalnorio.college.student.http.api;

import com.jalnorio.college.student.bean.SpokeBean;
import com.jalnorio.college.student.bean.SpokenResult;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.bean.HttpResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface JalnorioService {

    /**
     * Each map entry becomes one form field, and the response body is parsed into a list of
     * SpokeBean.
     */
    @FormUrlEncoded
    @POST("evaluation/queryEvaluationByCourseId")
    Observable<HttpResult.ResultObject<List<SpokeBean>>> getSpokenList (@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("evaluation/queryEvaluationResult")
    Observable<HttpResult.ResultObject<SpokenResult.SpokenUserResult>> getSubmittedDetailById(@Field("evaluationId") String evaluationId);

    @FormUrlEncoded
    @POST("evaluation/querySubmitedUsers")
    Observable<HttpResult.ResultObject<List<UserInfo>>> getSubmittedUserById(@Field("evaluationId") String evaluationId);

    /**
     * The values are Objects, so each one is written into the form body as its string form.
     */
    @FormUrlEncoded
    @POST("evaluation/submit")
    Observable<HttpResult.ResultObject<Object>> submitAnswer(@FieldMap HashMap<String, Object> answerMapList);
}
