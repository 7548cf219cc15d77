/*
 * Exercises the home tab of MainActivity against seeded Backend data: home signs a user in and
 * waits for the score and finished-course counts. Each test then taps an entry and follows the
 * started intent into the next screen. Screens built through open are kept as controllers and torn
 * down after each test by close, while screens from launch are left to AppTest. The text and shown
 * helpers read views by id from a view or from an activity's decor view.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.jalnorio.college.student.activity.ClockRecordActivity;
import com.jalnorio.college.student.activity.CourseActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.OverDueWorkActivity;
import com.jalnorio.college.student.activity.StudentDynamicActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.view.MonthDateView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The home tab: punch in and the sign-in record, counts, course cards, the classmates' feed. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends AppTest {

    /**
     * Controllers started through open, kept so close can end each of them after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Ends the screens this test opened: their lists read the signed-in user, whom the next test signs out. */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Each screen goes through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails at once if the intent targets another screen than the one the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Signs in; the home tab shows first. Waits for its counts. */
    private static MainActivity home(String user) {
        // The intent started after a successful sign-in is the one that opens MainActivity.
        MainActivity main = launch(MainActivity.class, nextStarted(logIn(user, "123456")));
        waitFor(() -> !text(main, R.id.total_integral).isEmpty() && !text(main, R.id.finish_course_count).isEmpty());
        return main;
    }

    private static boolean shown(Activity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void punchInAndSeeTodayMarkedInTheRecord() {
        MainActivity home = home("student1");
        // Before punching in, the sign-in day count is 3 days; after it, 4.
        waitFor(() -> shown(home, R.id.punch_in) && text(home, R.id.sign_day).equals("3天"));
        home.findViewById(R.id.punch_in).performClick();
        waitFor(() -> shown(home, R.id.punched));
        assertEquals(View.GONE, home.findViewById(R.id.punch_in).getVisibility());
        assertEquals("4天", text(home, R.id.sign_day));
        home.findViewById(R.id.punched).performClick();
        ClockRecordActivity record = open(ClockRecordActivity.class, nextStarted(home));
        MonthDateView month = (MonthDateView) record.findViewById(R.id.monthDateView);
        // The record's month view marks today's day of the month once the punch-in is saved.
        waitFor(() -> month.isSignDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void alreadyPunchedInShowsTheRecordEntryAndTheRanking() {
        MainActivity home = home("student2"); // signed in today (home.json)
        waitFor(() -> shown(home, R.id.punched));
        assertEquals(View.GONE, home.findViewById(R.id.punch_in).getVisibility());
        assertEquals("4天", text(home, R.id.sign_day));
        home.findViewById(R.id.punched).performClick();
        ClockRecordActivity record = open(ClockRecordActivity.class, nextStarted(home));
        ListView ranking = (ListView) record.findViewById(R.id.ranking_listView);
        waitFor(() -> ranking.getAdapter() != null);
        // The ranking adapter builds its first row on request; the times text is padded with three
        // spaces on both sides.
        assertEquals("李同学", text(ranking.getAdapter().getView(0, null, ranking), R.id.name));
        assertEquals("   4次   ", text(ranking.getAdapter().getView(0, null, ranking), R.id.times));
    }

    /** The rows of the overdue (type 1) or soon-due (type 2) list that this entry of the home tab opens. */
    private static int listed(MainActivity home, int entry, String type) {
        home.findViewById(entry).performClick();
        Intent intent = nextStarted(home);
        // The entry's intent carries the list type as a string extra, checked before the list is
        // opened.
        assertEquals(type, intent.getStringExtra("type"));
        RecyclerView list = (RecyclerView) launch(OverDueWorkActivity.class, intent).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount() - 1; // less the "load more" footer
    }

    @Test
    public void countsMatchTheServersData() {
        MainActivity home = home("student1");
        assertEquals("8.5", text(home, R.id.total_integral)); // course1's score
        assertEquals("1", text(home, R.id.finish_course_count)); // course2
        waitFor(() -> shown(home, R.id.over_due_layout) && shown(home, R.id.nearing_due_layout));
        // The overdue message count must equal the rows in the list that its entry opens.
        assertEquals("还有" + listed(home, R.id.over_due_layout, "1") + "份作业/测试逾期没交哦", text(home, R.id.over_due_work));
        assertEquals("还有" + listed(home, R.id.nearing_due_layout, "2") + "份快到期作业/测试没完成", text(home, R.id.nearing_due_work));
        // Glide keeps its Request as the view's tag, so the test can wait for the avatar load to
        // finish either way.
        Request avatar = (Request) home.findViewById(R.id.head_image).getTag();
        waitFor(() -> avatar.isComplete() || avatar.isFailed());
        // Only a completed load passes; a failed one fails the test.
        assertTrue(avatar.isComplete()); // https://storage.example
    }

    /** The course card of this name, or null. */
    private static View card(MainActivity home, String name) {
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.rv_main);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView course = (TextView) cards.getChildAt(i).findViewById(R.id.course_name);
            // Card names are wrapped in book-title marks, so the plain name is wrapped the same
            // way before comparing.
            if (course != null && course.getText().toString().equals("《" + name + "》")) {
                return cards.getChildAt(i);
            }
        }
        // Cards not laid out on screen are not found, so null can also mean the card is off
        // screen.
        return null;
    }

    @Test
    public void cardsOpenTheirCourseAndAHiddenCardIsGone() {
        MainActivity home = home("student1");
        waitFor(() -> card(home, "高等数学") != null);
        card(home, "大学英语").performClick();
        Intent course = nextStarted(home);
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("course1", ((MyCourseVO) course.getSerializableExtra("courseVO")).getUnique_id());
        // The close button opens a popup window whose hide action removes the card.
        card(home, "高等数学").findViewById(R.id.close_layout).performClick(); // finished, so it may be hidden
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hide_tv).performClick();
        waitFor(() -> card(home, "高等数学") == null);
        assertTrue(card(home, "大学英语") != null);
        home.findViewById(R.id.query_all_course).performClick(); // "all courses": the courses tab
        assertEquals("课程", text(home, R.id.title_tv));
    }

    @Test
    public void feedPagesFromTheLastPageOfThePager() {
        MainActivity home = home("student1");
        waitFor(() -> shown(home, R.id.pager_layout));
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // instantiateItem returns the pager's fragment for that position, creating it if needed,
        // so its view can be read.
        View first = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0)).getView();
        assertTrue(text(first, R.id.right_dothing).endsWith("完成课程高等数学学习")); // 李同学's two newest: 大学英语 on the left
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        // The last page's fragment view exists only after the pager has moved to it.
        waitFor(() -> ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, last)).getView() != null);
        View page = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, last)).getView();
        ((View) (text(page, R.id.dothing).equals("更多同学动态") ? page.findViewById(R.id.dynamic_layout)
                : page.findViewById(R.id.right_dynamic_layout))).performClick();
        StudentDynamicActivity feed = open(StudentDynamicActivity.class, nextStarted(home));
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The feed's first page holds 10 rows plus the load-more footer.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // 10 rows and the "load more" footer
        assertTrue(text(list.getChildAt(0), R.id.user_name).startsWith("李同学同学 "));
        Request avatar = (Request) ((ImageView) list.getChildAt(0).findViewById(R.id.head_image)).getTag();
        waitFor(() -> avatar.isComplete() || avatar.isFailed());
        assertTrue(avatar.isComplete()); // https://files.example
        list.scrollToPosition(10);
        // Scrolling to the footer loads the next page, so the count grows past the first page.
        waitFor(() -> list.getAdapter().getItemCount() > 10 + 1);
    }

    @Test
    public void anEmptyFeedShowsTheNotice() {
        MainActivity home = home("student3"); // alone in class c2, no photo
        waitFor(() -> shown(home, R.id.dynamic_layout));
        assertEquals(View.GONE, home.findViewById(R.id.pager_layout).getVisibility());
    }
}
