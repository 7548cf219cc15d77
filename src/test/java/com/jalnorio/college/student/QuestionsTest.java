/*
 * Drives the course question screens under Robolectric against Backend, whose JSON records the
 * tests read and edit directly to check what the app saved. Each test signs in as student1, opens
 * QuestionActivity with a course built from Backend data, and reaches AddQuestionActivity and
 * QuestionDetailActivity by taking the intent a screen started and launching it, then handing
 * result codes back to the list with receiveResult. Server failures come from swapping the user's
 * loginToken in Backend for "ended" and restoring it afterwards. The static helpers at the end
 * simulate picture picks, microphone recording, confirm dialogs and voice playback, and find rows
 * by scanning the RecyclerView's laid-out children.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.activity.AddQuestionActivity;
import com.jalnorio.college.student.activity.QuestionActivity;
import com.jalnorio.college.student.activity.QuestionDetailActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MediaManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import backend.Backend;
import backend.Uploads;

/** The questions of a course: list and tabs, ask, detail and replies, favourite, recommend, delete. */
@Config(qualifiers = "w360dp-h1600dp")
public class QuestionsTest extends AppTest {

    @Before
    public void signIn() {
        // Runs before every test, so each screen opened below acts as student1.
        logIn("student1", "123456");
    }

    @Test
    public void listShowsTheCourseQuestionsByTab() {
        QuestionActivity list = openQuestions("course1");
        // The tab first shown holds course1's questions and excludes "极限的定义", which the test
        // expects to belong to another course.
        assertTrue(titles(list).containsAll(Arrays.asList("现在完成时什么时候用", "第二单元的作业")));
        assertFalse(titles(list).contains("极限的定义"));
        View q1 = row(list, "现在完成时什么时候用");
        assertEquals("李同学", text(q1, R.id.user_name));
        // Both markers are expected on another user's question, which also shows that user's name
        // rather than "我".
        assertEquals(View.VISIBLE, q1.findViewById(R.id.teacher_replied).getVisibility());
        assertEquals(View.VISIBLE, q1.findViewById(R.id.recommend).getVisibility());
        assertEquals("我", text(row(list, "第二单元的作业"), R.id.user_name));

        // Switching to left_title reloads the list; waiting for q1's title to vanish shows the
        // reload has happened before every remaining row is checked to be by "我".
        list.findViewById(R.id.left_title).performClick();
        waitFor(() -> !titles(list).contains("现在完成时什么时候用"));
        assertTrue(titles(list).contains("第二单元的作业"));
        for (View row : rows(list, R.id.question_title)) {
            assertEquals("我", text(row, R.id.user_name));
        }
    }

    @Test
    public void listPagesTenAtATime() {
        QuestionActivity list = openQuestions("course2");
        // 11 rows shows that a second page was fetched after the first ten.
        waitFor(() -> titles(list).size() == 11);
        idle(Duration.ofSeconds(1));
        // After a further second of looper time the 11 titles are still distinct, so the next page
        // load did not append duplicates.
        assertEquals(11, new HashSet<String>(titles(list)).size());
    }

