/*
 * Shows spoken items in a RecyclerView list, one row per UIModel.SpokenItem. Each row gets its
 * text, its score formatted by Util.get1afterPoint, and a speak icon that appears only for
 * speak-enabled items. The icon switches between a speak and a stop drawable according to the
 * item's speaking flag. The activity changes that flag through getData and then calls
 * notifyDataSetChanged, so the list given to the constructor stays the one the adapter reads.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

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

class Adapter extends RecyclerView.Adapter<Adapter.VH> {

    private List<UIModel.SpokenItem> mItems;

    private Context mContext;

    Adapter(List<UIModel.SpokenItem> items) {
        mItems = items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single_spoken_detail, parent, false);

        // Captured once from the first parent and kept as the application context, so Glide loads
        // are tied to the app rather than to one screen.
        if (mContext == null) {

            mContext = parent.getContext().getApplicationContext();

        }

        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        UIModel.SpokenItem item = mItems.get(position);
        holder.mContent.setText(item.getContent());    // 内容

        holder.mScore.setText(Util.get1afterPoint(item.getScore()));    // 小分

        // Visibility is set in both branches because a recycled holder may still carry the state
        // of the item it showed before.
        if (!item.isSpeakEnable()) {

            holder.mSpeakIcon.setVisibility(View.INVISIBLE);
        } else {

            // recycled holders may have been hidden before
            holder.mSpeakIcon.setVisibility(View.VISIBLE);
        }

        // 设置icon
        if (mContext != null) {

            // mContext is set in onCreateViewHolder, which always runs before any bind, so this
            // check only guards icon loading; non-speakable items keep their hidden, stale image.
            if (item.isSpeakEnable()) {

                Glide.with(mContext)
                        .load(item.isSpeaking() ? R.drawable.icon_stop_speak_gray : R.drawable.icon_speak_gray)
                        .into(holder.mSpeakIcon);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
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

    /**
     * Returns the live list, not a copy, so changes the caller makes show up after it notifies the
     * adapter.
     */
    public List<UIModel.SpokenItem> getData() {
        return mItems;
    }
}
