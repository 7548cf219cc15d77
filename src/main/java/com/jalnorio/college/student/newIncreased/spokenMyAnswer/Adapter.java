/*
 * Shows one row per spoken item, with its prompt text, its score and a speak icon, in a
 * RecyclerView. The adapter keeps the caller's list rather than a copy. Changes the activity makes
 * through getData, such as toggling an item's speaking flag, therefore appear on the next notify
 * and rebind.
 */
package com.jalnorio.college.student.newIncreased.spokenMyAnswer;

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
 * 说话答案解析适配器
 */

class Adapter extends RecyclerView.Adapter<Adapter.VH> {

    private List<UIModel.SpokenItem> mItems;
    private Context mContext;

    Adapter(List<UIModel.SpokenItem> items) {
        mItems = items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_spoken_detail, parent, false);
        // The application context from the first parent is kept for Glide, so icon loads follow
        // the application lifecycle instead of one activity's.
        if (mContext == null) {
            mContext = parent.getContext().getApplicationContext();
        }
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        UIModel.SpokenItem item = mItems.get(position);
        holder.mContent.setText(item.getContent());
        holder.mScore.setText(Util.get1afterPoint(item.getScore()));

        // INVISIBLE rather than GONE keeps the icon's space in the row when the item has no audio.
        if (!item.isSpeakEnable()) {
            holder.mSpeakIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.mSpeakIcon.setVisibility(View.VISIBLE);
        }

        // The icon follows the speaking flag: the stop icon while the item plays, the speak icon
        // otherwise. Rows without audio get no load at all.
        if (mContext != null && item.isSpeakEnable()) {
            Glide.with(mContext)
                    .load(item.isSpeaking() ? R.drawable.icon_stop_speak_gray : R.drawable.icon_speak_gray)
                    .into(holder.mSpeakIcon);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<UIModel.SpokenItem> getData() {
        return mItems;
    }

    static class VH extends RecyclerView.ViewHolder {
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.score)
        TextView mScore;
        @Bind(R.id.speak_icon)
        ImageView mSpeakIcon;

        VH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