    @Test
    public void askWithAPictureAndAVoiceClip() throws Exception {
        QuestionActivity list = openQuestions("course1");
        list.findViewById(R.id.add_question).performClick();
        ShadowActivity.IntentForResult toAsk = shadowOf(list).getNextStartedActivityForResult();
        // Launches the add screen with exactly the intent the list started, so it gets the extras
        // the list put there.
        AddQuestionActivity ask = launch(AddQuestionActivity.class, toAsk.intent);
        ((EditText) ask.findViewById(R.id.new_title)).setText("被动语态的问题");
        ((EditText) ask.findViewById(R.id.content)).setText("请看图和录音");
        ask.findViewById(R.id.picture_iv).performClick();
        pickPicture(ask, 2);
        // With one picture added, the add cell, as heightDp reports it, is expected to be 72 under
        // the @Config size.
        assertEquals(72, heightDp(addCell(ask)));
        ask.findViewById(R.id.speak_iv).performClick();
        byte[] voice = "#!AMR\nvoice".getBytes("UTF-8");
        record(ask, voice);
        // Holding the button for three seconds in record gives the 3'' label.
        assertEquals("3''", text(ask.getWindow().getDecorView(), R.id.play_time));

        ask.findViewById(R.id.save_question).performClick();
        waitFor(ask::isFinishing);
        // The save finishes the screen with result code 2, which the list is handed below.
        assertEquals(2, shadowOf(ask).getResultCode());
        JSONObject saved = Backend.find("questions", "title", "被动语态的问题");
        // Content is stored URL-encoded, so it is decoded before the comparison.
        assertEquals("请看图和录音", URLDecoder.decode(saved.getString("content"), "UTF-8"));
        // ext5 is expected to be 3 with the three-second clip here, and 0 in the save without a
        // clip further down.
        assertEquals(3, saved.getIntValue("ext5"));
        assertEquals("3", saved.getString("totalTime"));
        // attachPath splits at "@#-#@" into a picture part and a voice part; the voice part splits
        // at "@-@-@" into the clip's file name and the key Uploads reads it back by.
        String[] attach = saved.getString("attachPath").split("@#-#@");
        Uploads.read(attach[0]);
        String[] clip = attach[1].split("@-@-@");
        assertTrue(clip[0].endsWith(".amr"));
        assertArrayEquals(voice, Uploads.read(clip[1]));

        // Handing result 2 back makes the list reload, and the new question is expected first.
        shadowOf(list).receiveResult(toAsk.intent, 2, null);
        waitFor(() -> titles(list).get(0).equals("被动语态的问题"));

        // the screen is left while a picture still uploads
        ActivityController<AddQuestionActivity> left = Robolectric.buildActivity(AddQuestionActivity.class, toAsk.intent).setup();
        left.get().findViewById(R.id.picture_iv).performClick();
        // -1 skips the wait for the grid, since the screen is gone before the upload ends.
        pickPicture(left.get(), -1);
        left.pause().stop().destroy();
        // A real one-second pause, then 100 ms of main looper time, so whatever the upload posts
        // back runs against the destroyed screen inside this test.
        Thread.sleep(1000);
        idle(Duration.ofMillis(100));
    }

