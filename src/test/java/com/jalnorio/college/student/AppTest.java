package com.jalnorio.college.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalnorio.college.student.activity.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs each test under Robolectric against the backend's replacement in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        MyApplication.setUser(null);
    }

    /** Runs the main looper until the condition holds (answers arrive from the backend's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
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
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ShadowToast.reset(); // wait for this answer's toast, not an earlier one
        login.findViewById(R.id.confirmBt).performClick();
        waitFor(() -> login.isFinishing() || lastToast() != null);
        return login;
    }
}
