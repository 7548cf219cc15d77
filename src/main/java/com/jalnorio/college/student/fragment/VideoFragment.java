/*
 * Shows a course's video items in a list with thumbnail, size, duration, title and a
 * download-state icon, and keeps those rows in step with FileDownloader. initData supplies the
 * list and switches between the list and the empty view; it may run before or after onViewCreated,
 * so both paths check for null views or an existing adapter. A status listener registered in
 * onViewCreated and removed in onDestroyView refreshes one visible row while downloading and
 * redraws all rows on completion. Tapping a row opens the local file in OpenVideoFileActivity when
 * it exists with status 5, otherwise it calls queryCourseWareContent.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.OpenVideoFileActivity;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDeleteDownloadFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.utils.StringUtil;

import java.io.File;
import java.util.List;

public class VideoFragment extends CourseBaseFragment {


    @Bind(R.id.empty_view)
    ImageView mImageView;
    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;
    @Bind(R.id.listView)
    ListView listView;
    /**
     * Set only by initData when the list is non-empty; the adapter reads it directly for every
     * row.
     */
    private List<CourseDetailContent> videoList;
    /**
     * Stays null until initData gets a non-empty list; a later empty list does not clear it.
     */
    private VideoAapter adapter;
    /**
     * Kept so onDestroyView can unregister the same instance that was registered.
     */
    private OnFileDownloadStatusListener listener;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // initData may have run before the view existed, so its adapter is attached here; a fresh
        // listener is registered on each view creation.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        listener = new DownloadLislener();
        FileDownloader.registerDownloadStatusListener(listener);
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_common;
    }

    /**
     * Stores courseVO in the inherited field and chooses between the list and the empty view;
     * views are null-checked because this can run before onViewCreated or after onDestroyView.
     */
    public void initData(List<CourseDetailContent> list, MyCourseVO courseVO) {
        this.courseVO = courseVO;
        //判断数据是否为空

        if (list != null && list.size() > 0) {


            this.videoList = list;
            adapter = new VideoAapter();
            if (listView != null) {
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }

            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }

        } else {
            // Null or empty list: shows the empty image, while videoList and adapter keep any
            // earlier values.
            if (mImageView != null) {
                mImageView.setImageResource(R.drawable.upload_empty);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Deletes the record for url through FileDownloader, passing true; the three callbacks are
     * empty, so the outcome is not reflected in the UI.
     */
    private void deleteDownloadFile(String url) {
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {

            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {


            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, OnDeleteDownloadFileListener.DeleteDownloadFileFailReason failReason) {

            }
        });
    }


    /**
     * Refreshes only the row whose item id equals the info's getLastModified() value, without
     * rebuilding the adapter.
     */
    private void updateView(DownloadFileInfo downloadFileInfo) {
        if (adapter == null || listView == null) {
            return;
        }
        int visiblePosition = listView.getFirstVisiblePosition();
        for (int i = 0; i < videoList.size(); i++) {
            CourseDetailContent content = videoList.get(i);

            if (content.getId().equals(downloadFileInfo.getLastModified())) {
                // Child views are indexed from the first visible position, so with first visible
                // 3, item 5 is child 2; items above the visible range are skipped, and for items
                // below it getChildAt returns null, which adapter.updateView ignores.
                if (i - visiblePosition >= 0) {
                    View view = listView.getChildAt(i - visiblePosition);

                    adapter.updateView(view, i);
                }
                // Stops at the first match, so duplicate ids update only the earlier item.
                return;
            }

        }
    }


    /**
     * Inflates a new row on every getView call with no view recycling, hence the suppressed
     * ViewHolder lint warning.
     */
    class VideoAapter extends BaseAdapter {

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseDetailContent content = videoList.get(position);
            final String id = content.getId();
            View view = View.inflate(getContext(), R.layout.video_content_item, null);
            TextView title = (TextView) view.findViewById(R.id.title_tv);
            TextView videoSize = (TextView) view.findViewById(R.id.size_tv);
            TextView videoTime = (TextView) view.findViewById(R.id.video_time_tv);
            final ImageView downLoadState = (ImageView) view.findViewById(R.id.download_state);
            ImageView course_img = (ImageView) view.findViewById(R.id.course_img);
            // Only the first resource of each item is shown, so getResourceList() must be
            // non-empty.
            final CourseDetailContent.Resource resource = content.getResourceList().get(0);

            // Glide shows base_map while loading and on failure; with no thumbnail URL the image
            // view is left as inflated.
            if(resource.getVideoJpg()!=null){
                Glide.with(getContext()).load(resource.getVideoJpg()).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(course_img);
            }


            long size = resource.getSize();
            videoSize.setText(MyTextUtils.getFileSizeFormat(size));
            String videoTimeStr = resource.getVideoTime();

            videoTime.setText(videoTimeStr);

            String titleStr = content.getTitle();
            // lastIndexOf keeps inner dots, so "a.b.mp4" becomes "a.b".
            int index = titleStr.lastIndexOf(".");

            // Strip the file extension, if any
            if (index >= 0) {
                titleStr = titleStr.substring(0, index);
            }
            titleStr = StringUtil.fomatHTML(titleStr);
            // &#40; and &#41; are the HTML numeric references for "(" and ")", so
            // "Intro&#40;1&#41;" becomes "Intro(1)".
            if(titleStr.contains("&#40;")){
                titleStr = titleStr.replace("&#40;", "(");
            }
            if(titleStr.contains("&#41;")){
                titleStr = titleStr.replace("&#41;", ")");
            }
            title.setText(titleStr);
            // Both click listeners below capture this record as it was at bind time.
            final DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(id);
            if (downloadFileInfo != null) {
                int status = downloadFileInfo.getStatus();
                // The record's getLastModified() must also equal the id, the same value the
                // fragment's updateView matches on; statuses outside 1 to 9 leave the icon
                // untouched.
                if (downloadFileInfo.getLastModified().equals(id)) {
                    if (status == 5) {
                        downLoadState.setVisibility(View.VISIBLE);
                        downLoadState.setImageResource(R.drawable.downloaded);

                    } else if ((status == 4) || (status == 3) || (status == 2) || (status == 1)
                            || (status == 7) || (status == 9) || (status == 6) || (status == 8)) {
                        // These side effects run every time the row is drawn: status 6 restarts
                        // the download, and status 7 or 8 deletes the record and hides the icon.
                        if (status == 6) {
                            FileDownloader.reStart(downloadFileInfo.getUrl());
                        }
                        downLoadState.setVisibility(View.VISIBLE);
                        downLoadState.setImageResource(R.drawable.downloading);
                        if ((status == 7) || (status == 8)) {
                            deleteDownloadFile(downloadFileInfo.getUrl());
                            downLoadState.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Icon tap: status 4 shows a toast, status 5 does nothing, and any other state,
            // including no record, calls queryCourseWareContent with the thumbnail and duration
            // joined by "&&&" and switches the icon to the downloading image.
            downLoadState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((downloadFileInfo != null) && (downloadFileInfo.getStatus() == 4)) {
                        showToast("已添加到缓存列表");
                    } else if (!((downloadFileInfo != null) && (downloadFileInfo.getStatus() == 5))) {
                        queryCourseWareContent(id, "VIDEO", false,resource.getVideoJpg()+"&&&"+resource.getVideoTime());
                        DownloadFileInfo mDownloadFileInfo = null;
                        if (downloadFileInfo == null) {
                            mDownloadFileInfo = FileDownloader.getDownloadFileById(id);

                        }
                        if (mDownloadFileInfo == null) {

                            showToast("开始下载");
                        }

                        downLoadState.setImageResource(R.drawable.downloading);

                    }

                }
            });
            // Row tap prefers the record captured at bind time and looks it up again only if that
            // was null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DownloadFileInfo info;
                    if(downloadFileInfo!=null){
                        info = downloadFileInfo;

                    }else{
                        info = FileDownloader.getDownloadFileById(id);
                    }
                        if (info!= null) {
                            // The local file is expected under external storage in download_file,
                            // and only its file name is passed to OpenVideoFileActivity as the
                            // "url" extra.
                            String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/" + info.getFileName();

                            File lf = new File(fileStr);

                            if (lf.exists()) {

                                if (info.getStatus() == 5) {

                                    Intent intent = new Intent();

                                    intent.setClass(getContext(), OpenVideoFileActivity.class);

                                    intent.putExtra("url", info.getFileName());
                                    startActivity(intent);
                                    DialogUtil.closeProgressDialog();
                                } else {

                                    queryCourseWareContent(id, "VIDEO", true, null);
                                }
                            } else {
                                // The record has status 5 but the file is gone, so the icon is
                                // hidden before querying again.
                                if (info.getStatus() == 5) {
                                    downLoadState.setVisibility(View.GONE);
                                }

                                queryCourseWareContent(id, "VIDEO", true, null);
                            }


                        } else {
                            queryCourseWareContent(id, "VIDEO", true, null);
                        }

                }
            });

            return view;
        }

        /**
         * Re-reads the record by the item's id instead of using the event's object. Only status 4
         * shows the progress bar; any other status hides it with INVISIBLE, which keeps the row
         * layout unchanged.
         */
        public void updateView(View view, int itemIndex) {
            if (view != null) {
                ProgressBar bar = (ProgressBar) view.findViewById(R.id.my_progress);

                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(videoList.get(itemIndex).getId());
                final ImageView downLoadState = (ImageView) view.findViewById(R.id.download_state);

                int status = downloadFileInfo.getStatus();


                if (downloadFileInfo.getStatus() == 4) {
                    Long downloaded = downloadFileInfo.getDownloadedSizeLong();
                    Long all = downloadFileInfo.getFileSizeLong();
                    // Multiplying before dividing keeps precision: 2,500,000 of 10,000,000 gives
                    // 25. A total of 0 gives 0.
                    int s1 = all > 0 ? (int) (downloaded * 100 / all) : 0;
                    bar.setProgress(s1);
                    bar.setVisibility(View.VISIBLE);
                } else {
                    bar.setVisibility(View.INVISIBLE);
                }

                // Unlike getView, statuses 6 and 8 leave the icon as it was, and nothing is
                // restarted or deleted here.
                if (status == 5) {
                    downLoadState.setVisibility(View.VISIBLE);
                    downLoadState.setImageResource(R.drawable.downloaded);

                } else if ((status == 4) || (status == 3) || (status == 2) || (status == 1)
                        || (status == 7) || (status == 9)) {
                    downLoadState.setVisibility(View.VISIBLE);
                    downLoadState.setImageResource(R.drawable.downloading);
                }
            }

        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public int getCount() {
            return videoList.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields that initData and the listener check; unregistering
        // stops callbacks from reaching a destroyed view.
        ButterKnife.unbind(this);
        if (listener != null) {
            FileDownloader.unregisterDownloadStatusListener(listener);
        }
    }

    /**
     * Only the downloading and completed events are handled, and both return early when there is
     * no adapter or list.
     */
    class DownloadLislener implements OnFileDownloadStatusListener {


        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {


        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if ((adapter == null) || (listView == null)) {
                return;
            }
            //更新界面
            updateView(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }


        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if ((adapter == null) || (listView == null)) {
                return;
            }
            // A full redraw re-runs getView for every visible row, so the status-based icons and
            // their side effects are applied again.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {

        }
    }
}