    @Test
    public void askChecksContentPicturesAndUploads() throws Exception {
        QuestionActivity list = openQuestions("course1");
        list.findViewById(R.id.add_question).performClick();
        AddQuestionActivity ask = launch(AddQuestionActivity.class, nextStarted(list));
        ask.findViewById(R.id.save_question).performClick();
        assertEquals("内容不能为空", lastToast());
        // Clears earlier toasts so the next lastToast check can only see the toast from the second
        // tap.
        ShadowToast.reset();
        ((EditText) ask.findViewById(R.id.new_title)).setText("只有标题");
        ask.findViewById(R.id.save_question).performClick();
        assertEquals("内容不能为空", lastToast());
        // The check also moves focus to the content field and keeps the screen open.
        assertTrue(ask.findViewById(R.id.content).hasFocus());
        assertFalse(ask.isFinishing());

        // the server refuses an upload once the session has ended: the picture is not added
        ask.findViewById(R.id.picture_iv).performClick();
        JSONObject me = Backend.find("users", "uniqueId", "u1");
        String token = me.getString("loginToken");
        // Backend now holds a token that no longer matches the signed-in session; the original is
        // kept in token and put back below.
        me.put("loginToken", "ended");
        pickPicture(ask, -1);
        Thread.sleep(1000);
        idle(Duration.ofMillis(100));
        // The adapter counts the pictures plus the add cell (three pictures give 4 below, with
        // pic_num reading 3), so 1 means the refused picture was not added.
        assertEquals(1, grid(ask).getAdapter().getCount());
        me.put("loginToken", token);

        pickPicture(ask, 2);
        pickPicture(ask, 3);
        pickPicture(ask, 4);
        assertEquals("你已选择3张,还可以选择0张", text(ask.getWindow().getDecorView(), R.id.pic_num));
        // With three pictures the add cell is still the grid's last child; tapping it only shows
        // the limit toast.
        addCell(ask).performClick();
        assertEquals("最多只能上传三张图片", lastToast());

        // a failed voice upload closes the wait; a clip taken back with 重录 is not sent; a failed save keeps the pictures
        ((EditText) ask.findViewById(R.id.new_title)).setText(" ");
        ((EditText) ask.findViewById(R.id.content)).setText("只有内容");
        ask.findViewById(R.id.speak_iv).performClick();
        record(ask, "#!AMR\nvoice".getBytes("UTF-8"));
        me.put("loginToken", "ended");
        ask.findViewById(R.id.save_question).performClick();
        // The first save fails on the voice upload; the test waits for the wait dialog to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ask.findViewById(R.id.begin).performClick();
        // Tapping begin opens a popup whose content is tapped to take the clip back before the
        // second, also failing, save.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ask.findViewById(R.id.save_question).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        me.put("loginToken", token);

        // a blank title with content is saved as 新的疑问
        ask.findViewById(R.id.save_question).performClick();
        waitFor(ask::isFinishing);
        JSONObject saved = null;
        // Scans every stored question and keeps the last one titled 新的疑问.
        for (Object o : Backend.list("questions")) {
            if ("新的疑问".equals(((JSONObject) o).getString("title"))) {
                saved = (JSONObject) o;
            }
        }
        // Splitting at "-&-&@" gives three parts, one per picture kept through the failed saves.
        assertEquals(3, saved.getString("attachPath").split("-&-&@").length);
        // 0 here, against 3 in the save with a clip, shows the taken-back clip was not sent.
        assertEquals(0, saved.getIntValue("ext5"));
    }

