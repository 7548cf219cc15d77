/*
 * Shows one vote subject and the per-option results for an interaction id that is given to the
 * constructor or restored from saved state. onActivityCreated fills the header (title, release and
 * deadline dates, status icon) from the fragment arguments, then shows a progress dialog and calls
 * requestVoteData. The first record of the response fills the subject text, image and labels. Its
 * option list feeds ResultAdapter, which draws each option as a row with a count, a percentage and
 * a coloured progress bar. Views bound in onCreateView are released in onDestroyView, and the id
 * is written to the saved state so a recreated instance can request again.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.activity.VoteActivity2;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.VoteInterActionVo;
import com.jalnorio.college.student.bean.VoteSubjectOptionSet;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class VoteFragment3 extends BaseFragment{
    @Bind(R.id.vote_title) TextView voteTitle;
    @Bind(R.id.begin_time) TextView beginTime;
    @Bind(R.id.stop_time) TextView stopTime;
    @Bind(R.id.state_img) ImageView state_img;

    @Bind(R.id.vote_content) TextView voteContent;
    @Bind(R.id.pic) LinearLayout picLayout;

    @Bind(R.id.subject_item)
    TextView subjectItem;

    @Bind(R.id.vote_listview) MyListView listView;
    @Bind(R.id.vote_tv) TextView voteTv;
    @Bind(R.id.srcollView) ScrollView srcollView;
    /**
     * Set only when no context was passed in, from the host activity.
     */
    private VoteActivity2 activity;
    private ArrayList<VoteSubjectOptionSet> subOptionSet;
    /**
     * Either the constructor's context or the host activity; used for the dialog, Glide, toasts
     * and starting ImageShower.
     */
    private Context context;
    /**
     * First record of the last successful response.
     */
    private VoteInterActionVo vo;
    /**
     * Holds every parsed record, but only index 0 is shown.
     */
    private ArrayList<VoteInterActionVo> mData;
    private String mInteractionId;

    @SuppressLint("ValidFragment")
    public VoteFragment3(Context context,String interactionId){
        this.context = context;
        this.mInteractionId = interactionId;
    }
    public VoteFragment3(){

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public int getContentViewLayout() {
        return R.layout.layout_vote3;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @Bind fields through VoteFragment3$$ViewBinder, which must happen before
        // onActivityCreated writes to them.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated instance lacks the id, and it reads the key written in
        // onSaveInstanceState.
        if(mInteractionId == null && savedInstanceState != null){
            mInteractionId = savedInstanceState.getString("interactionId");
        }
        // Without a passed-in context the host must be a VoteActivity2, or this cast throws
        // ClassCastException.
        if(context == null){
            activity = (VoteActivity2)getActivity();
            context = activity;
        }
        srcollView.smoothScrollTo(0,0);
        mData = new ArrayList<VoteInterActionVo>();

        // When arguments exist, they must carry a "voteInterActionVo" with millisecond-string
        // release and deadline times and a non-null status. The separate "interactionName" string
        // is read only when that object has no name.
        Bundle bundle = getArguments();
        if(bundle != null){
            VoteInterActionVo voteInterActionVo = (VoteInterActionVo) bundle.getSerializable("voteInterActionVo");
            if(voteInterActionVo.getInteractionName() != null){

                voteTitle.setText(voteInterActionVo.getInteractionName());

            }else{
                String interactionName = bundle.getString("interactionName");
                voteTitle.setText(interactionName);
            }
            beginTime.setText("发布日期: "+formatTime(voteInterActionVo.getReleaseTime()));
            stopTime.setText("截止日期: "+formatTime(voteInterActionVo.getDeadlineTime()));
            // Only an exact match with this status label gets the ongoing icon, and every other
            // status gets the ended icon.
            if(voteInterActionVo.getVoteStatus().equals("进行中")){
                state_img.setImageResource(R.drawable.ongoing_big);
            }else{
                state_img.setImageResource(R.drawable.over_big);
            }
        }
        // The dialog stays open until onSuccess, onFailure or onDestroy closes it.
        DialogUtil.showProgressDialog(context,"数据加载中...");
        requestVoteData();
    }

    private void loadImage(final String imagePath){
        // A null or empty path returns at once and leaves picLayout as it was.
        if(imagePath != null && !"".equals(imagePath)) {
            String resoure = null;
            // Clearing first keeps at most one image in the layout.
            picLayout.removeAllViews();
            try {
                // The path is percent-encoded for use as a query value, so "a/b c.jpg" becomes
                // "a%2Fb+c.jpg". "utf-8" is always supported, so the catch is not reached in
                // practice.
                resoure = URLEncoder.encode(imagePath,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            View view = View.inflate(context, R.layout.note_img_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.note_img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The URL puts the current user's domain name into the token parameter and the encoded
            // path into the path parameter.
            String urlStr = "http://files.example/api/downloadbyte?token="+MyApplication.getUser_2().getDomianName()+"democollegecom/internaltraining&path="+resoure;
            // Glide shows base_map while loading and also when the load fails.
            Glide.with(context)
                    .load(urlStr)
                    .placeholder(R.drawable.base_map)
                    .error(R.drawable.base_map)
                    .into(img);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageShower.class);
                    // The viewer gets the raw path, not the encoded one used for the thumbnail.
                    intent.putExtra("url", "http://files.example/api/downloadbyte?token="+MyApplication.getUser_2().getDomianName()+"democollegecom/internaltraining&path="+imagePath);
                    context.startActivity(intent);
                }
            });
            picLayout.addView(view);
        }
    }

    /**
     * Turns epoch milliseconds into "yyyy-MM-dd HH:mm" in the device's zone, so in a UTC zone
     * "86400000" gives "1970-01-02 00:00". A null or non-numeric string throws
     * NumberFormatException.
     */
    private String formatTime(String time) {
        Long time1 = Long.valueOf(time).longValue();
        Date date = new Date(time1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format1 = format.format(date);
        return format1;
    }

    private void requestVoteData() {
        // Sends the login token both as a header and as a form field, together with the
        // interaction id.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        paraMap.addFormDataPart("interactionId",mInteractionId);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_VOTESUBJECT);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The response must hold a top-level "object" with an "object" array inside
                    // it. A missing key or a parse error jumps to the catch, which closes the
                    // dialog and shows the failure toast.
                    JSONObject obj = jsonObject.getJSONObject("object");
                    JSONArray array = obj.getJSONArray("object");
                    mData.clear();
                    for(int i = 0;i < array.size();i++){
                        JSONObject o = array.getJSONObject(i);

                        // Each element is turned back into text and parsed with the shared Gson to
                        // map it onto the bean.
                        VoteInterActionVo info = HttpAgent.getGson().fromJson(o.toString(),VoteInterActionVo.class);
                        mData.add(info);
                    }

                    // An empty array skips this block, so the subject, labels and list stay unset
                    // while the scroll view is still shown.
                    if(mData != null && mData.size() > 0){
                        vo = mData.get(0);
                        voteContent.setText(vo.getSubjectName());
                        loadImage(vo.getImagePath());

                        // An ifChoose above zero selects the first label, and zero or less selects
                        // the second. A subjectType of 1 likewise selects the first type label,
                        // and any other value the second.
                        if(vo.getIfChoose() > 0){
                            voteTv.setText("你已投票");
                        }else{
                            voteTv.setText("未投票");
                        }
                        if(vo.getSubjectType() == 1){
                            subjectItem.setText("单选");
                        }else{
                            subjectItem.setText("多选");
                        }
                        // Must be set before the adapter is attached, because getCount reads its
                        // size with no null check.
                        subOptionSet = vo.getSubOptionSet();
                        adapter = new ResultAdapter();
                        listView.setAdapter(adapter);
                    }
                    srcollView.setVisibility(View.VISIBLE);
                    DialogUtil.closeProgressDialog();
                } catch (Exception e){
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(context,"请求数据失败",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A network failure closes the dialog and shows a toast, and the scroll view's
                // visibility is left untouched.
                DialogUtil.closeProgressDialog();
                Toast.makeText(context,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, so a response arriving after this point hits null views inside
        // onSuccess's try block.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Closes the dialog so it does not outlive the fragment while a request is still pending.
        DialogUtil.closeProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated when the no-argument constructor was used.
        outState.putString("interactionId", mInteractionId);
    }

    /**
     * Replaced on each successful response that has records and then attached to listView.
     */
    private ResultAdapter adapter;
    /**
     * Rows follow subOptionSet in order, and each position doubles as the item id.
     */
    class ResultAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return subOptionSet.size();
        }

        @Override
        public Object getItem(int i) {
            return subOptionSet.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses its tagged holder, but the child views are still looked up
            // again on every call.
            ViewHolder holder = null;
            VoteSubjectOptionSet info = subOptionSet.get(i);
            if(view == null){
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.vote_result_item, null);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            holder.code =(TextView) view.findViewById(R.id.code);
            holder.content = (TextView)view.findViewById(R.id.content);
            holder.num = (TextView)view.findViewById(R.id.num);
            holder.persent = (TextView)view.findViewById(R.id.persent);
            holder.mark = (ImageView)view.findViewById(R.id.mark);
            holder.progress = (ProgressBar)view.findViewById(R.id.my_progress);
            // Shows the option code with a separator, the description, and the select count with a
            // suffix.
            holder.code.setText(info.getCode()+"、");
            holder.content.setText(info.getDescription());
            holder.num.setText(info.getSelectNum()+"人");
            try {
                // the integer part of the percentage string drives the progress bar
                String percent = info.getSelectPercent();
                holder.persent.setText(percent);
                // "0%" and other values without a decimal point are cut at '%'. The rest are cut
                // at the first '.', e.g. "33.33%" gives 33. Any parse failure is caught, and the bar
                // keeps its current progress.
                if(percent.equals("0%")){
                    String s = percent.substring(0, percent.indexOf("%"));
                    holder.progress.setProgress(Integer.parseInt(s));
                }else{
                    String s= percent.substring(0,percent.indexOf(".") >= 0 ? percent.indexOf(".") : percent.indexOf("%"));
                    holder.progress.setProgress(Integer.parseInt(s));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // INVISIBLE keeps the mark's space, so chosen and unchosen rows stay aligned.
            if(info.getIfselect() > 0){
                holder.mark.setVisibility(View.VISIBLE);
            }else{
                holder.mark.setVisibility(View.INVISIBLE);
            }
            // progress colour cycles green, yellow, blue, orange over the first 28 rows
            if(i == 0 || i == 4 || i == 8 || i == 12|| i == 16||i == 20||i == 24){
                holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
            }else if(i == 1 || i == 5 || i == 9 || i == 13|| i == 17||i == 21||i == 25){
                holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_yellow));
            }else if(i == 2 || i == 6 || i == 10 || i == 14|| i == 18||i == 22||i == 26){
                holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
            }else if(i == 3 || i == 7 || i == 11 || i == 15|| i == 19||i == 23||i == 27){
                holder.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_orange));
            }
            return view;
        }

        /**
         * One slot per row widget, all refreshed on every getView call.
         */
        class ViewHolder{
            TextView code;
            TextView content;
            TextView num;
            TextView persent;
            ImageView mark;
            ProgressBar progress;
        }
    }
}
