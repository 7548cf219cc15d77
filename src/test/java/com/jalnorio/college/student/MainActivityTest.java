package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnorio.college.student.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** The main screen and its drawer menu. */
public class MainActivityTest extends AppTest {

    @Test
    public void menuButtonOpensTheDrawer() {
        logIn("student1", "123456");
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.menu_iv).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) { // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // the six tabs after the hidden first entry; the first, 首页, is shown after login
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.menu_list)).getAdapter().getItemCount());
        assertEquals("首页", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
    }
}