    @Test
    public void openAQuestionAndReplyWithTextAPictureAndVoice() throws Exception {
        QuestionActivity list = openQuestions("course1");
        // Opens the detail screen from the list row, so the intent carries what the list puts
        // there.
        QuestionDetailActivity detail = openDetail(list, "现在完成时什么时候用");
        View head = detail.getWindow().getDecorView();
        assertEquals("李同学", text(head, R.id.user_name));
        assertEquals("课上的例句听不太懂，请老师讲一下", text(head, R.id.question_content));
        assertEquals(2, replies(detail).size());
        View teacher = reply(detail, "表示过去的动作对现在的影响");
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.teacher_replied).getVisibility());
        // A teacher's reply in someone else's question shows the teacher marker and hides delete.
        assertEquals(View.GONE, teacher.findViewById(R.id.delete_tv).getVisibility());

        detail.findViewById(R.id.more_iv).performClick();
        detail.findViewById(R.id.pic_tv).performClick();
        answerPick(detail);
        // Two cells are one picture plus the add cell.
        waitFor(() -> grid(detail).getAdapter().getCount() == 2);
        ((EditText) detail.findViewById(R.id.reply_content)).setText("明白了，谢谢");
        // a reply that fails keeps its picture; a failed voice upload closes the wait
        JSONObject me = Backend.find("users", "uniqueId", "u1");
        String token = me.getString("loginToken");
        me.put("loginToken", "ended");
        // This reply fails with the ended token; the picture stays for the later tries.
        detail.findViewById(R.id.reply_tv).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.microphone_iv).performClick();
        byte[] voice = "#!AMR\nreply".getBytes("UTF-8");
        record(detail, voice);
        // The second try also fails, now with a clip recorded, and again must close its wait
        // dialog.
        detail.findViewById(R.id.reply_tv).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        me.put("loginToken", token);
        detail.findViewById(R.id.reply_tv).performClick();
        waitFor(() -> replies(detail).size() == 3);
        // The new reply is expected at the top of the replies.
        View mine = replies(detail).get(0);
        assertEquals("明白了，谢谢", text(mine, R.id.reply_detail));
        assertEquals("我", text(mine, R.id.user_name));
        assertEquals("3''", text(mine, R.id.recorder_time));
        // The one picture picked earlier is shown under the reply.
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.pic_layout)).getChildCount());
        // The header's answer count rises from the 2 replies seen on opening to 3.
        assertEquals("3", text(head, R.id.answerCount));

        // the reply's clip comes back from the file host and plays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        mine.findViewById(R.id.recorder_length).performClick();
        waitFor(MediaManager::isPlaying);
        // Content is stored URL-encoded, so the reply is looked up by the encoded text; its voice
        // part gives the clip's file name.
        String[] clip = Backend.find("questions", "content", URLEncoder.encode("明白了，谢谢", "UTF-8"))
                .getString("attachPath").split("@#-#@")[1].split("@-@-@");
        // The tap downloads the clip into nickming_recorder_audios under its own file name; its
        // bytes must equal those recorded.
        assertArrayEquals(voice, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "nickming_recorder_audios/" + clip[0]).toPath()));
        // Stops playback so the static MediaManager state does not reach later tests.
        MediaManager.release();

        detail.findViewById(R.id.back_iv).performClick();
        // Leaving after a reply sets result code 2 for the list.
        assertEquals(2, shadowOf(detail).getResultCode());
    }

    @Test
    public void favouriteAQuestionAndTakeItBackFromTheFavouritesTab() {
        QuestionActivity list = openQuestions("course1");
        QuestionDetailActivity detail = openDetail(list, "现在完成时什么时候用");
        JSONObject q1 = Backend.find("questions", "uniqueId", "q1");
        detail.findViewById(R.id.collect).performClick();
        // marks lists the users who marked the question; 2 after adding u1 means one other user
        // had already marked it.
        waitFor(() -> q1.getJSONArray("marks").contains("u1"));
        assertEquals(2, q1.getJSONArray("marks").size());

        // right_title switches the list to the favourites tab, which should then hold only q1.
        list.findViewById(R.id.right_title).performClick();
        waitFor(() -> titles(list).equals(Arrays.asList("现在完成时什么时候用")));
        assertEquals(View.VISIBLE, row(list, "现在完成时什么时候用").findViewById(R.id.collected).getVisibility());
        row(list, "现在完成时什么时候用").performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        QuestionDetailActivity favourite = launch(QuestionDetailActivity.class, toDetail.intent);
        waitFor(() -> "现在完成时什么时候用".equals(text(favourite.getWindow().getDecorView(), R.id.question_title)));
        favourite.findViewById(R.id.collect).performClick();
        // Taking the mark back sets result code 3 on the detail screen.
        waitFor(() -> shadowOf(favourite).getResultCode() == 3);
        assertFalse(q1.getJSONArray("marks").contains("u1"));
        // Result 3 handed back makes the favourites tab reload; with no favourites left it shows
        // the empty view.
        shadowOf(list).receiveResult(toDetail.intent, 3, null);
        waitFor(() -> list.findViewById(R.id.fl_empty_view).getVisibility() == View.VISIBLE);
        assertTrue(titles(list).isEmpty());
    }

    @Test
    public void deletingARecommendedReplyWithdrawsTheRecommendation() {
        QuestionActivity list = openQuestions("course1");
        // The question shows the recommend marker because it holds a recommended reply.
        assertEquals(View.VISIBLE, row(list, "听力怎么提高").findViewById(R.id.recommend).getVisibility());
        QuestionDetailActivity detail = openDetail(list, "听力怎么提高");
        View mine = reply(detail, "每天半小时，坚持就好");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.recommend).getVisibility());
        mine.findViewById(R.id.delete_tv).performClick();
        confirm("确定要删除回复?");
        // Both the toast and the emptied reply list are awaited, since the deletion and the reload
        // may finish at different times.
        waitFor(() -> "删除答疑成功".equals(lastToast()) && replies(detail).isEmpty());
        JSONObject r3 = Backend.find("questions", "uniqueId", "r3");
        // Deleting the reply also sets the question's recommend field in Backend to 0.
        waitFor(() -> r3.getIntValue("recommend") == 0);

        detail.findViewById(R.id.back_iv).performClick();
        // Passes back whatever result the back tap set, so the list's reload is driven by the
        // detail screen's own code.
        shadowOf(list).receiveResult(new Intent(list, QuestionDetailActivity.class), shadowOf(detail).getResultCode(), null);
        // The marker is expected INVISIBLE, not GONE, once the list reloads.
        waitFor(() -> row(list, "听力怎么提高").findViewById(R.id.recommend).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void onlyTheAuthorDeletesAQuestionAndOnlyOnce() {
        QuestionActivity list = openQuestions("course1");
        QuestionDetailActivity others = openDetail(list, "现在完成时什么时候用");
        assertEquals(View.GONE, others.findViewById(R.id.delete_tv).getVisibility());
        // Two detail screens are opened on the same question so the second deletion finds it
        // already gone.
        QuestionDetailActivity first = openDetail(list, "问错了的问题");
        QuestionDetailActivity second = openDetail(list, "问错了的问题");
        first.findViewById(R.id.delete_tv).performClick();
        confirm("确定要删除答疑?");
        waitFor(first::isFinishing);
        assertEquals("删除答疑成功", lastToast());
        // A successful deletion finishes the screen with result code 2.
        assertEquals(2, shadowOf(first).getResultCode());

        second.findViewById(R.id.delete_tv).performClick();
        confirm("确定要删除答疑?");
        // The second screen's deletion fails and the screen stays open.
        waitForToast("删除答疑失败");
        assertFalse(second.isFinishing());

        // Result 2 handed back makes the list reload without the deleted question.
        shadowOf(list).receiveResult(new Intent(list, QuestionDetailActivity.class), 2, null);
        waitFor(() -> !titles(list).contains("问错了的问题"));
    }

    @Test
    public void playingAVoiceClipMarksItHeard() throws Exception {
        // The shadow player reports every clip as 5000 ms; the header is expected to show 5''.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        QuestionActivity list = openQuestions("course1");
        QuestionDetailActivity detail = openDetail(list, "现在完成时什么时候用");
        View head = detail.getWindow().getDecorView();
        waitFor(() -> "5''".equals(text(head, R.id.recorder_time)));
        // The red tag marks a clip not yet played; it is hidden at once on the tap, before
        // playback starts.
        assertEquals(View.VISIBLE, head.findViewById(R.id.red_tag).getVisibility());
        head.findViewById(R.id.recorder_length).performClick();
        assertEquals(View.GONE, head.findViewById(R.id.red_tag).getVisibility());
        waitFor(MediaManager::isPlaying);
        // The clip is cached under demo_recorder_audios with the bytes Backend serves from
        // files/voice/q1.amr.
        File clip = new File(Environment.getExternalStorageDirectory(), "demo_recorder_audios/q1.amr");
        assertArrayEquals(Files.readAllBytes(new File(Backend.DIR, "files/voice/q1.amr").toPath()),
                Files.readAllBytes(clip.toPath()));
        MediaManager.release();

        // A fresh detail screen still hides the tag, so the heard state outlives the first screen.
        QuestionDetailActivity again = openDetail(list, "现在完成时什么时候用");
        waitFor(() -> "5''".equals(text(again.getWindow().getDecorView(), R.id.recorder_time)));
        assertEquals(View.GONE, again.findViewById(R.id.red_tag).getVisibility());
    }

    @Test
    public void aPlayingReplyClipKeepsItsAnimationWhenTheRowsAreBoundAgain() {
        List<JSONObject> added = new ArrayList<JSONObject>();
        for (String content : new String[]{"先听这段", "再听这段"}) {
            // Each extra reply starts from r1's fields, with its own id, content and a voice
            // attachment on q1.amr.
            JSONObject reply = (JSONObject) Backend.find("questions", "uniqueId", "r1").clone();
            reply.put("uniqueId", "voice-" + content);
            reply.put("content", content);
            reply.put("ext5", 1);
            reply.put("attachPath", "q1.amr@-@-@voice/q1.amr@-@-@demo");
            // The first reply gets createTime + 10000 and the second + 9999, giving them distinct
            // times, both later than r1's.
            reply.put("createTime", reply.getLongValue("createTime") + 10000 - added.size());
            added.add(reply);
        }
        Backend.list("questions").addAll(added);
        // The finally block removes the added replies from Backend's list even when an assertion
        // fails, so other tests do not see them.
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Clips are reported as 3000 ms long, so the four seconds idled in the helper outlast
            // playback.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            QuestionDetailActivity detail = openDetail(openQuestions("course1"), "现在完成时什么时候用");
            playingRowAnimatesWhenBoundAgain(detail, () -> reply(detail, "先听这段"));
        } finally {
            Backend.list("questions").removeAll(added);
        }
    }

    // ---- helpers

    /** The question list as CourseActivity opens it: extra courseVo, a course as the server lists it. */
    static QuestionActivity openQuestions(String courseId) {
        MyCourseVO course = HttpAgent.getGson().fromJson(
                Backend.find("courses", "unique_id", courseId).toJSONString(), MyCourseVO.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
        intent.putExtra("courseVo", course);
        QuestionActivity list = launch(QuestionActivity.class, intent);
        waitFor(() -> !titles(list).isEmpty() || list.findViewById(R.id.fl_empty_view).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Taps the row and opens the detail screen with the intent the list sent; waits for it to load. */
    static QuestionDetailActivity openDetail(QuestionActivity list, String title) {
        row(list, title).performClick();
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, nextStartedFor(list));
        waitFor(() -> title.equals(text(detail.getWindow().getDecorView(), R.id.question_title))
                && !((SwipeRefreshLayout) detail.findViewById(R.id.refresh_layout)).isRefreshing());
        return detail;
    }

    /** Plays the row's clip, binds every row again into new views, then checks that the playing row animates and is reset when the clip ends. */
    static void playingRowAnimatesWhenBoundAgain(Activity screen, Supplier<View> row) {
        // Starts the clip from the row's current view, then waits until MediaManager reports
        // playing.
        row.get().findViewById(R.id.recorder_length).performClick();
        waitFor(MediaManager::isPlaying);
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // A new layout manager and an emptied recycled pool make the RecyclerView lay out and bind
        // every row again into new views.
        recycler.setLayoutManager(new LinearLayoutManager(screen));
        recycler.getRecycledViewPool().clear();
        idle(Duration.ofMillis(100));
        // The row is looked up again because the earlier view is no longer the one on screen.
        View anim = row.get().findViewById(R.id.id_recorder_anim);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
        // Four seconds exceed the 3000 ms clip, so playback ends and the row's animation
        // background must be back to R.drawable.adj.
        idle(Duration.ofSeconds(4));
        assertEquals(R.drawable.adj, shadowOf(anim.getBackground()).getCreatedFromResId());
    }

    static Intent nextStartedFor(Activity activity) {
        // Takes the next intent the activity started for a result; a second call sees the one
        // after it.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static void idle(Duration duration) {
        // Advances the paused main looper's clock by duration and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static List<View> rows(Activity activity, int id) {
        List<View> rows = new ArrayList<View>();
        ViewGroup recycler = (ViewGroup) activity.findViewById(R.id.recycler_view);
        // Only laid-out children are seen, so a row below the screen height set in @Config would
        // not be found.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // A child holding reply_head is skipped, so the detail screen's header is not counted
            // as a row even when it contains the searched id.
            if (recycler.getChildAt(i).findViewById(id) != null && recycler.getChildAt(i).findViewById(R.id.reply_head) == null) {
                rows.add(recycler.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> titles(QuestionActivity list) {
        List<String> titles = new ArrayList<String>();
        for (View row : rows(list, R.id.question_title)) {
            titles.add(text(row, R.id.question_title));
        }
        return titles;
    }

    static View row(QuestionActivity list, String title) {
        for (View row : rows(list, R.id.question_title)) {
            if (title.equals(text(row, R.id.question_title))) {
                return row;
            }
        }
        // Fails the test naming the missing title rather than returning null.
        throw new AssertionError("no row " + title);
    }

    static List<View> replies(QuestionDetailActivity detail) {
        return rows(detail, R.id.reply_detail);
    }

    static View reply(QuestionDetailActivity detail, String content) {
        for (View row : replies(detail)) {
            if (content.equals(text(row, R.id.reply_detail))) {
                return row;
            }
        }
        throw new AssertionError("no reply " + content);
    }

    static String text(View parent, int id) {
        // Throws if the view has no such id or it is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.pic_gridview);
    }

    static View addCell(Activity activity) {
        // Lets the grid lay out any new cells before its last child is taken as the add cell.
        idle(Duration.ofMillis(100));
        GridView grid = grid(activity);
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.hw_img);
    }

    /** Taps the add cell, then 相册 in its popup, picks a picture; waits until the grid holds count cells. */
    static void pickPicture(Activity activity, int count) {
        addCell(activity).performClick();
        // Picks 相册 in the latest popup, which the tap on the add cell has just shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pic).performClick();
        answerPick(activity);
        // A count of zero or less skips the wait, for picks expected to fail or still uploading
        // when the screen is left.
        if (count > 0) {
            waitFor(() -> grid(activity).getAdapter().getCount() == count);
        }
    }

    /** The gallery answers the pick with a picture file. */
    static void answerPick(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick must be started with request code 12, matching the code the result is returned
        // for.
        assertEquals(12, pick.requestCode);
        try {
            // createTempFile makes an empty file, so it is deleted first; Files.copy without
            // REPLACE_EXISTING fails on an existing target.
            File picture = File.createTempFile("picked", ".png");
            picture.delete();
            Files.copy(new File(Backend.DIR, "files/pic/q2.png").toPath(), picture.toPath());
            // Returns RESULT_OK with the copy's file URI as the picked picture.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Holds the record button for three seconds; the microphone gives these bytes. */
    static void record(Activity activity, byte[] sound) throws Exception {
        View button = activity.findViewById(R.id.recordButton);
        // The recording file is expected in recorder_audios on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "recorder_audios");
        idle(Duration.ofMillis(100));
        touch(button, MotionEvent.ACTION_DOWN);
        // Up to 40 steps of 50 ms, at most 2 s, for the recording file to appear.
        for (int i = 0; i < 40 && (dir.list() == null || dir.list().length == 0); i++) { // the long press starts it
            idle(Duration.ofMillis(50));
        }
        File[] files = dir.listFiles();
        // Exactly one file must exist, so a file left by an earlier recording would fail here.
        assertEquals(1, files.length);
        // The file is overwritten with sound, so what is later uploaded or played is known.
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            out.write(sound);
        }
        // Three seconds held before release give the 3'' length the tests assert.
        idle(Duration.ofSeconds(3));
        touch(button, MotionEvent.ACTION_UP);
        // Two more seconds let the screen finish handling the recording.
        idle(Duration.ofSeconds(2));
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the view's centre with both times set to now and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Answers 是 in the confirm dialog with this message. */
    static void confirm(String message) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is checked first, so the wrong dialog is never confirmed.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
    }
}
