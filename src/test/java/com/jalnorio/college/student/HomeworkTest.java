/*
 * Drives the app's homework and test screens end to end under Robolectric, against seeded records
 * that the tests read and edit through Backend. The static helpers form one path. openList or tap
 * reaches a work's row, and next checks and launches the screen a tap started. open and begin go
 * through the state screen into the paper. page, choose, parts and addPhoto answer the questions.
 * submit goes through the answer sheet and its confirm dialog to the result screen, where cell and
 * text read the outcome. Several tests first call unsubmit to drop student1's earlier submission,
 * so the paper can be answered again.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.activity.CheckResultActivity;
import com.jalnorio.college.student.activity.CheckTestStateActivity;
import com.jalnorio.college.student.activity.ErrorQuestionsActivity;
import com.jalnorio.college.student.activity.HomeworkActivity;
import com.jalnorio.college.student.activity.HomeworkDetailActivity;
import com.jalnorio.college.student.activity.OverDueWorkActivity;
import com.jalnorio.college.student.activity.SubmitActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.newIncreased.spokenSubmit.SpokenSubmitActivity;
import com.jalnorio.college.student.utils.HttpAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;

/** Homework and tests of a course: state, answering, answer sheet and submit, results; overdue work. */
@Config(qualifiers = "w360dp-h1200dp") // the whole course list in sight
public class HomeworkTest extends AppTest {

