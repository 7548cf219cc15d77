/*
 * Shows the current user's downloaded files, grouped per course, in two expandable lists: one for
 * finished files and one for files still in progress. Only one list is visible at a time, chosen
 * by the left and right title tabs. initData reads the stored courses and keeps those of this
 * user. loadData then rebuilds the shared `data` groups from FileDownloader and prunes courses
 * that have no files. Both adapters, the click handlers and the delete dialog all read and change
 * `data`, the `mSelect` selection and each item's isDelete flag. `type`, isShow and isShowing
 * record which tab is active and whether it is in edit mode. A status listener, registered when
 * the right tab is first opened, keeps redrawing the in-progress list.
 */
package com.jalnorio.college.student.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.OpenFileActivity;
import com.jalnorio.college.student.activity.OpenVideoFileActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.CourseDao;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDeleteDownloadFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.view.CustomDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment
{
    /**
     * These fields are filled by ButterKnife in onCreateView and set to null in onDestroyView, so
     * they are usable only while the view exists.
     */
    @Bind(R.id.download_lv)
    ExpandableListView downloadLv;
    @Bind(R.id.downloading_lv)
    ExpandableListView downloadingLv;
    @Bind(R.id.iv_no_task)
    LinearLayout ivNoTask;
    @Bind(R.id.free_space)
    TextView freeSpace;
    @Bind(R.id.all_selete)
    TextView allSelete;
    @Bind(R.id.delete)
    TextView delete;

    /**
     * Holds one inner list per course, containing only the files that match the active tab.
     * loadData clears and refills this same object, so both adapters always see the current
     * groups. An empty group is never added here.
     */
    private List<List<DownloadFileInfo>> data;
    /**
     * Adapter for the finished list. loadData creates it on the first non-empty load and
     * afterwards only notifies it.
     */
    private DownloadDetailListAdapter adapter;
    /**
     * Adapter for the in-progress list, created in the same lazy way by loadData.
     */
    private DownloadDetailListAdapter1 adapter1;
    private MainActivity mainActivity;
    /**
     * Stays null until the right tab is first clicked. onDestroy unregisters it only if it was
     * set.
     */
    private OnFileDownloadStatusListener listener;
    /**
     * Courses of the current user, read from CourseDao. loadData removes entries whose courses no
     * longer have any files.
     */
    private List<MyCourseVO> list;

    /**
     * Files ticked for deletion. Checkboxes and select-all add to it; tab switches, edit toggles
     * and a finished delete clear it.
     */
    private List<DownloadFileInfo> mSelect = new ArrayList<>();
    /**
     * Edit mode of the finished tab. The finished adapter reads it to show or hide its checkboxes.
     */
    private boolean isShow = false;
    /**
     * Edit mode of the in-progress tab, read the same way by the second adapter.
     */
    private boolean isShowing = false;

    private String userId;

    @Override
    public int getContentViewLayout()
    {
        return R.layout.fragment_download;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The activity and user id must be set before initData, because initData filters courses
        // by userId and builds the DAO with the activity.
        mainActivity = (MainActivity) getActivity();
        userId = MyApplication.getUser_2().getUniqueId();
        initView();
        initData();
        setSdcardInfo();
    }

    /**
     * Rebuilds the course list for the current user and loads the finished tab. Each call replaces
     * `data` with a new list.
     */
    private void initData()
    {
        data = new ArrayList<>();
        CourseDao courseDao = new CourseDao(mainActivity);
        list = courseDao.find();
        // When find returns null or an empty list, nothing is filtered, and loadData shows the
        // empty placeholder.
        if (list != null && list.size() > 0)
        {
            List<MyCourseVO> mList = new ArrayList<>();
            for (MyCourseVO vo : list)
            {
                if (vo.getUserId().equals(userId))
                {
                    mList.add(vo);
                }
            }
            // The filtered courses are copied back into the same list object, so later removals in
            // loadData act on it.
            list.clear();
            list.addAll(mList);
        }
        // Marks the finished tab as active, so the edit handler stores its state in isShow.
        type = 1;
        loadData(1);
    }


    private void initView()
    {
        // These are the title tabs, the edit label, and the select-all and delete labels handled
        // in onClick below.
        setOnClickListener(R.id.left_title_tv, R.id.right_title_tv, R.id.edit_tv, R.id.all_selete, R.id.delete);
        // Returning true consumes the group click, so groups cannot be collapsed. loadData expands
        // every group instead.
        downloadLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l)
            {
                return true;
            }
        });
        // Hides the expand arrow, because groups always stay open.
        downloadLv.setGroupIndicator(null);
        downloadLv.setDivider(null);
        downloadingLv.setDivider(null);
        downloadingLv.setGroupIndicator(null);
        downloadingLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });
        // Opens a finished file when its row is tapped, if the file is still on storage.
        downloadLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id)
            {
                DownloadFileInfo task = data.get(groupPosition).get(childPosition);
                // Files whose directory equals this folder are looked up in it; all others are
                // looked up under "/download_file/". For example, a file dir equal to SDCARD and
                // the name "a.pdf" give ".../sourse_download/a.pdf".
                String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/sourse_download";
                String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/" + task.getFileName();
                if (SDCARD.equals(task.getFileDir()))
                {
                    fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download/" + task.getFileName();
                }
                File localFile = new File(fileStr);
                if (localFile.exists())
                {
                    Intent intent = new Intent();
                    // A tag starting with "http" opens the video activity. Any other tag, or no
                    // tag, opens the document activity.
                    String picTag = task.getCreateDatetime();
                    if (picTag != null)
                    {
                        if (picTag.startsWith("http"))
                        {
                            intent.setClass(mainActivity, OpenVideoFileActivity.class);
                        }
                        else
                        {
                            intent.setClass(mainActivity, OpenFileActivity.class);
                        }
                    }
                    else
                    {
                        intent.setClass(mainActivity, OpenFileActivity.class);
                    }
                    // Only the file name is passed, under the key "url". The "sourse_file" extra
                    // tells the activity which of the two folders to use.
                    intent.putExtra("url", task.getFileName());
                    if (SDCARD.equals(task.getFileDir()))
                    {
                        intent.putExtra("sourse_file", true);
                    }
                    startActivity(intent);
                }
                else
                {
                    // The toast says the file was deleted and must be downloaded again.
                    showToast("文件已被删除,请重新下载");
                }
                // Returning false leaves the click unconsumed, so the list still handles it
                // normally.
                return false;
            }
        });
    }

    /**
     * Switches to the finished tab. It restyles both titles, restores that tab's edit controls
     * from isShow, shows the finished list, and reloads through initData.
     */
    public void requestFinishData()
    {
        // The activity is read again when the field is not set yet, because this method is public
        // and the field is only assigned in onViewCreated.
        if (mainActivity == null)
        {
            mainActivity = (MainActivity) getActivity();
        }
        mainActivity.leftTitle.setTextColor(Color.WHITE);
        mainActivity.rightTitle.setTextColor(getResources().getColor(R.color.color_green));
        mainActivity.leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
        mainActivity.rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);

        // The selection does not carry over between tabs, so it is emptied before the reload.
        mSelect.clear();
        if (isShow)
        {
            mainActivity.editTv.setText("完成");
            freeSpace.setVisibility(View.GONE);
            allSelete.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        else
        {
            mainActivity.editTv.setText("编辑");
            freeSpace.setVisibility(View.VISIBLE);
            allSelete.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        // The toggle label is reset to "select all" (全选), so the next select-all click ticks
        // everything.
        allSelete.setText("全选");

        downloadLv.setVisibility(View.VISIBLE);
        downloadingLv.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.left_title_tv:
                requestFinishData();
                break;
            // Switches to the in-progress tab. It mirrors requestFinishData but uses isShowing,
            // and it loads files whose status is not 5.
            case R.id.right_title_tv:
                type = 0;
                // The status listener is registered when this tab is first opened and unregistered
                // in onDestroy.
                if (listener == null)
                {
                    listener = new DownloadLislener();
                    FileDownloader.registerDownloadStatusListener(listener);
                }
                mainActivity.rightTitle.setTextColor(Color.WHITE);
                mainActivity.leftTitle.setTextColor(getResources().getColor(R.color.color_green));
                // v is the right title view here, so this styles that title as pressed.
                v.setBackgroundResource(R.drawable.right_title_pressed_bg);
                mainActivity.leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                mSelect.clear();
                if (isShowing)
                {
                    mainActivity.editTv.setText("完成");
                    freeSpace.setVisibility(View.GONE);
                    allSelete.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                }
                else
                {
                    mainActivity.editTv.setText("编辑");
                    freeSpace.setVisibility(View.VISIBLE);
                    allSelete.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                }
                allSelete.setText("全选");
                downloadLv.setVisibility(View.GONE);
                downloadingLv.setVisibility(View.VISIBLE);
                loadData(0);
                break;
            // Toggles edit mode for the active tab only, and does nothing while there are no
            // groups. The label alternates between "edit" (编辑) and "done" (完成). The flag chosen by
            // `type` records the new state.
            case R.id.edit_tv:
                if (data.size() > 0)
                {
                    String str = mainActivity.editTv.getText().toString();
                    if ("编辑".equals(str))
                    {
                        if (type == 1)
                        {
                            isShow = true;
                        }
                        else
                        {
                            isShowing = true;
                        }
                        mainActivity.editTv.setText("完成");
                        freeSpace.setVisibility(View.GONE);
                        allSelete.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mainActivity.editTv.setText("编辑");
                        if (type == 1)
                        {
                            isShow = false;
                        }
                        else
                        {
                            isShowing = false;
                        }
                        freeSpace.setVisibility(View.VISIBLE);
                        allSelete.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);
                    }
                    // Both entering and leaving edit mode start with nothing ticked. The flags and
                    // the selection are therefore reset, and only the visible tab's adapter is
                    // redrawn.
                    for (List<DownloadFileInfo> list : data)
                    {
                        for (DownloadFileInfo task : list)
                        {
                            task.isDelete = false;
                        }
                    }
                    mSelect.clear();
                    allSelete.setText("全选");
                    if (adapter != null && type == 1)
                        adapter.notifyDataSetChanged();
                    if (adapter1 != null && type == 0)
                        adapter1.notifyDataSetChanged();
                }
                break;
            // The confirmation dialog opens only when at least one file is ticked.
            case R.id.delete:
                if (mSelect.size() > 0)
                {
                    showAlertDialog();
                }
                break;
            // The label is read before it is flipped. When it said "select all", every file in
            // `data` is flagged and added to `mSelect`. Otherwise every flag is cleared and the
            // selection stays empty. For example, groups of 3 and 2 files give a selection of 5.
            case R.id.all_selete:
                String selete = allSelete.getText().toString();
                if ("全选".equals(selete))
                {
                    allSelete.setText("反选");
                }
                else
                {
                    allSelete.setText("全选");
                }
                mSelect.clear();
                for (List<DownloadFileInfo> list : data)
                {
                    for (DownloadFileInfo task : list)
                    {
                        if ("全选".equals(selete))
                        {
                            task.isDelete = true;
                            mSelect.add(task);
                        }
                        else
                        {
                            task.isDelete = false;
                        }
                    }
                }
                // Both adapters are refreshed, since `data` is shared and the label applies to
                // whichever tab is visible.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                if (adapter1 != null)
                {
                    adapter1.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Asks for confirmation and, on "yes", deletes every ticked file. Each file is deleted through
     * FileDownloader first, and then its rows are dropped from `data`.
     */
    public void showAlertDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
        builder.setMessage("确定要删除所选中的文件?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Rows are matched by file name, not by object identity. A group emptied by a
                // removal is taken out of `data`.
                for (int i = 0; i < mSelect.size(); i++)
                {
                    DownloadFileInfo task = mSelect.get(i);
                    deleteDownloadFile(task.getUrl());
                    for (int j = 0; j < data.size(); j++)
                    {
                        List<DownloadFileInfo> list = data.get(j);
                        for (int k = 0; k < list.size(); k++)
                        {
                            DownloadFileInfo downloadTask = list.get(k);
                            if (task.getFileName().equals(downloadTask.getFileName()))
                            {
                                list.remove(downloadTask);
                                if (list.size() == 0)
                                {
                                    data.remove(list);
                                }
                            }
                        }
                    }
                }
                mSelect.clear();
                // When no group is left, both lists are hidden, the placeholder is shown, and the
                // edit controls give way to the free-space text.
                if (data.size() == 0)
                {
                    downloadLv.setVisibility(View.GONE);
                    downloadingLv.setVisibility(View.GONE);
                    ivNoTask.setVisibility(View.VISIBLE);
                    freeSpace.setVisibility(View.VISIBLE);
                    allSelete.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                }
                // Both adapters are notified because the same `data` backs whichever list is
                // visible.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                if (adapter1 != null)
                {
                    adapter1.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Requests deletion of the download registered under this url. The callbacks are empty, so the
     * result is not reported here; showAlertDialog updates the list regardless.
     */
    private void deleteDownloadFile(String url)
    {
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener()
        {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete)
            {
            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted)
            {
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason)
            {
            }
        });

    }

    /**
     * Fills `data` with one group per course, holding only the files wanted by temp. A temp of 1
     * keeps status-5 files for the finished tab, and 0 keeps all other statuses for the
     * in-progress tab.
     */
    private void loadData(int temp)
    {
        data.clear();
        if (list != null && list.size() > 0)
        {
            CourseDao courseDao = new CourseDao(mainActivity);
            for (int i = 0; i < list.size(); i++)
            {
                // Files are looked up by course name together with the course's user id.
                List<DownloadFileInfo> downloadFileInfos = FileDownloader.getDownloadFilesByName(list.get(i).getCourse_name(), list.get(i).getUserId());

                // A course with no files at all is deleted from the DAO and from `list`. i is
                // stepped back so that the course shifted into slot i is still checked. For
                // example, with [A, B] and A empty, i goes to -1, then 0, and B is checked.
                if (downloadFileInfos.size() == 0)
                {
                    courseDao.delete(list.get(i).getUnique_id());
                    list.remove(i);
                    i--;
                }
                else
                {
                    List<DownloadFileInfo> infoList = new ArrayList<>();
                    for (DownloadFileInfo downloadFileInfo : downloadFileInfos)
                    {
                        if (downloadFileInfo.getStatus() == 5 && temp == 1)
                        {
                            infoList.add(downloadFileInfo);
                        }
                        else if (downloadFileInfo.getStatus() != 5 && temp == 0)
                        {
                            infoList.add(downloadFileInfo);
                        }
                    }
                    // Groups left empty by the status filter are skipped. getGroup and
                    // getGroupView rely on this when they read element 0.
                    if (infoList.size() > 0)
                    {
                        data.add(infoList);
                    }
                }
            }
        }

        // The adapter is attached once. Later loads only notify it, because `data` is the same
        // list object.
        if (data.size() > 0)
        {
            if (temp == 1)
            {
                if (adapter == null)
                {
                    adapter = new DownloadDetailListAdapter();
                    downloadLv.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
                // Every group is expanded, since group clicks are blocked in initView.
                for (int i = 0; i < data.size(); i++)
                {
                    downloadLv.expandGroup(i);
                }
            }
            else
            {
                if (adapter1 == null)
                {
                    adapter1 = new DownloadDetailListAdapter1();
                    downloadingLv.setAdapter(adapter1);
                }
                else
                {
                    adapter1.notifyDataSetChanged();
                }
                for (int i = 0; i < data.size(); i++)
                {
                    downloadingLv.expandGroup(i);
                }
            }
            // The callers set which list is visible before loading. Here only the placeholder is
            // hidden.
            ivNoTask.setVisibility(View.GONE);
        }
        else
        {
            // With nothing to show, the edit controls are hidden and the placeholder replaces both
            // lists.
            freeSpace.setVisibility(View.VISIBLE);
            allSelete.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);

            ivNoTask.setVisibility(View.VISIBLE);
            downloadLv.setVisibility(View.GONE);
            downloadingLv.setVisibility(View.GONE);

        }
    }

    /**
     * 1 while the finished tab is active and 0 for the in-progress tab. The edit handler reads it
     * to pick isShow or isShowing.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here makes the @Bind fields ready before onViewCreated uses them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Sets the bound view fields back to null through the generated unbind.
        ButterKnife.unbind(this);
    }

    /**
     * Shows used and free space of the internal data partition in whole gigabytes.
     */
    private void setSdcardInfo()
    {
        //获取内部存储空间的信息
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();               //每个block的大小，单位byte
        long totalBlocks = stat.getBlockCount();        //block总数
        long availableBlocks = stat.getAvailableBlocks();
        // Block counts times block size give bytes, which are divided three times by 1024 using
        // long arithmetic. For example, 4096-byte blocks with 7,864,320 total and 2,621,440
        // available give 30 and 10.
        long totalSize = totalBlocks * blockSize / 1024 / 1024 / 1024;
        long availSize = availableBlocks * blockSize / 1024 / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("#0.0");
        // Used space is total minus available, so the example above prints used 20.0G and
        // available 10.0G.
        String totalStr = df.format(totalSize - availSize);
        String availStr = df.format(availSize);
        freeSpace.setText("已用" + totalStr + "G    可用" + availStr + "G");
    }

    /**
     * Adapter for the finished list. Its groups and children come straight from `data`.
     */
    class DownloadDetailListAdapter extends BaseExpandableListAdapter
    {
        /**
         * Same folder path that the row click handler compares against the file dir.
         */
        String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/sourse_download";

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return data.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are plain positions and are not stable, which matches hasStableIds returning
            // false.
            return childPosition;
        }

        /**
         * A new row is inflated on every call, and convertView is not reused. The layout is chosen
         * from the tag returned by getCreateDatetime.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            final DownloadFileInfo task = data.get(groupPosition).get(childPosition);
            View view;
            String picTag = task.getCreateDatetime();
            if (picTag != null && picTag.startsWith("http"))
            {
                view = View.inflate(mainActivity, R.layout.downloaded_second_detail_item, null);
                TextView playTime = (TextView) view.findViewById(R.id.video_time_tv);
                ImageView courseIv = (ImageView) view.findViewById(R.id.course_img);
                // The tag is split on "&&&". Element 0 is loaded by Glide as the thumbnail, and
                // element 1, when present, becomes the play time text.
                String[] arr = task.getCreateDatetime().split("&&&");
                Glide.with(getContext())
                        .load(arr[0])
                        .placeholder(R.drawable.base_map)
                        .error(R.drawable.base_map)
                        .into(courseIv);
                if (arr.length > 1)
                {
                    playTime.setText(arr[1]);
                }
            }
            else
            {
                view = View.inflate(mainActivity, R.layout.downloaded_document_detail_item, null);
                ImageView courseIv = (ImageView) view.findViewById(R.id.course_img);
                // A document icon is picked by the tag's suffix. When no suffix matches, the
                // layout's own image stays.
                if ((picTag != null && picTag.endsWith("ppt")) || (picTag != null && picTag.endsWith("pptx")))
                {
                    courseIv.setImageResource(R.drawable.ppt_icon);
                }
                else if ((picTag != null && picTag.endsWith("doc")) || (picTag != null && picTag.endsWith("docx")))
                {
                    courseIv.setImageResource(R.drawable.word_icon);
                }
                else if (picTag != null && picTag.endsWith("pdf"))
                {
                    courseIv.setImageResource(R.drawable.pdf_icon);
                }
                else if (picTag != null && (picTag.endsWith("xls") || picTag.endsWith("xlsx")))
                {
                    courseIv.setImageResource(R.drawable.excel_icon);
                }
                else if (picTag != null && picTag.endsWith("resource"))
                {
                    courseIv.setImageResource(R.drawable.resource_icon);
                }
            }
            TextView childTitle = (TextView) view.findViewById(R.id.child_title_tv);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_title);
            TextView size = (TextView) view.findViewById(R.id.size_tv);
            if (SDCARD.equals(task.getFileDir()))
            {
            }
            else if (task.getTitle().endsWith("mp4"))
            {
            }

            // Checkboxes appear only while the finished tab is in edit mode.
            if (isShow)
            {
                cb.setVisibility(View.VISIBLE);
            }
            else
            {
                cb.setVisibility(View.GONE);
            }
            // The checked state is set before the listener is attached. The row is new, so
            // restoring the state does not fire the listener or change `mSelect`.
            if (task.isDelete)
            {
                cb.setChecked(true);
            }
            else
            {
                cb.setChecked(false);
            }
            // Ticking adds the file to `mSelect` and flags it; unticking reverses both.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    if (cb.isChecked())
                    {
                        mSelect.add(task);
                        task.isDelete = true;
                    }
                    else
                    {
                        task.isDelete = false;
                        mSelect.remove(task);
                    }
                }
            });
            String filesize = MyTextUtils.getFileSizeFormat(task.getFileSizeLong());
            size.setText(filesize);
            childTitle.setText(task.getTitle());
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return data.get(groupPosition).size();
        }

        /**
         * The first file of a group represents it. Its getAcceptRangeType value is the group
         * title.
         */
        @Override
        public Object getGroup(int groupPosition)
        {
            return data.get(groupPosition).get(0);
        }

        @Override
        public int getGroupCount()
        {
            return data.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Group rows reuse convertView and keep the title view in a ViewHolder tag.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            final DownloadFileInfo info;
            ViewHolder holder;
            info = data.get(groupPosition).get(0);
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = View.inflate(mainActivity, R.layout.download_detail_item, null);
                holder.firstTitle = (TextView) convertView.findViewById(R.id.first_title);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (info != null)
            {
                holder.firstTitle.setText(info.getAcceptRangeType());
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        class ViewHolder
        {
            TextView firstTitle;
        }
    }

    /**
     * Adapter for the in-progress list. It has the same structure as the finished adapter, but
     * adds a progress bar and drops rows that have finished.
     */
    class DownloadDetailListAdapter1 extends BaseExpandableListAdapter
    {
        String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/sourse_download";

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return data.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            int i;
            // Steps back one index when childPosition is past the end of the group.
            i = childPosition >= data.get(groupPosition).size() ? childPosition - 1 : childPosition;
            final DownloadFileInfo task = data.get(groupPosition).get(i);
            View view;
            String picTag = task.getCreateDatetime();
            if (picTag != null && picTag.startsWith("http"))
            {
                view = View.inflate(mainActivity, R.layout.download_second_detail_item, null);
                TextView playTime = (TextView) view.findViewById(R.id.video_time_tv);
                ImageView courseIv = (ImageView) view.findViewById(R.id.course_img);
                String[] arr = task.getCreateDatetime().split("&&&");
                Glide.with(getContext())
                        .load(arr[0])
                        .placeholder(R.drawable.base_map)
                        .error(R.drawable.base_map)
                        .into(courseIv);
                if (arr.length > 1)
                {
                    playTime.setText(arr[1]);
                }
            }
            else
            {
                view = View.inflate(mainActivity, R.layout.download_document_detail_item, null);
                ImageView courseIv = (ImageView) view.findViewById(R.id.course_img);
                if ((picTag != null && picTag.endsWith("ppt")) || (picTag != null && picTag.endsWith("pptx")))
                {
                    courseIv.setImageResource(R.drawable.ppt_icon);
                }
                else if ((picTag != null && picTag.endsWith("doc")) || (picTag != null && picTag.endsWith("docx")))
                {
                    courseIv.setImageResource(R.drawable.word_icon);
                }
                else if (picTag != null && picTag.endsWith("pdf"))
                {
                    courseIv.setImageResource(R.drawable.pdf_icon);
                }
                else if (picTag != null && (picTag.endsWith("xls") || picTag.endsWith("xlsx")))
                {
                    courseIv.setImageResource(R.drawable.excel_icon);
                }
                else if (picTag != null && picTag.endsWith("resource"))
                {
                    courseIv.setImageResource(R.drawable.resource_icon);
                }
            }
            // The download layouts use different ids, title_tv, for the title view than the
            // finished ones.
            TextView childTitle = (TextView) view.findViewById(R.id.title_tv);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_title);
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.my_progress);
            if (SDCARD.equals(task.getFileDir()))
            {
            }

            // Checkboxes here follow the in-progress tab's edit flag.
            if (isShowing)
            {
                cb.setVisibility(View.VISIBLE);
            }
            else
            {
                cb.setVisibility(View.GONE);
            }
            if (task.isDelete)
            {
                cb.setChecked(true);
            }
            else
            {
                cb.setChecked(false);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    if (cb.isChecked())
                    {
                        mSelect.add(task);
                        task.isDelete = true;
                    }
                    else
                    {
                        task.isDelete = false;
                        mSelect.remove(task);
                    }
                }
            });

            // The current state is fetched from FileDownloader using task.getLastModified() as the
            // id, rather than read from the possibly older task.
            DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(task.getLastModified());
            if (downloadFileInfo != null)
            {
                int status = downloadFileInfo.getStatus();
                // The bar is shown only for status 4. For other statuses it is INVISIBLE, so the
                // row keeps its height.
                if (status == 4)
                {
                    Long downloaded = downloadFileInfo.getDownloadedSizeLong();
                    Long all = downloadFileInfo.getFileSizeLong();
                    // Percent is downloaded times 100 divided by total, for example 3,000,000 of
                    // 12,000,000 gives 25. A total of 0 gives 0.
                    int progress = all > 0 ? (int) ((downloaded * 100) / all) : 0;
                    bar.setProgress(progress);
                    bar.setVisibility(View.VISIBLE);
                }
                else
                {
                    bar.setVisibility(View.INVISIBLE);
                }

                // A file that reached status 5 leaves this list once it has been drawn. An
                // emptied group is removed, and when no group is left the placeholder is shown.
                if (status == 5)
                {
                    final List<DownloadFileInfo> group = data.get(groupPosition);
                    // The removal is posted to run after the current pass, so `data` does not
                    // change while the list is still asking this adapter for rows.
                    downloadingLv.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            group.remove(task);
                            notifyDataSetChanged();
                            // The group is removed from `data` only once it is empty. The list is
                            // then redrawn, and when no group is left the placeholder appears.
                            if (group.size() == 0 && data.remove(group))
                            {
                                adapter1.notifyDataSetChanged();
                                if (data.size() == 0)
                                {
                                    downloadLv.setVisibility(View.GONE);
                                    downloadingLv.setVisibility(View.GONE);
                                    ivNoTask.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

            childTitle.setText(task.getTitle());
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return data.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return data.get(groupPosition).get(0);
        }

        @Override
        public int getGroupCount()
        {
            return data.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Group rows work as in the finished adapter, showing the first file's getAcceptRangeType
         * value as the title.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            final DownloadFileInfo info;
            ViewHolder holder;
            info = data.get(groupPosition).get(0);
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = View.inflate(mainActivity, R.layout.download_detail_item, null);
                holder.firstTitle = (TextView) convertView.findViewById(R.id.first_title);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (info != null)
            {
                holder.firstTitle.setText(info.getAcceptRangeType());
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        class ViewHolder
        {
            TextView firstTitle;
        }
    }

    /**
     * Redraws the in-progress list when a download is waiting, prepared, downloading or completed.
     * Each redraw re-reads status in getChildView, which advances the progress bars and posts
     * removal of finished rows.
     */
    class DownloadLislener implements OnFileDownloadStatusListener
    {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo)
        {
            if (adapter1 != null)
                adapter1.notifyDataSetChanged();
        }

        /**
         * Preparing, paused and failed events cause no redraw.
         */
        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo)
        {
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo)
        {
            if (adapter1 != null)
                adapter1.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime)
        {
            if (adapter1 != null)
                adapter1.notifyDataSetChanged();

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo)
        {
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo)
        {
            if (adapter1 != null)
                adapter1.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason)
        {
        }
    }

    /**
     * Unregisters the status listener only if the right tab was ever opened.
     */
    @Override
    public void onDestroy()
    {
        if (listener != null)
        {
            FileDownloader.unregisterDownloadStatusListener(listener);
        }
        super.onDestroy();
    }
}
