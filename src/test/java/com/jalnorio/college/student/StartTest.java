/*
 * Covers the app's entry screens: the timed splash, password login and its refusals,
 * remembered-password auto-login both online and offline, and two-step registration through a
 * teacher's phone number. Tests launch one screen, act on its views, then launch the next screen
 * from the intent that nextStarted returns. Results from pickers are handed back by hand with
 * receiveResult. The registration tests make a fresh account name from System.nanoTime, so
 * repeated runs do not clash on the shared backend.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.college.student.activity.LoginActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.RegisterActivity;
import com.jalnorio.college.student.activity.SettingPasswordActivity;
import com.jalnorio.college.student.activity.SplashActivity;
import com.jalnorio.college.student.activity.UpdateInformationActivity;
import com.jalnorio.college.student.sp.CommonSP;
import com.jalnorio.college.student.sp.CookiesSP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Start, log in, register. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        // Nothing is started before the main looper is advanced. Only after two simulated seconds
        // does the splash start login and finish itself.
        SplashActivity splash = launch(SplashActivity.class, null);
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void studentLogsInAndLandsOnMain() {
        LoginActivity login = logIn("student1", "123456");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Login stores the signed-in user in the application and the credentials in CookiesSP.
        // Later screens read them from there.
        assertEquals("u1", MyApplication.getUser_2().getUniqueId());
        assertEquals("demo", CookiesSP.getCookies().getDomianName());
        assertEquals("123456", CookiesSP.getCookies().getPsw());
    }

    @Test
    public void refusedLogins() {
        // Each refused login reports its reason with a toast. The five-character password is
        // refused as too short.
        logIn("student1", "654321");
        assertEquals("用户名或密码错误", lastToast());
        logIn("admin1", "123456");
        assertEquals("您是管理员账号，请登陆电脑平台", lastToast());
        logIn("teacher1", "123456");
        assertEquals("您正在使用是学生版本，请联系管理员下载老师版本", lastToast());
        logIn("newcomer", "123456");
        assertEquals("当前学生暂未加入班级，请先加入班级!", lastToast());
        LoginActivity login = logIn("student1", "12345");
        assertEquals("密码长度不正确", lastToast());
        // Only the last login screen is checked: a refused login starts no next screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void confirmStaysDisabledWhileAFieldIsEmpty() {
        LoginActivity login = launch(LoginActivity.class, null);
        View confirm = login.findViewById(R.id.confirmBt);
        ((EditText) login.findViewById(R.id.username)).setText("student1");
        assertTrue(!confirm.isEnabled());
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        assertTrue(confirm.isEnabled());
        ((EditText) login.findViewById(R.id.username)).setText(" ");
        assertTrue(!confirm.isEnabled());
    }

    private static void logInWithAutoLogin() {
        // The auto-login box is ticked on a first login screen before logging in. The
        // remembered-password flag checked below comes from this.
        launch(LoginActivity.class, null).findViewById(R.id.setting_auto_login_checkbox).performClick();
        logIn("student1", "123456");
    }

    @Test
    public void rememberedPasswordAutoLogsIn() {
        logInWithAutoLogin();
        assertTrue(CommonSP.getInstance().isRememberPSW());
        LoginActivity again = launch(LoginActivity.class, null);
        assertEquals("student1", ((EditText) again.findViewById(R.id.username)).getText().toString());
        // A login screen with a remembered password fills in the username, logs in by itself and
        // finishes.
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void offlineAutoLoginUsesTheSavedUser() {
        logInWithAutoLogin();
        // Clearing the in-memory user and the active network forces the offline path. The user
        // read afterwards must come back from saved data.
        MyApplication.setUser(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity offline = launch(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
        assertEquals("u1", MyApplication.getUser_2().getUniqueId());
    }

    @Test
    public void registerThroughTeacherPhoneThenEnterClassroom() {
        RegisterActivity register = launch(RegisterActivity.class, null);
        View next = register.findViewById(R.id.next_step);
        ((EditText) register.findViewById(R.id.phone_et)).setText("1380000000");
        assertTrue(!next.isEnabled());
        ((EditText) register.findViewById(R.id.phone_et)).setText("13800000001");
        next.performClick();
        // The teacher lookup runs asynchronously, so the next screen's intent is peeked at until
        // it appears before being taken.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent toPassword = nextStarted(register);

        SettingPasswordActivity setting = launch(SettingPasswordActivity.class, toPassword);
        setting.findViewById(R.id.class_name).performClick();
        Intent toClasses = nextStarted(setting);
        UpdateInformationActivity classes = launch(UpdateInformationActivity.class, toClasses);
        ListView list = (ListView) classes.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Picks the second of the two classes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        classes.findViewById(R.id.save_tv).performClick();
        // Robolectric does not deliver the picker's result on its own, so it is fed to the setting
        // screen by hand.
        shadowOf(setting).receiveResult(toClasses, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("英语二班", ((TextView) setting.findViewById(R.id.class_name)).getText().toString());

        // The nanoTime suffix keeps each run's account new on the shared backend.
        String account = "reg" + System.nanoTime();
        ((EditText) setting.findViewById(R.id.user_name)).setText("孙同学");
        ((EditText) setting.findViewById(R.id.account)).setText(account);
        ((EditText) setting.findViewById(R.id.password)).setText("abcdef");
        ((EditText) setting.findViewById(R.id.confirm_password)).setText("abcdef");
        setting.findViewById(R.id.next_step).performClick();
        waitFor(() -> setting.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        setting.findViewById(R.id.to_classroom).performClick();
        waitFor(setting::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertEquals(account, CookiesSP.getCookies().getUserName());
        // Registration gives the new student a default photo path.
        assertEquals("avatar/default.png", MyApplication.getUser_2().getPhotoUrl()); // the screens read every student's photo
        assertEquals(500, shadowOf(setting).getResultCode());
    }

    @Test
    public void unknownTeacherPhoneShowsItsDialog() {
        RegisterActivity register = launch(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.phone_et)).setText("13999999999");
        register.findViewById(R.id.next_step).performClick();
        // The lookup fails asynchronously, so the test waits for any dialog before reading its
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("该教师帐号不存在！", message.getText().toString());
    }

    @Test
    public void pickingTheClassLastEnablesNext() {
        RegisterActivity register = launch(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.phone_et)).setText("13800000001");
        register.findViewById(R.id.next_step).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        SettingPasswordActivity setting = launch(SettingPasswordActivity.class, nextStarted(register));
        ((EditText) setting.findViewById(R.id.user_name)).setText("孙同学");
        ((EditText) setting.findViewById(R.id.account)).setText("reg" + System.nanoTime());
        ((EditText) setting.findViewById(R.id.password)).setText("abcdef");
        ((EditText) setting.findViewById(R.id.confirm_password)).setText("abcdef");
        View next = setting.findViewById(R.id.next_step);
        // All four text fields are filled, yet "next" stays disabled until a class is picked.
        assertTrue(!next.isEnabled());
        setting.findViewById(R.id.class_name).performClick();
        Intent toClasses = nextStarted(setting);
        UpdateInformationActivity classes = launch(UpdateInformationActivity.class, toClasses);
        ListView list = (ListView) classes.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        classes.findViewById(R.id.save_tv).performClick();
        shadowOf(setting).receiveResult(toClasses, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        // Choosing the class last is enough to enable "next".
        assertTrue(next.isEnabled());
    }
}
