/*
 * Collects a one-time evaluation of a course and posts it to the server. initData reads the course
 * from the intent and wires four rating bars, whose listeners turn stars into even point scores
 * held in grade1 to grade4. It also wires the three difficulty buttons that set state, and the
 * comment box. Tapping send checks that every score and a difficulty are set; showAlertDialog then
 * asks for confirmation and sendGrade posts the form. A successful reply opens the grade view for
 * the same course and closes this screen.
 */
package com.jalnorio.college.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.RatingBarView;

import okhttp3.Headers;

public class GradeActivity extends SwipeBackActivity {

    @Bind(R.id.ratingBar1)
    RatingBarView ratingBar1;
    @Bind(R.id.score1)
    TextView score1;
    @Bind(R.id.ratingBar2)
    RatingBarView ratingBar2;
    @Bind(R.id.score2)
    TextView score2;
    @Bind(R.id.ratingBar3)
    RatingBarView ratingBar3;
    @Bind(R.id.score3)
    TextView score3;
    @Bind(R.id.ratingBar4)
    RatingBarView ratingBar4;
    @Bind(R.id.score4)
    TextView score4;
    @Bind(R.id.simple)
    TextView simple;
    @Bind(R.id.medium)
    TextView medium;
    @Bind(R.id.difficult)
    TextView difficult;
    @Bind(R.id.grade_content)
    EditText gradeContent;

