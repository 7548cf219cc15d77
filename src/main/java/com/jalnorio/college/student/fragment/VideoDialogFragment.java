/*
 * Shows a rating dialog for a rank passed through newInstance. The rank sets how many stars the
 * RatingBarView shows and picks a matching image, at random when several fit. The rank travels in
 * the arguments bundle and is read in onCreateView, before initView uses it. The dialog has no
 * title, a transparent background and 40% dim behind it, and can be cancelled.
 */
package com.jalnorio.college.student.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.RatingBarView;

/**
 * 评分弹窗 fragment
 */

public class VideoDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private RatingBarView star;
    private int rank;
    private ImageView show;

    /**
     * Build the dialog through this factory; the rank is stored under "rank" in the arguments.
     */
    public static VideoDialogFragment newInstance(int rank) {
        Bundle bundle = new Bundle();
        bundle.putInt("rank", rank);
        VideoDialogFragment fragment = new VideoDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // onKey always returns false, so every key, back included, goes on to default handling.
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override public void onStart() {
        super.onStart(); Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Set in onStart, after the dialog window exists; 0.40 darkens whatever lies behind the
        // dialog by 40%.
        windowParams.dimAmount = 0.40f;
        window.setAttributes(windowParams);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Bundle bundle = getArguments();
        // Without arguments, rank stays 0 and the lowest case is shown.
        if (bundle != null) {
            rank = bundle.getInt("rank");
        }
        View view = inflater.inflate(R.layout.dialog_video, container, false);
        initView(view);
        return view;
    }

    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    private void initView(View view) {
        star = (RatingBarView) view.findViewById(R.id.star);
        show = (ImageView) view.findViewById(R.id.show);
        int resultId = 0;
        // A rank outside 0 to 3 matches no case, leaving image and stars as the layout sets them.
        // Ranks 1 and 2 share the same two images and differ only in star count, while rank 3
        // draws from three images.
        switch (rank) {
            case 0: //还需努力
                show.setImageResource(R.drawable.tryagain);
                star.setStar(0, false);
                break;
            case 1: //干得漂亮
                resultId = randomId(R.drawable.goodjob, R.drawable.welldone);
                show.setImageResource(resultId);
                star.setStar(1, false);
                break;
            case 2: //干得漂亮
                resultId = randomId(R.drawable.goodjob, R.drawable.welldone);
                show.setImageResource(resultId);
                star.setStar(2, false);
                break;
            case 3: //干得漂亮
                resultId = randomId(R.drawable.perfect, R.drawable.amazing, R.drawable.excellent);
                show.setImageResource(resultId);
                star.setStar(3, false);
                break;
        }
    }

    /**
     * Math.random returns a value in [0, 1), so num falls in 0 to length-1. With two ids, 0.73 * 2
     * = 1.46 truncates to 1, picking the second id. At least one id is required.
     */
    private int randomId(int... id) {
        int length = id.length;
        int num = (int) (Math.random() * length);
        return id[num];
    }

}
