/*
 * Shows a list of classes passed in by the caller, lets the user tick one, and returns the ticked
 * position as the activity result. initData reads the list and a preselected position from the
 * launching intent. Item clicks update currentItem and redraw the list, and the adapter draws the
 * tick only on the row matching currentItem. Saving is refused while nothing is selected.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ClassItem;

import java.util.ArrayList;

public class UpdateInformationActivity extends SwipeBackActivity {


    private BaseAdapter adapter;
    private ArrayList<ClassItem> mList;

    @Bind(R.id.title_tv)
    TextView mTitle;
    @Bind(R.id.listview)
    ListView listview;

    /**
     * Index of the ticked row; -1 means nothing is selected, which blocks saving.
     */
    private int currentItem = -1;
    private String saveInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_information);
        ButterKnife.bind(this);
        initData();

    }

    private void initData() {
        setOnClickListener(R.id.back_iv,R.id.save_tv);
        saveInformation = this.getIntent().getStringExtra("className");
        if(saveInformation!=null){
            if(mList != null && mList.contains(saveInformation)){
                currentItem = mList.indexOf(saveInformation);
            }
        }
        mList = (ArrayList<ClassItem>) this.getIntent().getSerializableExtra("classInfomations");

        // The caller's position extra overrides any earlier value; without that extra the
        // selection starts empty at -1.
        currentItem = this.getIntent().getIntExtra("position", -1);

        // With a null or empty list no adapter or click listener is set, so nothing can be
        // selected and save only shows the toast.
        if (mList != null && mList.size() > 0) {

            adapter = new MyAdapter();
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    //保存当前的position
                    currentItem = position;

                    // Redrawing every row moves the tick, because getView compares each position
                    // against the new currentItem.
                    adapter.notifyDataSetChanged();

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.save_tv:


                if(currentItem==-1){
                    showToast("请先选择你要加入的班级哦");
                    return;
                }
                saveInformation();
                break;
            case R.id.back_iv:

                break;
        }

    }

    private void saveInformation() {

        Intent intent = new Intent();

        intent.putExtra("position",currentItem);

        // The caller receives only the index into the list it supplied, under result code 212, not
        // the class item itself.
        setResult(212,intent);

        finish();
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so each row is
            // rebuilt whenever the list redraws.
            convertView = View.inflate(getBaseContext(),R.layout.information_item,null);
            TextView tv = (TextView) convertView.findViewById(R.id.title_tv);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

            tv.setText(mList.get(position).schoolClassName);

            // Only the selected row shows the tick and copies its trimmed class name into
            // saveInformation; other rows use INVISIBLE, which keeps the image's space in the row.
            if(position==currentItem){

                imageView.setVisibility(View.VISIBLE);
                saveInformation = tv.getText().toString().trim();
            }else {
                imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
