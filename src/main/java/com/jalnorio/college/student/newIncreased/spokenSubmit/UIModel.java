/*
 * Holds what the submission screen displays: a list of UserProfile entries, each with a user's id,
 * real name and photo URL. ViewModel builds it from the server result, and SpokenSubmitActivity
 * reads the list to choose between the empty view and the grid.
 */
package com.jalnorio.college.student.newIncreased.spokenSubmit;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * UI 实体
 *
 */
final class UIModel {

    private List<UserProfile> mUserProfiles;

    UIModel(@NonNull List<UserProfile> profiles) {
        mUserProfiles = profiles;
    }

    @Override
    public String toString() {
        return "UIModel{" +
                "mUserProfiles=" + mUserProfiles +
                '}';
    }

    public List<UserProfile> getUserProfiles() {
        return mUserProfiles;
    }

    public void setUserProfiles(List<UserProfile> userProfiles) {
        mUserProfiles = userProfiles;
    }


    /**
     * A plain holder with no validation; Adapter reads only the name and photo URL.
     */
    static class UserProfile {
        private String mId;
        private String mRealName;
        private String mPhotoUrl;

        @Override
        public String toString() {
            return "UserProfile{" +
                    "mId='" + mId + '\'' +
                    ", mRealName='" + mRealName + '\'' +
                    ", mPhotoUrl='" + mPhotoUrl + '\'' +
                    '}';
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getRealName() {
            return mRealName;
        }

        public void setRealName(String realName) {
            mRealName = realName;
        }

        public String getPhotoUrl() {
            return mPhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            mPhotoUrl = photoUrl;
        }
    }
}
