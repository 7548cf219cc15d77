package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.jalnorio.college.student.activity.ClockRecordActivity;
import com.jalnorio.college.student.activity.StudentDynamicActivity;
import com.jalnorio.college.student.view.MonthDateView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** J6-J8 the home tab: punch in and the sign-in record, counts, course cards, the classmates' feed. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends AppTest {

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void signRecordMarksTheDaysAndRanksTheClass() {
        logIn("student2", "123456"); // signed in today (home.json)
        ClockRecordActivity record = launch(ClockRecordActivity.class, null);
        MonthDateView month = (MonthDateView) record.findViewById(R.id.monthDateView);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        waitFor(() -> month.isSignDay(today));
        ListView ranking = (ListView) record.findViewById(R.id.ranking_listView);
        assertEquals(2, ranking.getAdapter().getCount());
        assertEquals("李同学", text(ranking.getAdapter().getView(0, null, ranking), R.id.name));
        assertEquals("   4次   ", text(ranking.getAdapter().getView(0, null, ranking), R.id.times));
    }

    @Test
    public void feedPagesAndShowsAvatarsOverHttps() {
        logIn("student1", "123456");
        StudentDynamicActivity feed = launch(StudentDynamicActivity.class, null);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // 10 rows and the "load more" footer
        assertTrue(text(list.getChildAt(0), R.id.user_name).startsWith("李同学同学 "));
        Request avatar = (Request) ((ImageView) list.getChildAt(0).findViewById(R.id.head_image)).getTag();
        waitFor(() -> avatar.isComplete() || avatar.isFailed());
        assertTrue(avatar.isComplete()); // https://files.example
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() > 10 + 1);
    }
}
