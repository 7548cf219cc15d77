/*
 * Hosts one vote fragment for the interaction picked in VoteActivity. onCreate reads the class
 * name, interaction id, VoteInterActionVo and optional tag from the launching intent. It then puts
 * VoteFragment3 (when a tag is present) or VoteFragment2 (when it is absent) into content_layout.
 * The interaction id goes to the fragment's constructor and the vo goes into its arguments bundle.
 * The back bar finishes the activity.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.VoteInterActionVo;
import com.jalnorio.college.student.fragment.VoteFragment2;
import com.jalnorio.college.student.fragment.VoteFragment3;

/**
 *
 * 投票
 */
public class VoteActivity2 extends SwipeBackActivity {

	@Bind(R.id.left_title)
	TextView leftTitle;
	private String mInteractionId;
	private String tag;
	private VoteInterActionVo vo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote2);
		ButterKnife.bind(this);

		final String classname = getIntent().getStringExtra("classname");
		if (classname != null) {
			leftTitle.setText(classname);
		}

		mInteractionId = getIntent().getStringExtra("interactionId");
		// This is null when the extra is absent; it is passed to the fragment's bundle without a
		// check.
		vo = (VoteInterActionVo) getIntent().getSerializableExtra("voteInterActionVo");
		tag = getIntent().getStringExtra("tag");
		// Only the tag's presence matters and its value is never compared, so any non-null string
		// selects VoteFragment3.
		if(tag != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			VoteFragment3 voteFragment3 = new VoteFragment3(VoteActivity2.this,mInteractionId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voteInterActionVo",vo);
			voteFragment3.setArguments(bundle);
			//使用fragmentTransaction去替换容器 ,voteFragment3为要替换的Fragment,"two"为tag
			fragmentTransaction.replace(R.id.content_layout, voteFragment3, "two");
			fragmentTransaction.commit();
		}else {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			VoteFragment2 voteFragment2 = new VoteFragment2(VoteActivity2.this,mInteractionId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("voteInterActionVo",vo);
			voteFragment2.setArguments(bundle);
			//使用fragmentTransaction去替换容器 ,voteFragment2为要替换的Fragment,"one"为tag
			fragmentTransaction.replace(R.id.content_layout, voteFragment2, "one");
			fragmentTransaction.commit();
		}
		setOnClickListener(R.id.back_layout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_layout){
			finish();
		}
	}

}
