/*
 * Lists a course's image-text items and opens one when it is tapped. onViewCreated binds the views
 * and takes the course from the host activity. initData then either fills the list or, for null or
 * empty input, shows an empty-state image. Each row shows only a title, and a click that passes
 * ClickLimit.canClick(1000) asks the base class to query that item's content with type TEXT.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.CourseDetailActivity;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.utils.ClickLimit;

import java.util.List;

public class ImageTextFragment extends CourseBaseFragment {
    private List<CourseDetailContent> image_textList;
    private BaseAdapter adapter;
    @Bind(R.id.empty_view)
    ImageView mImageView;
    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;
    @Bind(R.id.listView)
    ListView listView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The host must be a CourseDetailActivity; courseVO is a field inherited from
        // CourseBaseFragment.
        courseVO = ((CourseDetailActivity) getActivity()).getCourseVo();
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_common;
    }

    /**
     * Must run after onViewCreated because it touches bound views. A non-empty list gets a new
     * adapter; null or empty input shows the empty image and hides the list.
     */
    public void initData(List<CourseDetailContent> list) {
        if (list != null && list.size() > 0) {
            image_textList = list;
            adapter = new ImageTextAapter();
            listView.setAdapter(adapter);
            mEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setImageResource(R.drawable.upload_empty);
            mEmptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads image_textList, which initData sets before creating this adapter.
     */
    class ImageTextAapter extends BaseAdapter {

        @Override
        public int getCount() {
            return image_textList.size();
        }

        @Override
        public Object getItem(int i) {
            return image_textList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply the positions.
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final CourseDetailContent image_text = image_textList.get(i);
            final String id = image_text.getId();
            // Every call inflates a new row and leaves the recycled view argument unused, which is
            // why the ViewHolder lint warning is suppressed.
            view = View.inflate(getContext(), R.layout.common_content_item, null);
            TextView size_tv = (TextView) view.findViewById(R.id.size_tv);
            // The shared row layout's size and download-state views are hidden, leaving only the
            // title.
            size_tv.setVisibility(View.GONE);
            view.findViewById(R.id.download_state).setVisibility(View.GONE);
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            title_tv.setGravity(Gravity.CENTER_VERTICAL);
            title_tv.setText(image_text.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickLimit.canClick(1000)){
                        String type = "TEXT";
                        // The row's id is captured in the listener, so each row queries its own
                        // item.
                        queryCourseWareContent(id, type, false, null);
                    }
                }
            });
            return view;
        }
    }
}
