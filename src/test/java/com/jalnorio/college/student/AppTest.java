package com.jalnorio.college.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorio.college.student.activity.LoginActivity;
import com.jalnorio.college.student.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs each test under Robolectric against the backend's replacement in stubs/server. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Loads the backend (and the fastjson it keeps its data in) once per JVM, outside the sandboxes. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend").doNotAcquirePackage("com.alibaba.fastjson").build();
        }
    }

    /** Signs in (unless user is null), opens the main screen and taps this entry of its drawer menu. */
    public static MainActivity openTab(String user, String tab) {
        MainActivity main = launch(MainActivity.class, user == null ? null : nextStarted(logIn(user, "123456")));
        tapTab(main, tab);
        return main;
    }

    /** Taps this entry of the main screen's drawer menu. */
    public static void tapTab(MainActivity main, String tab) {
        main.findViewById(R.id.menu_iv).performClick();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (tab.contentEquals(((TextView) item.findViewById(R.id.menu_tittle)).getText())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + tab);
    }

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        MyApplication.setUser(null);
        // FileProvider keeps the folders of the first test's app; each test has its own
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the answers still on their way reach this test's screens, not the next test's. */
    @After
    public void finishRequests() throws Exception {
        waitFor(() -> Backend.ACTIVE.get() == 0);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive from the backend's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A view's height in dp, once a layout pass has run. */
    public static int heightDp(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return Math.round(view.getHeight() / view.getResources().getDisplayMetrics().density);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    /** The activity that this one started next, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Signs in through the login screen, as a user does; returns the login screen. */
    public static LoginActivity logIn(String userName, String password) {
        ShadowToast.reset(); // wait for this answer, not an earlier toast
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ShadowToast.reset(); // wait for this answer's toast, not an earlier one
        login.findViewById(R.id.confirmBt).performClick();
        waitFor(() -> login.isFinishing() || lastToast() != null);
        return login;
    }

    /** The activities of this test, however started. */
    private final java.util.List<Activity> created = new java.util.ArrayList<Activity>();

    @Before
    public void recordActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }

            public void onActivityStarted(Activity activity) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Stops the timers that this test's screens left running (the home tab's pager), so that they don't tick into the next test. */
    @After
    public void stopTimers() throws Exception {
        for (Activity activity : created) {
            if (!(activity instanceof FragmentActivity)) {
                continue;
            }
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                for (java.lang.reflect.Field field : fragment.getClass().getDeclaredFields()) {
                    if (field.getType() == java.util.Timer.class) {
                        field.setAccessible(true);
                        ((java.util.Timer) field.get(fragment)).cancel();
                    }
                }
            }
        }
    }
}
