/*
 * Runs the settings screen, which shows the user's avatar and name, opens the about and feedback
 * screens, logs out, and checks for and installs app upgrades. onViewCreated binds the views,
 * caches the host MainActivity and starts updateVersion. updateVersion reads an upgrade properties
 * file on a worker thread into entity and posts message 0 to handler when the server version code
 * is newer. The handler then relabels the versions view, and tapping that label opens
 * showUpdataDialog. A yes answer runs downLoadApk on another thread, which downloads the APK using
 * entity, checks it with matchesInstalledPackage and starts the installer; any failure posts
 * message 1 for a toast.
 */
package com.jalnorio.college.student.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.ActivityManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.AboutSettingActivity;
import com.jalnorio.college.student.activity.LoginActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.UpgradeEntity;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CommonSP;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {
    /**
     * Filled by the generated ViewBinder in onViewCreated and set back to null in onDestroyView.
     */
    @Bind(R.id.head_image)
    RoundedImageView headImage;
    @Bind(R.id.user_name)
    TextView userName;

    @Bind(R.id.versions)
    TextView versions;

    /**
     * Replaced by every updateVersion run on its worker thread, and later read by downLoadApk to
     * fetch the file.
     */
    private UpgradeEntity entity;
    /**
     * Cached in onViewCreated; click, logout, dialog and package checks all use it, so they rely
     * on that having run.
     */
    private MainActivity mainActivity;

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the user info block below, which writes into headImage and userName.
        ButterKnife.bind(this, view);
        mainActivity=(MainActivity)getActivity();
        // Registers the four ids that the switch in onClick handles.
        setOnClickListener(R.id.about_us, R.id.feedback, R.id.log_out,R.id.versions);

        UserInfo info = MyApplication.getUser_2();
        if (info != null) {
            if(StringUtil.isNotEmpty(info.getPhotoUrl())){
                try {
                    // The query string carries the user's cloud token and stored photo path; if
                    // loading fails, Glide shows default_user4 instead.
                    String url = "http://files.example/api/downloadbyte?token=" + info.getCloudAccountToken() + "&path=" + info.getPhotoUrl();
                    Glide.with(this).load(url).error(R.drawable.default_user4).into(headImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The name is set whenever user info exists, even when there is no photo path.
            userName.setText(info.getRealName());
        }
        updateVersion();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_us:
                 // The installed version name goes to the about screen as the "version" extra;
                 // feedback opens the same activity with key "feedback" and no version.
                 PackageInfo packInfo= HttpAgent.getVerCode(mainActivity);
               String  versionName = packInfo.versionName;
                Intent intent = new Intent(mainActivity, AboutSettingActivity.class);
                intent.putExtra("key", "about_us");
                intent.putExtra("version", versionName);
                startActivity(intent);
                break;
            case R.id.versions:
                // The label holds this text only after handler case 0 has run, so taps before a
                // newer version is found do nothing.
                if(versions.getText().toString().equals("立即更新")){
                    showUpdataDialog();
                }
                break;
            case R.id.feedback:
                Intent intent1 = new Intent(mainActivity, AboutSettingActivity.class);
                intent1.putExtra("key", "feedback");
                startActivity(intent1);
                break;
            case R.id.log_out:
                logout();
                break;
        }
    }


    public void logout() {
        RequestParams paraMap = new RequestParams(this);
        // The login token goes out both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.LOGOUT_URL);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);

                // 设置成不自动登录
                try {
                    // Order: clear auto-login, start the login screen, finish every activity
                    // tracked by the manager, then the host; an exception at any step is only
                    // printed.
                    CommonSP.getInstance().setAutoLogin(false);
                    startActivity(LoginActivity.class);
                    ActivityManager.getActivityManager().finishAllActivity();
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is closed in onFinish, which covers both success
                // and failure.
                DialogUtil.showProgressDialog(mainActivity, "正在退出...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtil.closeProgressDialog();
            }
        });
    }


    protected void updateVersion() {
        PackageInfo packInfo= HttpAgent.getVerCode(mainActivity);
        // Example: installed versionCode 5 and server code 6 gives 6 > 5, so the label changes to
        // the update prompt; equal codes leave it as the layout set it.
        int verCode = packInfo.versionCode;
        final String versionName = packInfo.versionName;
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = null;
                // The current version name is stored before the fetch, so it is present even when
                // the request fails.
                entity=new UpgradeEntity();
                entity.setCurrVersion(versionName);
                try {
                    URL url = new URL(Api.UPGRADE_URL + "upgrade.ini");
                    HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                    inputStream = httpConnection.getInputStream();
                    Properties p = new Properties();
                    // The file is read as Java properties with keys app.version.name,
                    // app.file.name and app.version.code.
                    p.load(inputStream);
                    String serverVersion = p.getProperty("app.version.name");
                    String fileName = p.getProperty("app.file.name");
                    String code = p.getProperty("app.version.code");
                    entity.setServerVersion(serverVersion);
                    // A missing or non-numeric code throws here; the catch prints it, and
                    // setFileName is then skipped.
                    entity.setCode(Integer.valueOf(code));
                    entity.setFileName(fileName);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }

                //Check whether it's a new version
                int lastCode=entity.getCode();
                if ( lastCode> verCode) {
                    // Views are changed through the handler instead of directly from this worker
                    // thread, as Android requires.
                    handler.sendEmptyMessage(0); // 版本需要更新
                }
            }
        }).start();
    }




    //Display an alert dialog box of available updates
    protected void showUpdataDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
        builder.setTitle("版本升级");
        builder.setMessage("检测到新版本，是否及时更新?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // The download runs on its own thread, so the dialog closes right away while the
                // progress dialog takes over.
                downLoadApk();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    protected void downLoadApk() {
        final ProgressDialog pd;
        // The horizontal progress dialog is handed to getFileFromServer with entity; touches
        // outside it do not close it.
        pd = new ProgressDialog(mainActivity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    File file = HttpAgent.getFileFromServer( pd,entity );
                    sleep(1000);
                    // A file that fails the check is never installed: the thrown IOException
                    // reaches the catch, which closes the dialog and posts message 1.
                    if (!matchesInstalledPackage(file)) {
                        throw new IOException("Downloaded package does not match the installed application");
                    }
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // Check that the apk has the same package name and signing certificates as this app
    private boolean matchesInstalledPackage(File file) {
        PackageManager pm = mainActivity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive that cannot be parsed, carries no signatures, or declares a package
        // name other than this app's.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mainActivity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures one by one, so the count and order must match
            // the installed app's exactly.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Install apk
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type asks the system to open the package installer on the
        // downloaded file.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Message 0 shows the update prompt on the versions label and message 1 shows a
     * download-failure toast; the null checks cover worker threads finishing after onDestroyView
     * has cleared the view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (versions != null) {
                        versions.setText("立即更新");
                    }
                    break;
                case 2:
                    if (versions != null) {
                        versions.setText("当前已是最新版本");
                    }
                    break;
                case 1:
                    Toast.makeText(mainActivity, "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };
}