    /**
     * Course being graded, taken from the MyCourseVO extra; sendGrade uses its unique id as
     * targetId and passes the object on to CheckGradeActivity.
     */
    private MyCourseVO courseVO;
    /**
     * Points per criterion, 0 to 10 in steps of 2; 0 means not rated yet and blocks sending.
     */
    private int grade1;
    private int grade2;
    private int grade3;
    private int grade4;
    /**
     * Difficulty choice: 0 simple, 1 medium, 2 difficult; 10 is the unset value the send check
     * rejects.
     */
    private int state = 10;
    /**
     * Trimmed comment text, captured when send is tapped and posted as remark.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        courseVO = (MyCourseVO) getIntent().getSerializableExtra("MyCourseVO");
        // Routes both action buttons and the three difficulty choices to this activity's onClick.
        setOnClickListener(R.id.cancel, R.id.send, R.id.simple, R.id.difficult, R.id.medium);
        ratingBar1.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int rating) {
                // Each star is worth 2 points: 3 stars shows "6分" and stores 6, and 0 stars clears
                // the label and stores 0; any other value leaves text and grade as they were,
                // though the label is still made visible.
                if (rating == 1) {
                    score1.setText("2分");
                    grade1 = 2;
                } else if (rating == 2) {
                    score1.setText("4分");
                    grade1 = 4;
                } else if (rating == 3) {
                    score1.setText("6分");
                    grade1 = 6;
                } else if (rating == 4) {
                    score1.setText("8分");
                    grade1 = 8;
                } else if (rating == 5) {
                    score1.setText("10分");
                    grade1 = 10;
                } else if (rating == 0) {
                    score1.setText("");
                    grade1 = 0;
                }
                score1.setVisibility(View.VISIBLE);
            }
        });
        // The other three bars repeat this mapping, each writing only its own label and grade
        // field.
        ratingBar2.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int rating) {
                if (rating == 1) {
                    score2.setText("2分");
                    grade2 = 2;
                } else if (rating == 2) {
                    score2.setText("4分");
                    grade2 = 4;
                } else if (rating == 3) {
                    score2.setText("6分");
                    grade2 = 6;
                } else if (rating == 4) {
                    score2.setText("8分");
                    grade2 = 8;
                } else if (rating == 5) {
                    score2.setText("10分");
                    grade2 = 10;
                } else if (rating == 0) {
                    score2.setText("");
                    grade2 = 0;
                }
                score2.setVisibility(View.VISIBLE);
            }
        });
        ratingBar3.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int rating) {
                if (rating == 1) {
                    score3.setText("2分");
                    grade3 = 2;
                } else if (rating == 2) {
                    score3.setText("4分");
                    grade3 = 4;
                } else if (rating == 3) {
                    score3.setText("6分");
                    grade3 = 6;
                } else if (rating == 4) {
                    score3.setText("8分");
                    grade3 = 8;
                } else if (rating == 5) {
                    score3.setText("10分");
                    grade3 = 10;
                } else if (rating == 0) {
                    score3.setText("");
                    grade3 = 0;
                }
                score3.setVisibility(View.VISIBLE);
            }
        });
        ratingBar4.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int rating) {
                if (rating == 1) {
                    score4.setText("2分");
                    grade4 = 2;
                } else if (rating == 2) {
                    score4.setText("4分");
                    grade4 = 4;
                } else if (rating == 3) {
                    score4.setText("6分");
                    grade4 = 6;
                } else if (rating == 4) {
                    score4.setText("8分");
                    grade4 = 8;
                } else if (rating == 5) {
                    score4.setText("10分");
                    grade4 = 10;
                } else if (rating == 0) {
                    score4.setText("");
                    grade4 = 0;
                }
                score4.setVisibility(View.VISIBLE);
            }
        });
        gradeContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the placeholder; losing it hides the cursor and restores the
                // hint only when the text is blank after trimming, so spaces alone count as empty.
                if (hasFocus) {
                    gradeContent.setHint("");
                } else {
                    gradeContent.setCursorVisible(false);
                    gradeContent.clearFocus();
                    if (gradeContent.getText().toString().trim().equals("")) {
                        gradeContent.setHint("留下只言片语吧~");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then this switch acts on this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.send:
                // Content is saved before validation, so sendGrade later posts exactly what was in
                // the box at this tap.
                content = gradeContent.getText().toString().trim();
                // Example: grades 2, 4, 6, 8 with medium chosen (state 1) open the dialog; the
                // same grades with no difficulty chosen (state 10), or any bar at 0 stars, show
                // the toast instead.
                if (grade1 > 0 && grade2 > 0 && grade3 > 0 && grade4 > 0 && state != 10) {
                    showAlertDialog();
                } else {
                    showToast("请给难度与上课内容评分", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.simple:
                // The three choices act as a radio group: the chosen one gets its yellow
                // background, the other two gray, and state records 0, 1 or 2.
                simple.setBackgroundResource(R.drawable.simple_yellow);
                medium.setBackgroundResource(R.drawable.medium_gray);
                difficult.setBackgroundResource(R.drawable.hard_gray);
                state = 0;
                break;
            case R.id.medium:
                simple.setBackgroundResource(R.drawable.simple_gray);
                medium.setBackgroundResource(R.drawable.medium_yellow);
                difficult.setBackgroundResource(R.drawable.hard_gray);
                state = 1;
                break;
            case R.id.difficult:
                simple.setBackgroundResource(R.drawable.simple_gray);
                medium.setBackgroundResource(R.drawable.medium_gray);
                difficult.setBackgroundResource(R.drawable.hard_yellow);
                state = 2;
                break;
            default:
                break;
        }
    }

    public void showAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("每人只能评价一次哦");
        // Only the positive button sends; cancel just dismisses, so the user can adjust and tap
        // send again.
        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendGrade();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void sendGrade() {
        RequestParams paraMap = new RequestParams(this);
        // The login token from CookiesSP goes out both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("targetId", courseVO.getUnique_id());
        // type is always 0 here. The four scores follow in order: grade1 as knowledge volume,
        // grade2 as interestingness, grade3 as interactivity and grade4 as course design. state
        // goes as workDifficulty and the possibly empty comment as remark.
        paraMap.addFormDataPart("type", 0);
        paraMap.addFormDataPart("knowledgeVolumnScore", grade1);
        paraMap.addFormDataPart("interestingnessScore", grade2);
        paraMap.addFormDataPart("interactivityScore", grade3);
        paraMap.addFormDataPart("courseDesignScore", grade4);
        paraMap.addFormDataPart("workDifficulty", state);
        paraMap.addFormDataPart("remark", content);

        String url = HttpAgent.getUrl(Api.CREAT_REMARK);
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // The reply body is only printed; any response delivered to onSuccess moves on
                    // to CheckGradeActivity with the same course and finishes this screen.
                    System.out.println(jsonObject);
                    Intent intent2 = new Intent(getBaseContext(), CheckGradeActivity.class);
                    intent2.putExtra("MyCourseVO", courseVO);
                    startActivity(intent2);
                    finish();
                } catch (Exception e) {
                    DialogUtil.closeProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // On failure the screen and its entered scores stay, so the user can tap send
                // again.
                showToast("网络异常,请检查网络", Toast.LENGTH_SHORT);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the progress dialog once the request ends.
                DialogUtil.closeProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls all twelve view fields, so no listener may touch
        // them afterwards.
        ButterKnife.unbind(this);
    }
}
