/*
 * Tests the courses tab, course search, all courses by time, name and subject, and the course home
 * with its chapters and linked screens, all against the backend. Helpers sign in and open the tab,
 * read course names off whichever list is visible, and cut the network. They also check each
 * started intent's class before launching it. Several helpers are static so other tests can use
 * them, and row, waitStarted and withText come from ResourcesTest. The last test also runs
 * XmppService under ClassroomTest's shadow and uses ClassroomTest.teacher to push pages.
 */
package com.jalnorio.college.student;

import static com.jalnorio.college.student.ResourcesTest.row;
import static com.jalnorio.college.student.ResourcesTest.waitStarted;
import static com.jalnorio.college.student.ResourcesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.college.student.activity.AllCourseActivity;
import com.jalnorio.college.student.activity.CheckGradeActivity;
import com.jalnorio.college.student.activity.CourseActivity;
import com.jalnorio.college.student.activity.CourseDetailActivity;
import com.jalnorio.college.student.activity.DiscussionActivity;
import com.jalnorio.college.student.activity.FileDetailWebViewActivity;
import com.jalnorio.college.student.activity.HomeworkActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.QuestionActivity;
import com.jalnorio.college.student.activity.StudentNoteActivity;
import com.jalnorio.college.student.activity.SubjectResutlActivity;
import com.jalnorio.college.student.activity.VideoPlayerActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.im.XmppService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The courses tab, search, all courses by subject; the course home with its chapters and course screens. */
public class CoursesTest extends AppTest {

    /** The courses tab of student1 (the main screen's first tab), once its list has come. */
    static MainActivity coursesTab(String user) {
        // The list loads asynchronously, so it waits for a known course row before returning.
        MainActivity main = openTab(user, "课程");
        waitFor(() -> row(main, "大学英语") != null);
        return main;
    }

