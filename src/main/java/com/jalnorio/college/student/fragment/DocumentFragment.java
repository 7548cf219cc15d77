/*
 * Shows a course's documents as a list and lets the user download or open each one through
 * FileDownloader. The host passes the items to initData, which either builds the adapter or shows
 * the empty view. The adapter reads each item's download record to choose its icon and its click
 * action. A status listener is registered once the views are bound and unregistered when they are
 * destroyed; it refreshes a row's size text during a download and rebuilds the list on completion.
 * The documentId field links a tap to its completion, so only the file the user last asked for
 * opens on its own.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.CourseDetailActivity;
import com.jalnorio.college.student.activity.OpenFileActivity;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.MyTextUtils;

import java.io.File;
import java.util.List;

public class DocumentFragment extends CourseBaseFragment{

    @Bind(R.id.listView)
    ListView listView;

    @Bind(R.id.empty_view)
    ImageView mImageView;

    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;

    private DocumentAapter adapter;

    /**
     * Set by initData and read directly by the adapter, so both see the same list; it stays null
     * until a non-empty list arrives.
     */
    private List<CourseDetailContent> documentList;

    /**
     * Id of the item whose download the user last started here. A completion whose record matches
     * it opens the file, and onStop clears it.
     */
    private String documentId;

    /**
     * Kept so that the same instance can be unregistered in onDestroyView.
     */
    private OnFileDownloadStatusListener listener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData and the listener both use these bound views, so neither may run before this
        // point.
        ButterKnife.bind(this, view);
        listener = new DownloadLislener();
        FileDownloader.registerDownloadStatusListener(listener);

    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_common;
    }

    public void initData(List<CourseDetailContent> list) {
        // The host activity must be a CourseDetailActivity; any other host makes this cast throw
        // ClassCastException.
        courseVO = ((CourseDetailActivity) getActivity()).getCourseVo();
        // A null or empty list shows the empty image and hides the list, leaving any earlier
        // adapter and documentList in place.
        if (list != null && list.size() > 0) {
            documentList = list;
            adapter = new DocumentAapter();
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
     * Finds the row whose item id equals the record's lastModified value and redraws its size
     * text. The first match wins, and the loop stops there.
     */
    private void updateView(DownloadFileInfo downloadFileInfo){
        // After onDestroyView unbinds, listView is null, so late callbacks end here.
        if(adapter == null || listView == null){
            return;
        }

        int visiblePosition = listView.getFirstVisiblePosition();

        for(int i = 0 ; i < documentList.size(); ++i){
            CourseDetailContent content = (CourseDetailContent) documentList.get(i);
            if(content.getId().equals(downloadFileInfo.getLastModified())){
                // Only visible rows have child views. With first visible position 3, item 5 maps
                // to child 2, and an item above the screen gives a negative index and is skipped.
                // An item below the screen yields a null child, which adapter.updateView ignores.
                if(i - visiblePosition >= 0){
                    View view = listView.getChildAt(i - visiblePosition);
                    adapter.updateView(view, i);
                }
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the views before the listener is removed, so callbacks arriving in
        // between are stopped by the null checks on listView.
        ButterKnife.unbind(this);
        if(listener != null){
            FileDownloader.unregisterDownloadStatusListener(listener);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the id means a download that completes after the fragment stops does not open
        // the file on its own.
        documentId = null;
    }

    class DocumentAapter extends BaseAdapter {
        @Override
        public int getCount() {
            return documentList.size();
        }

        @Override
        public Object getItem(int position) {
            return documentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView, so no state carries
         * over between items. Each item needs at least one resource, since the size shown is that
         * of the first one.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CourseDetailContent content = documentList.get(position);
            final String id = content.getId();
            convertView = View.inflate(getContext(), R.layout.common_content_item, null);
            final ImageView document_type = (ImageView) convertView.findViewById(R.id.type_iv);
            final ImageView downloadState = (ImageView) convertView.findViewById(R.id.download_state);
            TextView tv = (TextView) convertView.findViewById(R.id.title_tv);
            TextView size = (TextView) convertView.findViewById(R.id.size_tv);
            CourseDetailContent.Resource resource = content.getResourceList().get(0);
            size.setText(MyTextUtils.getFileSizeFormat(resource.getSize()));
            String titleStr = content.getTitle();
            // The icon is picked by a case-sensitive suffix of the full title before the extension
            // is cut. A title such as notes.txt keeps the layout's default icon.
            if(titleStr.endsWith("ppt") || titleStr.endsWith("pptx")){
                document_type.setImageResource(R.drawable.ppt_icon);
            }else if(titleStr.endsWith("doc") || titleStr.endsWith("docx")){
                document_type.setImageResource(R.drawable.word_icon);
            }else if(titleStr.endsWith("pdf")){
                document_type.setImageResource(R.drawable.pdf_icon);
            }else if(titleStr.endsWith("xls") || titleStr.endsWith("xlsx")){
                document_type.setImageResource(R.drawable.excel_icon);
            }
            // Cuts at the last dot: "Week 1.intro.pdf" becomes "Week 1.intro", and a title without
            // a dot is left whole.
            int index = titleStr.lastIndexOf(".");
            if(index >= 0){
                titleStr = titleStr.substring(0,index);
            }
            // Turns the HTML entities for parentheses back into characters.
            if(titleStr.contains("&#40;")){
                titleStr = titleStr.replace("&#40;", "(");
            }
            if(titleStr.contains("&#41;")){
                titleStr = titleStr.replace("&#41;", ")");
            }

            tv.setText(titleStr);
            // Looked up once per bind. The click handler below uses this captured record, which is
            // refreshed only when getView runs again, for example after notifyDataSetChanged.
            final DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(id);
            if(downloadFileInfo != null){
                int status = downloadFileInfo.getStatus();
                String lastModified = downloadFileInfo.getLastModified();
                // A record counts only when its lastModified value equals the item id, the same
                // key that updateView matches on.
                if(lastModified.equals(id)){
                    if(status == 5){
                        downloadState.setVisibility(View.VISIBLE);
                        downloadState.setImageResource(R.drawable.downloaded);
                    }else if(status == 4 || status == 3 || status == 2 || status == 1 || status == 7 || status == 9){
                        downloadState.setVisibility(View.VISIBLE);
                        downloadState.setImageResource(R.drawable.download_icon);
                    }
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(downloadFileInfo != null){
                        // The file is expected under download_file in external storage, named by
                        // the record's file name.
                        String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/download_file/"
                                + downloadFileInfo.getFileName();
                        File file = new File(fileStr);
                        if(file.exists()){
                            //点击查看数据
                            if (downloadFileInfo.getStatus() == 5) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), OpenFileActivity.class);
                                intent.putExtra("url", downloadFileInfo.getFileName());
                                startActivity(intent);
                                DialogUtil.closeProgressDialog();
                            } else if(downloadFileInfo != null && downloadFileInfo.getStatus() == 4){
                                showToast("已添加到缓存列表");
                            }else{
                                // Any other status marks the row as downloading, requests the
                                // content again and records the id, so that the completion
                                // callback opens the file.
                                downloadState.setVisibility(View.VISIBLE);
                                downloadState.setImageResource(R.drawable.downloading);
                                queryCourseWareContent(id,"DOC", false, content.getTitle());
                                showToast("开始下载");
                                documentId = id;
                            }
                        }else{
                            // With the file missing, every status except 4 requests the content
                            // again, status 5 included; for status 5, hiding the icon here is
                            // followed by showing the downloading icon in the else branch.
                            if(downloadFileInfo.getStatus() == 5){
                                downloadState.setVisibility(View.GONE);
                            }
                            if(downloadFileInfo != null && downloadFileInfo.getStatus() == 4){
                                showToast("已添加到缓存列表");
                            }else{
                                downloadState.setVisibility(View.VISIBLE);
                                downloadState.setImageResource(R.drawable.downloading);
                                queryCourseWareContent(id,"DOC", false, content.getTitle());
                                showToast("开始下载");
                                documentId = id;
                            }
                        }
                    }else{
                        // No record existed at bind time, so the download is requested without
                        // checking the file system.
                        downloadState.setVisibility(View.VISIBLE);
                        downloadState.setImageResource(R.drawable.downloading);
                        queryCourseWareContent(id,"DOC", false, content.getTitle());
                        // downloadFileInfo is null in this branch, so the record is read again
                        // after the query, and the start toast shows only if none exists yet.
                        DownloadFileInfo mDownloadFileInfo = null;
                        if(downloadFileInfo != null){
                            mDownloadFileInfo = downloadFileInfo;
                        }else {
                            mDownloadFileInfo = FileDownloader.getDownloadFileById(id);
                        }
                        if(mDownloadFileInfo == null){
                            showToast("开始下载");
                        }
                        documentId = id;
                    }
                }
            });
            return convertView;
        }

        /**
         * Shows downloaded/total size for status 4 and the total alone for status 5, reading a
         * fresh record by the item id. A null view is ignored, but FileDownloader must hold a
         * record for that id.
         */
        public void updateView(View view, int itemIndex){
            if(view != null){
                CourseDetailContent content = documentList.get(itemIndex) ;
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(content.getId());
                TextView download_size = (TextView) view.findViewById(R.id.size_tv);
                int status = downloadFileInfo.getStatus();
                String totalSize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong());
                String finishedsize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getDownloadedSizeLong());
                if(status == 5){
                    download_size.setText(totalSize);
                }else if(status == 4){
                    download_size.setText(finishedsize + "/"  + totalSize);
                }
            }
        }
    }

    /**
     * Only the downloading and completed callbacks act; the other five events change nothing on
     * screen.
     */
    class DownloadLislener implements OnFileDownloadStatusListener{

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
            if(adapter != null && listView != null){
                updateView(downloadFileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if(adapter != null && listView != null ){
                // Rebuilding every row rebinds each click handler to the current record, so a
                // finished item now opens instead of downloading again.
                adapter.notifyDataSetChanged();
                // Opens the file only when it is the one last tapped here, and only while onStop
                // has not cleared documentId.
                if(downloadFileInfo.getLastModified().equals(documentId)){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), OpenFileActivity.class);
                    intent.putExtra("url", downloadFileInfo.getFileName());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason fileDownloadStatusFailReason) {

        }
    }

}
