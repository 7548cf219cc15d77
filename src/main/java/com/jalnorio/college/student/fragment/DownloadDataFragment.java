/*
 * Lists a course's downloadable entries by title and opens DownloadFileActivity for the tapped
 * one. initData either installs an adapter over the given list or shows the empty image. Each row
 * hides the size and download-state views and uses one fixed icon. A tap passes the item id as
 * uniqueId, together with the course object taken from the host activity.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.jalnorio.college.student.activity.DownloadFileActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.bean.MyCourseVO;

import java.util.List;

public class DownloadDataFragment extends BaseFragment{

    @Bind(R.id.empty_view)
    ImageView mImageView;

    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;

    @Bind(R.id.listView)
    ListView listView;

    private BaseAdapter adapter;

    /**
     * Read from the host in onViewCreated and again in initData, so a tap sends whichever value
     * was read last. Both reads require a CourseDetailActivity host.
     */
    private MyCourseVO courseVO;

    private List<CourseDetailContent> download_fileList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        courseVO = ((CourseDetailActivity)getActivity()).getCourseVo();
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_common;
    }

    /**
     * Must run after onViewCreated, since it uses the bound views. A null or empty list shows the
     * empty image and keeps any earlier adapter.
     */
    public void initData(List<CourseDetailContent> list) {
        CourseDetailActivity activity = (CourseDetailActivity) getActivity();
        courseVO = activity.getCourseVo();
        if (list != null && list.size() > 0) {
            download_fileList = list;
            adapter = new DownloadAapter();
            listView.setAdapter(adapter);
            mEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setImageResource(R.drawable.upload_empty);
            mEmptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    class DownloadAapter extends BaseAdapter {
        @Override
        public int getCount() {
            return download_fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return download_fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on each call without reusing convertView, and the title is shown
         * as given, extension included.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CourseDetailContent content = download_fileList.get(position);
            final String uniqueId = content.getId();
            convertView = View.inflate(getContext(), R.layout.common_content_item, null);
            TextView size = (TextView) convertView.findViewById(R.id.size_tv);
            size.setVisibility(View.GONE);
            TextView title = (TextView) convertView.findViewById(R.id.title_tv);
            // This list tracks no download status, so the state icon stays hidden.
            convertView.findViewById(R.id.download_state).setVisibility(View.GONE);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setText(content.getTitle());
            ImageView type_iv = (ImageView) convertView.findViewById(R.id.type_iv);
            type_iv.setImageResource(R.drawable.download_content);
            // courseVO is read from the field when the row is tapped, not when it is bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DownloadFileActivity.class);
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra("courseVO", courseVO);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }
}
