/*
 * Turns the service call for an exercise's submitted users into a stream of UIModel values and
 * tracks whether that call is running. The loading flag starts false, turns true when the request
 * is subscribed, and goes back to false on completion or error. SpokenSubmitActivity subscribes to
 * both streams while it is resumed.
 */
package com.jalnorio.college.student.newIncreased.spokenSubmit;

import android.support.annotation.NonNull;

import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.http.bean.HttpResult;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源
 *
 */
final class ViewModel {

    private JalnorioService mRepository;

    private BehaviorSubject<Boolean> mLoadingSubject;

    /**
     * @param repository mRepository 数据访问类
     */
    ViewModel(@NonNull JalnorioService repository) {
        mRepository = repository;
        // createDefault gives each new subscriber the latest flag at once, starting with false.
        mLoadingSubject = BehaviorSubject.createDefault(false);
    }

    /**
     * 获取请求接口是否执行状态
     *
     * @return Observable
     */
    Observable<Boolean> getLoadingEable() {
        return mLoadingSubject;
    }

    /**
     * 获取开口练习提交的用户信息
     *
     * @param evaluationId 开口练习id
     * @return Observable<UIModel>
     */
    Observable<UIModel> getSubmittedUsers(String evaluationId) {
        // The flag turns true as the subscription starts, before any response arrives, and false
        // once the stream completes or fails, so a subscriber to getLoadingEable sees true and
        // then false.
        return mRepository.getSubmittedUserById(evaluationId).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                mLoadingSubject.onNext(true);
            }
        }).map(new Function<HttpResult.ResultObject<List<UserInfo>>, UIModel>() {
            @Override
            public UIModel apply(@io.reactivex.annotations.NonNull HttpResult.ResultObject<List<UserInfo>> listResultObject) throws Exception {
                // Only getObject of the result is read.
                return getUIModel(listResultObject.getObject());
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                mLoadingSubject.onNext(false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mLoadingSubject.onNext(false);
            }
        });
    }

    /**
     * 封装为UI Model
     *
     * @param userInfos 远程请求到的数据
     * @return UIModel
     */
    private UIModel getUIModel(List<UserInfo> userInfos) {
        List<UIModel.UserProfile> profiles = new ArrayList<>();
        // A null list yields an empty profile list, so this UIModel never holds null and the
        // screen shows its empty layout. Two users in give two profiles in the same order, each
        // copying the unique id, real name and photo URL.
        if (userInfos != null) {
            for (int i = 0; i < userInfos.size(); i++) {
                UIModel.UserProfile profile = new UIModel.UserProfile();
                profile.setId(userInfos.get(i).getUniqueId());
                profile.setRealName(userInfos.get(i).getRealName());
                profile.setPhotoUrl(userInfos.get(i).getPhotoUrl());
                profiles.add(profile);
            }
        }
        return new UIModel(profiles);
    }

}
