/*
 * Exercises the main screen's settings tab, opened as a chosen user through openTab, and the
 * screens it starts. These are the profile header, the about-us and feedback pages (both in
 * AboutSettingActivity, chosen by a key extra), the upgrade check driven by Settings.UPGRADE
 * properties, and log-out. Results are read both on screen and in Backend's records, so saved
 * feedback and the cleared login token are checked on the server side. The last test shows that
 * once the token is cleared, requests made with it fail with the network error toast.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.Request;
import com.jalnorio.college.student.activity.AboutSettingActivity;
import com.jalnorio.college.student.activity.LoginActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.sp.CommonSP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Settings;

/** The settings tab: profile, about us, feedback, version check and update, log out. */
public class SettingsTest extends AppTest {

    private static MainActivity settingsOf(String user) {
        // Each call opens a new main screen on its settings tab as this user.
        return openTab(user, "设置");
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsAvatarFromTheFileHostAndName() {
        MainActivity main = settingsOf("student1");
        assertEquals("设置", text(main, R.id.title_tv));
        assertEquals("张同学", text(main, R.id.user_name));
        ImageView head = (ImageView) main.findViewById(R.id.head_image);
        // Glide keeps its request in the view's tag, and the test reads it from there to follow
        // the avatar's load.
        Request avatar = (Request) head.getTag(); // Glide's load of the avatar from the file host
        // Either end state ends the wait, so the assertion below can tell success from failure.
        waitFor(() -> avatar.isComplete() || avatar.isFailed());
        assertTrue(avatar.isComplete()); // stubs/files/avatar/u1.png, not the error image
        // a user without a photo still sees the name
        assertEquals("孙同学", text(settingsOf("student3"), R.id.user_name));
    }

    @Test
    public void aboutUsShowsTheVersion() {
        MainActivity main = settingsOf("student1");
        main.findViewById(R.id.about_us).performClick();
        Intent intent = nextStarted(main);
        // The about_us key selects the about page; the feedback button's intent selects the
        // feedback page in the same activity.
        assertEquals("about_us", intent.getStringExtra("key"));
        AboutSettingActivity about = launch(AboutSettingActivity.class, intent);
        assertEquals("关于我们", text(about, R.id.title_tv));
        assertEquals("Version  3.0.0", text(about, R.id.versions));
    }

    @Test
    public void feedbackIsSentAndKept() {
        MainActivity main = settingsOf("student1");
        main.findViewById(R.id.feedback).performClick();
        AboutSettingActivity feedback = launch(AboutSettingActivity.class, nextStarted(main));
        assertEquals("反馈意见", text(feedback, R.id.title_tv));
        // The count before sending; the new record is then expected at index before, appended at
        // the end.
        int before = Backend.list("feedbacks").size();
        ((EditText) feedback.findViewById(R.id.opinion)).setText("   ");
        feedback.findViewById(R.id.submit_tv).performClick();
        // Text made only of spaces is refused with a toast.
        assertEquals("返馈意见不能为空", lastToast());
        ((EditText) feedback.findViewById(R.id.opinion)).setText(" 希望增加夜间模式 & 字号 ");
        feedback.findViewById(R.id.submit_tv).performClick();
        // The toast marks a successful send, after which the page finishes.
        waitForToast("您的建议已收到，我们会继续努力！");
        assertTrue(feedback.isFinishing());
        assertEquals(before + 1, Backend.list("feedbacks").size());
        JSONObject kept = Backend.list("feedbacks").getJSONObject(before);
        assertEquals("u1", kept.getString("userId"));
        // The answer is stored trimmed, with the & kept as it was typed.
        assertEquals("希望增加夜间模式 & 字号", kept.getString("answer"));
        assertEquals("version03", kept.getString("version"));
    }

    @Test
    public void versionCheckOffersAHigherVersionAndItsDownloadIsRefused() throws Exception {
        Settings.UPGRADE.setProperty("app.version.code", "15");
        // upgradeChecks grows with each check the stub server answers; waiting for it makes sure
        // the first screen's check ran with code 15 before the property changes to 16.
        int checks = Settings.upgradeChecks;
        MainActivity same = settingsOf("student1");
        waitFor(() -> Settings.upgradeChecks > checks);

        Settings.UPGRADE.setProperty("app.version.code", "16");
        MainActivity newer = settingsOf("student1");
        waitFor(() -> "立即更新".equals(text(newer, R.id.versions)));
        // With code 15 the screen reads as up to date, and with 16 it offers the update.
        assertEquals("当前已是最新版本", text(same, R.id.versions));

        newer.findViewById(R.id.versions).performClick();
        // Confirming the update starts the download under a progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitForToast("下载新版本失败"); // the placeholder is not this app's signed package
        byte[] served = Files.readAllBytes(new File(Backend.DIR, "files/upgrade/student-update.apk").toPath());
        // Max and progress both equal the served file's length, so the whole file was read.
        assertEquals(served.length, progress.getMax());
        assertEquals(served.length, progress.getProgress());
        // The saved copy sits at the external storage root.
        assertArrayEquals(served, Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "student-update.apk").toPath()));
        assertNull(nextStarted(newer)); // nothing is installed
        // Puts the code back to 15 for later tests.
        Settings.UPGRADE.setProperty("app.version.code", "15");
    }

    @Test
    public void logOutEndsTheTokenAndReturnsToLogin() {
        // Ticks auto-login on the login screen, which is stored in CommonSP, before logging in.
        launch(LoginActivity.class, null).findViewById(R.id.setting_auto_login_checkbox).performClick();
        MainActivity main = settingsOf("student1");
        assertTrue(CommonSP.getInstance().isAutoLogin());
        main.findViewById(R.id.log_out).performClick();
        // Logging out finishes the main screen, starts the login screen, turns auto-login off and
        // clears the token on the server.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(CommonSP.getInstance().isAutoLogin());
        assertNull(Backend.find("users", "uniqueId", "u1").getString("loginToken"));

        // the ended token is refused: logging out again and sending feedback both fail
        MainActivity again = openTab(null, "设置");
        // The cleared token is refused: this second log-out fails with a toast and starts nothing.
        again.findViewById(R.id.log_out).performClick();
        waitForToast("网络异常,请检查网络");
        assertNull(nextStarted(again));
        AboutSettingActivity feedback = launch(AboutSettingActivity.class,
                new Intent().putExtra("key", "feedback"));
        ((EditText) feedback.findViewById(R.id.opinion)).setText("还在吗");
        // Clears the log-out's toast, which has the same text, so that only the feedback's own
        // failure can end the wait below.
        ShadowToast.reset();
        feedback.findViewById(R.id.submit_tv).performClick();
        waitForToast("网络异常,请检查网络");
        // The feedback page stays open when sending fails.
        assertFalse(feedback.isFinishing());
    }
}