    /** The course names of a list, top to bottom. */
    static List<String> names(Activity activity, int listId) {
        // shownView is used instead of findViewById because the hidden home tab has a list with
        // the same id, and findViewById could return it.
        RecyclerView list = (RecyclerView) shownView(activity.getWindow().getDecorView(), listId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A RecyclerView only counts laid-out rows, so rows scrolled out of view are not
            // listed. Rows without a course_name view are skipped instead of failing.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.course_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first view under the window's decor view whose text matches, or null when there
     * is none.
     */
    static View shown(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails here when the screen started is of another class, instead of launching the wrong
        // one.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    static SubjectResutlActivity search(MainActivity main, String name) {
        ((EditText) main.findViewById(R.id.search_content_tv)).setText(name);
        main.findViewById(R.id.search_tv).performClick();
        // The result screen is built from the intent the search tap started.
        return open(SubjectResutlActivity.class, nextStarted(main));
    }

    static void offline() {
        // With no active network the app reads saved data, as the offline test relies on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * The tab lists 4 courses. Searching 英语 yields 大学英语 and 英语写作 in that order. Tapping 英语写作
     * starts a screen whose courseVO holds course3 in class c1.
     */
    @Test
    public void coursesTabListsTheClassCoursesAndSearchesByName() {
        MainActivity main = coursesTab("student1");
        assertEquals(4, names(main, R.id.rv_main).size()); // 英语口语 is another class's
        assertEquals("授课老师:  王老师", ((TextView) row(main, "大学英语").findViewById(R.id.teacher_name)).getText().toString());
        SubjectResutlActivity found = search(main, "英语");
        waitFor(() -> names(found, R.id.recycler_view).size() == 2);
        assertEquals("搜索结果", text(found, R.id.title_tv));
        assertEquals(Arrays.asList("大学英语", "英语写作"), names(found, R.id.recycler_view));
        row(found, "英语写作").performClick();
        MyCourseVO course = (MyCourseVO) nextStarted(found).getSerializableExtra("courseVO");
        assertEquals("course3", course.getUnique_id());
        assertEquals("c1", course.getClassId());
    }

    /**
     * An empty search gives a toast and starts nothing. A search for 化学 with no results shows the
     * box_empty image in a visible empty view.
     */
    @Test
    public void anEmptySearchIsRefusedAndASearchWithoutResultShowsTheEmptyView() {
        MainActivity main = coursesTab("student1");
        main.findViewById(R.id.search_tv).performClick();
        assertEquals("搜索课程不能为空", lastToast());
        assertNull(nextStarted(main));
        SubjectResutlActivity found = search(main, "化学");
        ImageView empty = (ImageView) found.findViewById(R.id.empty_view);
        waitFor(() -> empty.getDrawable() != null);
        // getCreatedFromResId tells which drawable resource the image was made from.
        assertEquals(R.drawable.box_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, found.findViewById(R.id.fl_empty_view).getVisibility());
    }

    /**
     * Visits the course list and one course home while online, so they are saved. Offline, both
     * must come back the same, including the score and the chapter names.
     */
    @Test
    public void offlineTheSavedCoursesAndTheChaptersSeenShow() {
        MainActivity online = coursesTab("student1");
        row(online, "大学英语").performClick();
        CourseActivity home = open(CourseActivity.class, nextStarted(online));
        // Waits for both a chapter and the score, so all of the course home is loaded before the
        // network goes.
        waitFor(() -> shown(home, "第一单元") != null && text(home, R.id.integral_tv).endsWith("8.5"));

        offline();
        // A null user skips signing in; the main screen opens with no intent.
        MainActivity main = openTab(null, "课程");
        assertEquals(names(online, R.id.rv_main), names(main, R.id.rv_main));
        row(main, "大学英语").performClick();
        CourseActivity saved = open(CourseActivity.class, nextStarted(main));
        assertEquals("课堂积分\n\n8.5", text(saved, R.id.integral_tv));
        assertNotNull(shown(saved, "第一章 走进大学"));
        assertNotNull(shown(saved, "第一单元"));
    }

    /**
     * Lists the 4 courses newest first, then by name. The subject grid has 3 subjects; tapping the
     * first opens 全部英语 with its two courses.
     */
    @Test
    public void allCoursesByTimeByNameAndBySubject() {
        MainActivity main = coursesTab("student1");
        main.findViewById(R.id.all_course_tv).performClick();
        AllCourseActivity all = open(AllCourseActivity.class, nextStarted(main));
        waitFor(() -> names(all, R.id.rv_main).size() == 4);
        assertEquals(Arrays.asList("大学物理", "英语写作", "高等数学", "大学英语"), names(all, R.id.rv_main)); // latest first
        all.findViewById(R.id.name_search_tv).performClick();
        // The re-sorted list comes back asynchronously, so the new order is polled for.
        waitFor(() -> names(all, R.id.rv_main).equals(Arrays.asList("大学物理", "大学英语", "高等数学", "英语写作")));

        all.findViewById(R.id.all_course_tv).performClick();
        GridView subjects = (GridView) all.findViewById(R.id.courseName_gv);
        // Only after the subject button is tapped does the grid fill, with one child view per
        // subject.
        waitFor(() -> subjects.getChildCount() == 3);
        assertEquals("数学", ((TextView) subjects.getChildAt(1)).getText().toString());
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        SubjectResutlActivity english = open(SubjectResutlActivity.class, nextStarted(all));
        waitFor(() -> names(english, R.id.recycler_view).size() == 2);
        assertEquals("全部英语", text(english, R.id.title_tv));
        assertEquals(Arrays.asList("大学英语", "英语写作"), names(english, R.id.recycler_view));
    }

    /**
     * student2's course home shows a score of 6.0 and its before-class chapters; tapping one opens
     * it titled 课前_第一单元. The in-class and after-class tabs switch the list, and the after-class
     * list shows the upload_empty image. Each button then opens homework, discussions, questions,
     * notes or ratings for this course.
     */
    @Test
    public void courseHomeShowsItsChaptersBeforeDuringAfterClassAndOpensEachCourseScreen() {
        MainActivity main = coursesTab("student2");
        row(main, "大学英语").performClick();
        CourseActivity home = open(CourseActivity.class, nextStarted(main));
        waitFor(() -> shown(home, "第二单元") != null && text(home, R.id.integral_tv).endsWith("6.0"));
        assertEquals("授课老师:  王老师", text(home, R.id.teacher_name));
        shown(home, "第一单元").performClick();
        // nextStarted removes the intent from the queue, so each later tap on the home is read
        // afresh.
        Intent item = nextStarted(home);
        assertEquals("课前_第一单元", item.getStringExtra("title"));
        CourseDetailActivity resources = open(CourseDetailActivity.class, item);
        waitFor(() -> row(resources, "在线词典") != null);

        home.findViewById(R.id.classing).performClick();
        waitFor(() -> shown(home, "课堂听写") != null);
        home.findViewById(R.id.class_after).performClick();
        waitFor(() -> shown(home, "课后复习") != null);
        ImageView empty = (ImageView) home.findViewById(R.id.empty_view);
        assertEquals(R.drawable.upload_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.homework_tv).performClick();
        HomeworkActivity homework = open(HomeworkActivity.class, nextStarted(home));
        waitFor(() -> !DiscussionsTest.rows(homework, R.id.homework_title).isEmpty()); // the course's homework
        home.findViewById(R.id.discussion_tv).performClick();
        DiscussionActivity discussions = open(DiscussionActivity.class, nextStarted(home));
        waitFor(() -> !DiscussionsTest.titles(discussions).isEmpty());
        home.findViewById(R.id.question_tv).performClick();
        QuestionActivity questions = open(QuestionActivity.class, nextStarted(home));
        waitFor(() -> !QuestionsTest.titles(questions).isEmpty()); // the course's questions
        home.findViewById(R.id.note_tv).performClick();
        StudentNoteActivity notes = open(StudentNoteActivity.class, nextStarted(home));
        waitFor(() -> NotesTest.rows(notes).stream().anyMatch(row -> row.startsWith("第一单元词汇|")));
        EventBus.getDefault().unregister(notes); // as NotesTest does: later tests' events would reach it
        home.findViewById(R.id.integral_tv).performClick();
        CheckGradeActivity ratings = open(CheckGradeActivity.class, waitStarted(home)); // student2 has rated it
        waitFor(() -> shown(ratings, "例句很多，作业有点难") != null);
    }

    @Test
    @Config(shadows = ClassroomTest.PlatformService.class)
    public void teacherOpensACoursePageAndTheResourceItNamesOpens() throws Exception {
        // The controller is kept, unlike with launch, so the test can pause the main screen later.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, nextStarted(logIn("student1", "123456"))).setup();
        MainActivity main = started.get();
        // The service is started by hand from the intent the app queued, under ClassroomTest's
        // startForeground shadow set by this test's Config.
        ServiceController<XmppService> classroom = Robolectric.buildService(XmppService.class,
                shadowOf(MyApplication.getInstance()).getNextStartedService()).create().startCommand(0, 1);
        try {
            waitFor(() -> main.getClassInfo() != null); // on the home tab: the courses tab takes the page
            // Pushing a page with a resource opens the course home, then the chapter item item1,
            // then the resource itself. For this id, which ends in VIDEO, that is a video player
            // given the file's download URL.
            ClassroomTest.teacher("screen", "courseId=course1", "pageId=2-1-1", "contentId=item1", "resourceId=cw-video1VIDEO");
            CourseActivity home = open(CourseActivity.class, waitStarted(main));
            CourseDetailActivity item = open(CourseDetailActivity.class, waitStarted(home));
            assertEquals("item1", item.getIntent().getStringExtra("itemId"));
            Intent play = waitStarted(item);
            assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("http://files.example/api/downloadbyte?path=courseware/lesson1.mp4", play.getStringExtra("videoURL"));

            started.pause(); // the course home is in front: the next page goes to it
            // The same item with a resource id ending in LINK starts a web view with the link's
            // download URL instead of a video player.
            ClassroomTest.teacher("screen", "courseId=course1", "pageId=2-1-1", "contentId=item1", "resourceId=cw-link1LINK");
            CourseDetailActivity again = open(CourseDetailActivity.class, waitStarted(home));
            Intent link = waitStarted(again);
            assertEquals(FileDetailWebViewActivity.class.getName(), link.getComponent().getClassName());
            assertEquals("http://files.example/api/downloadbyte?path=courseware/link1.html", link.getStringExtra("url"));
            // a page of the other course: the course home switches to it and opens the page pushed
            ClassroomTest.teacher("screen", "courseId=course2", "pageId=6");
            // Page 6 of course2 ends in the notes screen, carrying 高等数学 as its course.
            Intent notes = waitStarted(home);
            assertEquals(StudentNoteActivity.class.getName(), notes.getComponent().getClassName());
            assertEquals("高等数学", ((MyCourseVO) notes.getSerializableExtra("courseVo")).getCourse_name());
        } finally {
            // Destroyed in finally, so the service does not outlive a failing test.
            classroom.destroy();
        }
    }

    /** The view of this id that is shown (the home tab, hidden behind, has an rv_main too). */
    static View shownView(View root, int id) {
        // Searches depth first, in child order. A view that is invisible or gone hides its whole
        // subtree, and the result is null when nothing shown matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownView(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