    @Before
    public void signIn() {
        // Signs in and takes the MainActivity start that follows, so the first intent a later next
        // or nextStarted sees is one the test itself caused.
        nextStarted(logIn("student1", "123456")); // MainActivity
        // atMostThreePhotos switches the card off for one pick and back on, so each test starts
        // from a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The list as CourseActivity opens it: extra courseVo, the course as the server lists it. */
    static HomeworkActivity openList() {
        // Turns the seeded course record into a MyCourseVO with the app's own Gson, so the list
        // gets the same object type under the same "courseVo" key as from the course screen.
        MyCourseVO course = HttpAgent.getGson().fromJson(Backend.find("courses", "unique_id", "course1").toJSONString(), MyCourseVO.class);
        return launch(HomeworkActivity.class, new Intent().putExtra("courseVo", course));
    }

    /** Taps a work in the course's list (on its tab); returns the list. */
    static HomeworkActivity tap(String id) {
        // The work's record gives both its title, used to find the row, and its workType, which
        // picks the tab.
        JSONObject work = Backend.find("homeworks", "uniqueId", id);
        HomeworkActivity list = openList();
        // the homework tab's first page is on its way: let it land before switching tabs
        waitFor(() -> rows(list).stream().anyMatch(r -> r.findViewById(R.id.homework_title) != null));
        // Works of type "test" are listed only under the test tab, so that tab is opened first;
        // any other type stays on the homework tab that opens by default.
        if ("test".equals(work.getString("workType"))) {
            list.findViewById(R.id.test_title).performClick();
        }
        // row keeps looking until an attached row has exactly this title, then the tap opens
        // whatever screen the list chooses for that work's state.
        row(list, R.id.homework_title, work.getString("title")).performClick();
        return list;
    }

    /** Forgets student1's submission of a work, and the wrong questions it put into the book. */
    static void unsubmit(String id) {
        // Submissions and wrong questions are keyed by the paper's examinationArrangementId, not
        // by the work id, so that id is looked up from the work first.
        String paper = Backend.find("homeworks", "uniqueId", id).getString("examinationArrangementId");
        for (String list : new String[]{"homeworkSubmissions", "wrongQuestions"}) {
            // Both lists lose only entries of user "u1" for that paper; classmates' entries stay,
            // which keeps the class averages and rankings that other tests assert.
            Backend.list(list).removeIf(s -> ((JSONObject) s).getString("userId").equals("u1")
                    && ((JSONObject) s).getString("examinationArrangementId").equals(paper));
        }
    }

    /**
     * Returns student1's first submission of the work's paper, or null when there is none;
     * failedSubmitStaysOnTheSheet relies on the null to prove nothing was stored.
     */
    static JSONObject submission(String id) {
        String paper = Backend.find("homeworks", "uniqueId", id).getString("examinationArrangementId");
        return (JSONObject) Backend.list("homeworkSubmissions").stream().filter(s -> ((JSONObject) s).getString("userId").equals("u1")
                && ((JSONObject) s).getString("examinationArrangementId").equals(paper)).findFirst().orElse(null);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        // Each try takes the next started intent. One with no component, such as the implicit
        // gallery pick, is dropped, and the wait goes on until an intent naming an activity class
        // arrives.
        waitFor(() -> (intent[0] = nextStarted(from)) != null && intent[0].getComponent() != null); // the gallery's aside
        // Fails with both class names when the tap led somewhere else, before anything is
        // launched.
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // Robolectric only records started intents, so the screen is built here from that same
        // intent, which keeps its extras.
        return launch(cls, intent[0]);
    }

    /** Opens the state screen with the extras the course's list puts, then starts answering. */
    static HomeworkDetailActivity begin(String id) {
        return loaded(open(id));
    }

    static HomeworkDetailActivity open(String id) {
        // The row tap must lead to the state screen; works that open straight into the paper use
        // next with HomeworkDetailActivity instead, as reviewsASubmittedPaper does.
        CheckTestStateActivity state = next(tap(id), CheckTestStateActivity.class);
        // The tap on begin_answer waits until one of the two reminder texts is non-empty, a sign
        // that the state screen's data has loaded.
        waitFor(() -> text(state, R.id.reminder).length() + text(state, R.id.not_reminder).length() > 0);
        state.findViewById(R.id.begin_answer).performClick();
        return next(state, HomeworkDetailActivity.class);
    }

    static HomeworkDetailActivity loaded(HomeworkDetailActivity detail) {
        // Ready means the question list is filled and the first question's page exists; calling
        // page(detail, 0) also moves the pager to question 0.
        waitFor(() -> !detail.getTextlist().isEmpty() && page(detail, 0) != null);
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of question i of the paper, scrolled to. */
    static View page(HomeworkDetailActivity detail, int i) {
        ((ViewPager) detail.findViewById(R.id.homework_pager)).setCurrentItem(i);
        // setCurrentItem only schedules the page's creation; idling the main looper runs it, so
        // the page can then be found.
        shadowOf(Looper.getMainLooper()).idle();
        // Question pages are tagged with their topic id, so findViewWithTag picks the page of
        // question i; the result is null while that page is not built.
        return detail.findViewById(R.id.homework_pager).findViewWithTag(detail.getTextlist().get(i).getTopicId());
    }

    /** Taps the option with this letter among a page's options. */
    static void choose(View page, String code) {
        // Single-choice options hold a radioButton and multiple-choice ones a checkbox, each with
        // its own label view, so each row is checked for which kind it is.
        ViewGroup options = (ViewGroup) page.findViewById(R.id.radiogroup);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            boolean radio = option.findViewById(R.id.radioButton) != null;
            // An option matches when its label text equals the letter exactly, e.g. "A"; the radio
            // button or checkbox itself is clicked, not the row around it.
            if (code.equals(((TextView) option.findViewById(radio ? R.id.radioButton_tv : R.id.checkbox_tv)).getText().toString())) {
                option.findViewById(radio ? R.id.radioButton : R.id.checkbox).performClick();
                return;
            }
        }
        // Reaching here means no option carries that letter, so the test stops instead of going on
        // with the question unanswered.
        throw new AssertionError("no option " + code);
    }

    /** The sub-question pages (cloze, reading) of a question page. */
    static ViewPager parts(View page) {
        return (ViewPager) page.findViewById(R.id.view_pager);
    }

    /** Adds a photo to a subjective question: 从相册选择, and the gallery gives a picture. */
    static void addPhoto(HomeworkDetailActivity detail, View page, int count) throws Exception {
        page.findViewById(R.id.add_pic).performClick();
        // The add_pic tap opens a popup window; its photograph entry is the one that leads to the
        // gallery pick checked next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        // The pick is started for a result, so it is read from the for-result queue; receiveResult
        // then matches the answer to it by this intent.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is a file URI to a picture under Backend.DIR, returned with
        // RESULT_OK as a real pick would be.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(Backend.DIR, "files/pic/q2.png").getAbsoluteFile())));
        GridView photos = (GridView) page.findViewById(R.id.pic_gridview);
        // The photo reaches the grid only after the app has handled it, so the wait is for the
        // expected total, e.g. 3 on the third call.
        waitFor(() -> photos.getAdapter().getCount() == count);
    }

    /** The HTML shown by the last WebView in a layout of a page. */
    static String html(View page, int id) {
        LinearLayout layout = (LinearLayout) page.findViewById(id);
        // Answer texts are rendered by WebViews added to the layout; the last child is the newest,
        // and its shadow returns the HTML passed to loadDataWithBaseURL.
        return shadowOf((WebView) layout.getChildAt(layout.getChildCount() - 1)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the answer sheet and submits, answering the confirm dialog; returns the result screen. */
    static CheckResultActivity submit(HomeworkDetailActivity detail, String message) {
        // check_iv is the paper's button that opens the answer sheet.
        detail.findViewById(R.id.check_iv).performClick();
        SubmitActivity sheet = next(detail, SubmitActivity.class);
        sheet.findViewById(R.id.submit_tv).performClick();
        // The dialog's message depends on whether every question is answered, so the caller's
        // expected text also checks how complete the paper was.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        CheckResultActivity result = next(sheet, CheckResultActivity.class);
        // After a successful submit the sheet finishes itself; failedSubmitStaysOnTheSheet checks
        // the opposite case.
        assertTrue(sheet.isFinishing());
        return shown(result);
    }

    /** Waits for the result's score and its answer sheet. */
    static CheckResultActivity shown(CheckResultActivity result) {
        // Both the score text and a visible single- or multiple-choice grid are required, so cells
        // are never read from a grid not yet filled.
        waitFor(() -> !text(result, R.id.my_score).isEmpty() && (result.findViewById(R.id.single_layout).getVisibility() == View.VISIBLE
                || result.findViewById(R.id.multiple_layout).getVisibility() == View.VISIBLE));
        return result;
    }

    /** The background of the number cell of question i in a result or sheet grid. */
    static int cell(Activity screen, int gridId, int i) {
        GridView grid = (GridView) screen.findViewById(gridId);
        // Asking the adapter for a fresh view of position i, with none to reuse, gives the cell
        // even when it is off screen.
        View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.num_tv);
        // The drawable's source resource id is the mark: red_circular for wrong, green_circular
        // for right and dashed_circular for an answer awaiting the teacher.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    @Test
    public void answersEveryQuestionTypeAndSubmits() throws Exception {
        // Drops any earlier submission, so hw1 opens as a new paper instead of straight into
        // review.
        unsubmit("hw1");
        HomeworkDetailActivity detail = begin("hw1");
        assertEquals("[单选题]", ((TextView) page(detail, 0).findViewById(R.id.titleType)).getText().toString());
        choose(page(detail, 0), "A"); // wrong
        // C is tapped before A, yet the stored answer asserted below is "A,C", in letter order
        // rather than tap order.
        choose(page(detail, 1), "C");
        choose(page(detail, 1), "A");
        // Question 2 is the subjective one; one photo is added, so its grid must reach a count of
        // 1.
        addPhoto(detail, page(detail, 2), 1);
        ViewGroup blanks = (ViewGroup) page(detail, 3).findViewById(R.id.fillTheBlanks_answers);
        ((EditText) blanks.getChildAt(0)).setText("went");
        ((EditText) blanks.getChildAt(1)).setText("saw");
        // Questions 4 and 5 each hold two sub-questions in an inner pager; the first is answered A
        // and the second B.
        for (int q = 4; q <= 5; q++) {
            ViewPager parts = parts(page(detail, q));
            for (int i = 0; i < 2; i++) {
                parts.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                // A sub-question's choice view is tagged with its crosshead's autoId followed by
                // ",0", so the tag is built the same way to find it.
                choose(parts.findViewWithTag(detail.getTextlist().get(q).getPaperTopicCrossheads().get(i).autoId + ",0"), i == 0 ? "A" : "B");
            }
        }
        CheckResultActivity result = submit(detail, "已答完所有题目，是否提交");
        JSONObject answers = submission("hw1").getJSONObject("answers");
        assertEquals("A", answers.getString("q1"));
        assertEquals("A,C", answers.getString("q2"));
        assertEquals("went,saw", answers.getString("q4"));
        assertEquals("B", answers.getString("q6-2,STTX.7"));
        String photos = submission("hw1").getJSONArray("subjective").getJSONObject(0).getString("sumbitAnswerJson");
        // Passing the JSON as the message shows it in full if the check fails.
        assertTrue(photos, photos.contains("\"contentType\":\"picture\""));
        // objective answers marked, the subjective one waits for the teacher
        assertEquals(50.0, submission("hw1").getDoubleValue("score"), 0);
        assertEquals("等待老师批改", text(result, R.id.my_score));
        // q1 was answered A and marked wrong, so its cell is red; the multiple-choice and fill-in
        // cells are green, and the photo-only subjective cell is dashed until marked.
        assertEquals(R.drawable.red_circular, cell(result, R.id.single_gv, 0));
        assertEquals(R.drawable.green_circular, cell(result, R.id.multiple_gv, 0));
        assertEquals(R.drawable.dashed_circular, cell(result, R.id.subjectivity_gv, 0));
        assertEquals(R.drawable.green_circular, cell(result, R.id.fillTheBlanks_gv, 0));
        // the one wrong objective answer goes into the wrong-question book under the paper
        assertEquals("[q1 A 第一单元作业]", Backend.list("wrongQuestions").stream().map(w -> (JSONObject) w)
                .filter(w -> "ea-hw1".equals(w.getString("examinationArrangementId")))
                .map(w -> w.getString("topicId") + " " + w.getString("answer") + " " + w.getString("paperTitle")).collect(Collectors.toList()).toString());
    }

    @Test
    public void resultShowsTheComputedScore() {
        unsubmit("t1");
        HomeworkDetailActivity detail = begin("t1");
        choose(page(detail, 0), "B"); // right
        choose(page(detail, 1), "A"); // wrong; the third left out
        // The third question is left out, so the dialog asks about unfinished questions.
        CheckResultActivity result = submit(detail, "您还有题目未完成，是否提交");
        assertEquals("我的得分：10.0分", text(result, R.id.my_score));
        // This submission comes after the classmate's earlier one in t1, so it is the second.
        assertEquals("第 2 个提交", text(result, R.id.submit_number));
        // The average counts both submissions: (30.0 + 10.0) / 2 = 20.0. The maximum is the
        // classmate's 30.0.
        assertEquals("班级平均分：20.0 分", text(result, R.id.grade)); // 李同学 had 30
        assertEquals("班级最高分：30.0 分", text(result, R.id.max_grade));
        // right_title switches the result screen to the ranking list.
        result.findViewById(R.id.right_title).performClick();
        ListView ranking = (ListView) result.findViewById(R.id.result_listView);
        View first = ranking.getAdapter().getView(0, null, ranking);
        assertEquals("李同学 30.0", text(first, R.id.name) + " " + text(first, R.id.score));
        // The ranking has two entries, the classmate's and this one, with the higher score first.
        assertEquals(2, ranking.getAdapter().getCount());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int image(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.resutl_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void reviewsASubmittedPaper() {
        // a submitted work opens straight in the paper
        HomeworkDetailActivity detail = loaded(next(tap("hw3"), HomeworkDetailActivity.class));
        // The first question's HTML shows the stored answer in green, since it matches the right
        // answer B.
        String first = html(page(detail, 0), R.id.layout_webview);
        assertTrue(first, first.contains("你的答案：<font color=\"#68BF4A\">B</font>") && first.contains("正确答案：B"));
        // The state images are compared by resource id: question 1 right, question 2 wrong.
        assertEquals(R.drawable.state_right, image(page(detail, 0)));
        assertEquals(R.drawable.state_wrong, image(page(detail, 1)));
        // The wrong question's explanation is shown in its answer layout.
        assertTrue(html(page(detail, 1), R.id.layout_answer).contains("元音音素开头用 an"));
        // On a submitted paper, check_iv goes straight to the result screen instead of the answer
        // sheet.
        detail.findViewById(R.id.check_iv).performClick();
        CheckResultActivity result = shown(next(detail, CheckResultActivity.class));
        assertEquals("我的得分：10.0分", text(result, R.id.my_score));
        assertEquals(R.drawable.green_circular, cell(result, R.id.single_gv, 0));
        assertEquals(R.drawable.red_circular, cell(result, R.id.single_gv, 1));
        assertEquals(R.drawable.red_circular, cell(result, R.id.multiple_gv, 0));
    }

    @Test
    public void testIsHandedInWhenTimeIsUp() {
        unsubmit("t2");
        // Moves the end time 90 s past now, so the countdown starts near a minute and a half.
        Backend.find("homeworks", "uniqueId", "t2").put("endTime", System.currentTimeMillis() + 90000);
        HomeworkDetailActivity detail = begin("t2");
        choose(page(detail, 0), "B");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After 31 s, 90 − 31 = 59 s are left. The pattern accepts 00:50 to 00:59 to allow for
        // time spent before the clock started, and the one-minute warning toast has already shown.
        assertTrue(text(detail, R.id.title_tv), text(detail, R.id.title_tv).matches("00:5\\d"));
        assertEquals("测试还剩1分钟，到时将自动提交", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Another 60 s passes the 90 s end, so the paper is handed in without a tap and the result
        // screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        CheckResultActivity result = next(detail, CheckResultActivity.class);
        assertTrue(detail.isFinishing());
        assertEquals("老师已收卷啦！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // autoCommit marks a submission made by the timer rather than by the student.
        assertTrue(submission("t2").getBooleanValue("autoCommit"));
        // The one answer given before the timeout, B, is still marked and scored.
        assertEquals(10.0, submission("t2").getDoubleValue("score"), 0);
        shown(result);
    }

    static List<View> rows(Activity list) {
        // Only attached children are read, so any row scrolled out of view would be missing from
        // the result.
        ViewGroup recycler = (ViewGroup) list.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** The row whose title is this, once the list shows it. */
    static View row(Activity list, int titleId, String title) {
        View[] row = new View[1];
        // The one-element array carries the found row out of the lambda; the wait ends when an
        // attached row has a titleId view with exactly this text.
        waitFor(() -> (row[0] = rows(list).stream().filter(r -> r.findViewById(titleId) != null && title.equals(text(r, titleId))).findFirst().orElse(null)) != null);
        return row[0];
    }

    @Test
    public void overdueWorkOpensForReview() {
        // HomeFragment opens the list with type "1"
        OverDueWorkActivity overdue = launch(OverDueWorkActivity.class, new Intent().putExtra("type", "1"));
        assertEquals("逾期作业/测试", text(overdue, R.id.title_tv));
        row(overdue, R.id.work_title, "第三单元作业");
        View test = row(overdue, R.id.work_title, "期中测验");
        // An overdue test with no submission shows the overdue state, and its button offers review
        // only.
        assertEquals("逾期未交 查看", text(test, R.id.work_state) + " " + text(test, R.id.begin_work));
        test.performClick();
        // The tap goes straight to the paper, not to the state screen, since the work can no
        // longer be answered.
        HomeworkDetailActivity detail = loaded(next(overdue, HomeworkDetailActivity.class));
        String first = html(page(detail, 0), R.id.layout_webview);
        // With no answer stored, the paper shows none as the student's answer, next to the right
        // one.
        assertTrue(first, first.contains("你的答案：无") && first.contains("正确答案：B"));
        detail.findViewById(R.id.check_iv).performClick();
        CheckResultActivity result = next(detail, CheckResultActivity.class);
        // Without a stored submission, the score shows "--" and the submit number shows the
        // not-submitted label.
        waitFor(() -> "我的得分:--".equals(text(result, R.id.my_score)));
        assertEquals("未提交", text(result, R.id.submit_number));
    }

    @Test
    public void soonDueWorkStartsFromItsState() {
        OverDueWorkActivity soon = launch(OverDueWorkActivity.class, new Intent().putExtra("type", "2"));
        assertEquals("快到期作业/测试", text(soon, R.id.title_tv));
        View work = row(soon, R.id.work_title, "极限习题");
        // A soon-due work shows its unfinished state, a start button and the course's name.
        assertEquals("未完成 马上开始 高等数学", text(work, R.id.work_state) + " " + text(work, R.id.begin_work) + " " + text(work, R.id.work_name));
        work.performClick();
        CheckTestStateActivity state = next(soon, CheckTestStateActivity.class);
        // No one has a submission of this work yet, so the state screen shows the reminder for
        // nobody having started.
        waitFor(() -> "所有小伙伴都还没开始作业，赶紧抢第一个吧!".equals(text(state, R.id.not_reminder)));
    }

    @Test
    public void emptyPaper() {
        // hw5's paper has no questions, so loaded is not called; there is no first page to wait
        // for.
        HomeworkDetailActivity detail = open("hw5");
        waitForToast("该试卷为空");
        // With an empty paper, the answer-sheet button and the question counter are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.check_iv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.num_layout).getVisibility());
    }

    @Test
    public void failedSubmitStaysOnTheSheet() {
        unsubmit("t1");
        HomeworkDetailActivity detail = begin("t1");
        choose(page(detail, 0), "B");
        detail.findViewById(R.id.check_iv).performClick();
        SubmitActivity sheet = next(detail, SubmitActivity.class);
        // the session ends (signed in elsewhere): the server refuses the paper
        Backend.find("users", "userName", "student1").put("loginToken", "signed-in-elsewhere");
        sheet.findViewById(R.id.submit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitForToast("提交失败");
        // One more second passes and the last toast is still the failure, so no later message
        // replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("提交失败", lastToast());
        // The sheet stays open, and no submission was stored.
        assertFalse(sheet.isFinishing());
        assertNull(submission("t1"));
    }

    @Test
    public void atMostThreePhotos() throws Exception {
        // Starts hw1 afresh; only its essay page, question 2, is used.
        unsubmit("hw1");
        HomeworkDetailActivity detail = begin("hw1");
        View essay = page(detail, 2);
        for (int count = 1; count <= 3; count++) {
            addPhoto(detail, essay, count);
        }
        // Empties the queue of intents left by the three picks, so the null check after the fourth
        // tap sees only what that tap started.
        while (nextStarted(detail) != null) { // the three picks
        }
        // At three photos, a further tap only shows a toast and starts no pick.
        essay.findViewById(R.id.add_pic).performClick();
        assertEquals("最多只能上传3张张图片", lastToast());
        assertNull(nextStarted(detail));
        // one taken away, another can be added, and the sheet sends the three
        GridView photos = (GridView) essay.findViewById(R.id.pic_gridview);
        // The first photo's del button asks for confirmation; the positive button removes the
        // photo, leaving 2.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(2, photos.getAdapter().getCount());
        // With the card unmounted, the gallery pick still adds the photo and brings the count back
        // to 3.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // a pick from the gallery needs no card
        addPhoto(detail, essay, 3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        submit(detail, "您还有题目未完成，是否提交");
        // The subjective answer's JSON is itself a JSON array string with one entry per photo, so
        // it holds 3 here.
        assertEquals(3, JSONArray.parseArray(submission("hw1").getJSONArray("subjective").getJSONObject(0).getString("sumbitAnswerJson")).size());
        // the blank fill-in joins the wrong-question book, whose answer shows the right one
        ErrorQuestionsActivity book = WrongQuestionsTest.openBook(WrongQuestionsTest.openBooks("student1"), "第一单元作业");
        // The fill-in is the book's third page, index 2; the pager is moved there before the page
        // is looked up.
        book.<ViewPager>findViewById(R.id.error_questions_pager).setCurrentItem(2);
        waitFor(() -> WrongQuestionsTest.page(book, 2) != null);
        View fill = WrongQuestionsTest.page(book, 2);
        fill.findViewById(R.id.show_answer).performClick();
        String shown = WrongQuestionsTest.html(fill.findViewById(R.id.answer_webview));
        assertTrue(shown, shown.contains("正确答案：went,saw"));
    }

    @Test
    public void listsHomeworkTestsAndSpoken() {
        HomeworkActivity list = openList();
        assertEquals("10.0", text(row(list, R.id.homework_title, "课前预习"), R.id.score_tv));
        assertEquals("未开始", text(row(list, R.id.homework_title, "第二单元作业"), R.id.check_tv));
        assertEquals("过期未交", text(row(list, R.id.homework_title, "第三单元作业"), R.id.check_tv));
        list.findViewById(R.id.test_title).performClick();
        View test = row(list, R.id.homework_title, "期中测验");
        // The begin-time text ends with the test's duration.
        assertTrue(text(test, R.id.begin_time).endsWith("测试时长：60分钟"));
        assertEquals("已过期", text(test, R.id.end_time));
        list.findViewById(R.id.spoken_title).performClick();
        // Spoken works use their own row layout and are found by speaking_name. A rated one shows
        // its rating bar, and an open one shows its detail link.
        View done = row(list, R.id.speaking_name, "普通话朗读：春天");
        assertEquals(View.VISIBLE, done.findViewById(R.id.rating_bar).getVisibility());
        View todo = row(list, R.id.speaking_name, "英语口语：打招呼");
        assertEquals(View.VISIBLE, todo.findViewById(R.id.speak_detail).getVisibility());
        todo.performClick();
        next(list, SpokenSubmitActivity.class);
    }

    @Test
    public void notYetOpenWorkSaysSo() {
        // hw2 has not started yet, so the tap shows a dialog instead of starting a screen.
        tap("hw2");
        // The wait looks for a dialog that has a title view, which tells the notice apart from any
        // earlier dialog without one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals("作业还没开始，请在开始后再进入！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals("还不能做题哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void reorderedMultipleChoiceAnswerIsMarkedRight() {
        // the right letters of "A,C", chosen in the other order
        JSONObject answers = submission("hw3").getJSONObject("answers");
        // Stores the right letters in reverse order in student1's hw3 submission; the marking must
        // not depend on letter order.
        answers.put("r3", "C,A");
        try {
            HomeworkDetailActivity detail = loaded(next(tap("hw3"), HomeworkDetailActivity.class));
            assertEquals(R.drawable.state_right, image(page(detail, 2)));
            String shown = html(page(detail, 2), R.id.layout_webview);
            assertTrue(shown, shown.contains("你的答案：<font color=\"#68BF4A\">C,A</font>"));
        } finally {
            // Runs whether or not the assertions fail, so the hw3 submission goes back to answer A
            // for the other tests that open it.
            answers.put("r3", "A");
        }
    }

    @Test
    public void classmateWithoutAPhotoIsShown() {
        JSONObject classmate = Backend.find("users", "userName", "student2");
        // remove returns the old photo URL, which is kept so the finally block can put it back.
        Object photo = classmate.remove("photoUrl"); // 李同学 has handed in t1
        try {
            unsubmit("t1");
            HomeworkDetailActivity detail = begin("t1");
            choose(page(detail, 0), "B");
            CheckResultActivity result = submit(detail, "您还有题目未完成，是否提交");
            result.findViewById(R.id.right_title).performClick();
            ListView ranking = (ListView) result.findViewById(R.id.result_listView);
            // The classmate's row still shows a name and score without a photo.
            View first = ranking.getAdapter().getView(0, null, ranking);
            assertEquals("李同学 30.0", text(first, R.id.name) + " " + text(first, R.id.score));
        } finally {
            classmate.put("photoUrl", photo);
        }
    }
}
