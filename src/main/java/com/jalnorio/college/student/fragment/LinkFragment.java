/*
 * Shows a course's link resources as a list, or a placeholder image when there are none.
 * onViewCreated binds the views and reads courseVO from the host, which must be a
 * CourseDetailActivity. After that, a caller passes the links to initData, which either installs a
 * LinkAapter or shows the empty view. Each row shows a title and a link icon, and clicking it asks
 * queryCourseWareContent for that item's content as type LINK.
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

import java.util.List;

/**
 * 链接资源界面
 */
public class LinkFragment extends CourseBaseFragment {

    @Bind(R.id.empty_view)
    ImageView mImageView;

    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;

    @Bind(R.id.listView)
    ListView listView;

    private List<CourseDetailContent> linkList;

    private BaseAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData touches listView, mEmptyView and mImageView, so it may only run after this bind
        // has filled them.
        ButterKnife.bind(this,view);
        courseVO= ((CourseDetailActivity)getActivity()).getCourseVo();
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_common;
    }

    /**
     * A null or empty list shows the placeholder; otherwise the list is kept by reference, and the
     * adapter reads it through this field on every call.
     */
    public void initData(List<CourseDetailContent> linkList) {
        if (null!=linkList&&linkList.size()>0){
            this.linkList=linkList;
            // Each non-empty call installs a fresh adapter rather than notifying the old one.
            adapter=new LinkAapter();
            listView.setAdapter(adapter);
            mEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            // In the empty case the previous adapter stays on listView; the list is only hidden.
            mImageView.setImageResource(R.drawable.upload_empty);
            mEmptyView.setVisibility(View.VISIBLE); //显示空图片
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Valid only while linkList is non-null, which holds because initData installs it only after
     * storing a non-empty list.
     */
    class LinkAapter extends BaseAdapter{

        @Override
        public int getCount() {
            return linkList.size();
        }

        @Override
        public Object getItem(int position) {
            return linkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes when the list order changes.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView,  ViewGroup parent) {
            final CourseDetailContent linkContent=linkList.get(position);
            // The id is captured here because the click listener runs later and needs this row's
            // item.
            final String id=linkContent.getId();
            // convertView is not reused: every call inflates a new row and hides its size and
            // download-state views.
            View view = View.inflate(getContext(),R.layout.common_content_item,null);
            TextView sizeTv=(TextView)view.findViewById(R.id.size_tv);
            sizeTv.setVisibility(View.GONE);
            view.findViewById(R.id.download_state).setVisibility(View.GONE);  //把下载状态设置为不可见
            TextView nameTv= (TextView)view.findViewById(R.id.title_tv);
            nameTv.setGravity(Gravity.CENTER_VERTICAL);
            nameTv.setText(linkContent.getTitle());
            ImageView typeIv= (ImageView)view.findViewById(R.id.type_iv);
            typeIv.setImageResource(R.drawable.link_content);
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String contentType="LINK";
                    queryCourseWareContent(id,contentType,false,null);
                }
            });
            return view;
        }
    }

}
