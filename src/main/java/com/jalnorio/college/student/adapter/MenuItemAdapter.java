/*
 * Feeds a RecyclerView menu from a list of LvMenuItem plus a parallel list of Boolean click flags
 * at the same positions. getItemViewType returns each item's own type, and only TYPE_NORMAL is
 * given an inflated holder. Binding hides the row at position 0. Every other row shows its name
 * with either the clicked image, green text and a visible marker, or the normal icon, white text
 * and a hidden marker.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.LvMenuItem;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuViewHolder> {

    //菜单三种类型
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NO_ICON = 1;
    public static final int TYPE_SEPARATOR = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<LvMenuItem> mItems;
    /**
     * This list must be at least as long as mItems, because isClicks.get(position) is read for
     * every row after the first.
     */
    private List<Boolean> isClicks;


    public MenuItemAdapter(Context context, List<LvMenuItem> items,List<Boolean> clicks) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        isClicks = clicks;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MenuViewHolder holder = null;

        if (viewType == TYPE_NORMAL) {
            View view = mInflater.inflate(R.layout.menu_item_icon, parent, false);
            holder = new MenuViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {

            // Position 0 is collapsed with GONE. Every other row is set back to VISIBLE because a
            // recycled holder may have been the hidden first row.
            if (position == 0) {
                //第一项隐藏
                holder.menuLayout.setVisibility(View.GONE);
            }else {//设置正常菜单
                holder.menuLayout.setVisibility(View.VISIBLE);
                LvMenuItem item = mItems.get(position);
                holder.menuTittle.setText(item.name);
                //点击时，显示点击的图片以及绿色字体
                if (isClicks.get(position)) {
                    holder.menuIcon.setImageResource(item.img);
                    holder.menuTittle.setTextColor(ContextCompat.getColor(mContext,R.color.color_green));
                    holder.menuColor.setVisibility(View.VISIBLE);
                } else {
                    //没点则菜单均为白色
                    holder.menuIcon.setImageResource(item.icon);
                    holder.menuTittle.setTextColor(ContextCompat.getColor(mContext,R.color.textcolor_white));
                    holder.menuColor.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // The size comes from mItems alone, and isClicks is not consulted here.
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.menu_icon)
        ImageView menuIcon;
        @Bind(R.id.menu_tittle)
        TextView menuTittle;
        @Bind(R.id.menu_color)
        TextView menuColor;
        @Bind(R.id.menu_layout)
        LinearLayout menuLayout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
