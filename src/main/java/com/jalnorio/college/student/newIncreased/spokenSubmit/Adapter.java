/*
 * Shows the users who submitted a spoken exercise as a grid of cells, one for each UserProfile in
 * the list given to the constructor. Each cell has a name and a portrait. Rows are inflated from
 * item_user_portrait, and ViewHolder fills its fields through ButterKnife when it is created.
 * Binding a row sets the name and asks Glide to load the portrait.
 */
package com.jalnorio.college.student.newIncreased.spokenSubmit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.newIncreased.util.Util;

import java.util.List;

/**
 * 开口练习提交记录 列表Adapter
 *
 */
final class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    private List<UIModel.UserProfile> mUserProfiles;
    private Context mContext;

    Adapter(List<UIModel.UserProfile> userProfiles) {
        mUserProfiles = userProfiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The application context is stored once, on the first row created, so Glide loads are not
        // tied to the hosting activity.
        if (mContext == null) {
            mContext = parent.getContext().getApplicationContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_portrait, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(mUserProfiles.get(position).getRealName());
        if (mContext != null) {
            // If the portrait fails to load, default_user4 is shown instead.
            Glide.with(mContext).load(Util.appendPhotoUrl(mUserProfiles.get(position).getPhotoUrl())).error(R.drawable.default_user4).into(holder.imgPortrait);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; the activity builds this adapter only with a non-empty list.
        return mUserProfiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.user_portrait)
        ImageView imgPortrait;
        @Bind(R.id.user_name)
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
