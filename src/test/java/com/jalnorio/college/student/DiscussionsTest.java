/*
 * Drives the course discussion screens end to end under Robolectric against the seeded in-process
 * Backend. Each test signs in, opens a course's discussion list through openDiscussions and taps a
 * row through openThread. It then acts on the thread's head row and comment rows and checks both
 * the views and the records Backend now holds. The row helpers scan only the recycler's attached
 * children for a view id, so a row counts only once it is laid out, and the tall screen in @Config
 * keeps most rows on screen. Tests that change shared Backend data, such as a user's login token
 * or added discussions, put it back themselves, and every asynchronous load or upload is awaited
 * with waitFor or idle.
 */
package com.jalnorio.college.student;

import static com.jalnorio.college.student.QuestionsTest.addCell;
import static com.jalnorio.college.student.QuestionsTest.answerPick;
import static com.jalnorio.college.student.QuestionsTest.confirm;
import static com.jalnorio.college.student.QuestionsTest.grid;
import static com.jalnorio.college.student.QuestionsTest.idle;
import static com.jalnorio.college.student.QuestionsTest.pickPicture;
import static com.jalnorio.college.student.QuestionsTest.playingRowAnimatesWhenBoundAgain;
import static com.jalnorio.college.student.QuestionsTest.record;
import static com.jalnorio.college.student.QuestionsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.activity.DiscussionActivity;
import com.jalnorio.college.student.activity.DiscussionDetailActivity;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.activity.VideoPlayerActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MediaManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import backend.Uploads;

/** The discussions of a course: list, thread with its media, comment and reply, like, delete. */
@Config(qualifiers = "w360dp-h1600dp")
public class DiscussionsTest extends AppTest {

    @Before
    public void signIn() {
        nextStarted(logIn("student1", "123456")); // MainActivity, so that the screens started later come next
        // Voice clips are written under external storage, and the tests read those files back, so
        // storage must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Any data source the app hands to MediaPlayer gets media info here: a 3000 ms duration
        // and no preparation delay, so playback can start as soon as it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void listShowsTheCourseDiscussionsNewestFirst() {
        DiscussionActivity list = openDiscussions("course1");
        assertEquals("全部讨论", text(list.getWindow().getDecorView(), R.id.title_tv));
        // The titles are listed in row order, so this checks both which discussions course1 has
        // and that the newest comes first.
        assertEquals(Arrays.asList("口语练习小组", "期末复习安排", "你最喜欢的英语电影"), titles(list));
    }

    @Test
    public void listPagesToTheLastPage() {
        DiscussionActivity list = openDiscussions("course2");
        // course2 has more discussions than one page, so this waits until further pages have added
        // rows up to 12.
        waitFor(() -> titles(list).size() == 12);
        // Gives any further, unwanted page load time to finish before the count is checked.
        idle(Duration.ofSeconds(1));
        // The set drops repeated titles, so 12 distinct titles means no page was appended twice.
        assertEquals(12, new HashSet<String>(titles(list)).size());
        assertEquals("练习讨论 12", titles(list).get(0));
        // The footer is the last attached child and shows the no-more text once the last page is
        // in.
        assertEquals("没有更多了", footer(list));
    }

    @Test
    public void anEmptyCourseAndAnEndedSessionShowTheirImages() {
        DiscussionActivity none = openDiscussions("course3");
        // course3 has no discussions, so the list shows the empty drawable instead of rows;
        // openDiscussions returns once that drawable is set.
        assertEquals(R.drawable.box_empty, shadowOf(((ImageView) none.findViewById(R.id.empty_view)).getDrawable()).getCreatedFromResId());
        // Replacing user u1's stored token makes the session the app still holds stale, so the
        // next request fails.
        Backend.find("users", "uniqueId", "u1").put("loginToken", "ended");
        DiscussionActivity failed = openDiscussions("course1");
        // A failed load shows the network error drawable in the same empty view.
        assertEquals(R.drawable.network_error, shadowOf(((ImageView) failed.findViewById(R.id.empty_view)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openAThreadWithItsMediaAndComments() throws Exception {
        DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "你最喜欢的英语电影");
        View head = head(detail);
        assertEquals("讨论详情", text(detail.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("王老师", text(head, R.id.user_name));
        assertEquals("说说你最喜欢的英语电影，为什么？", text(head, R.id.discuss_content));
        assertEquals("1", text(head, R.id.thumb_up));
        assertEquals("2", text(head, R.id.comment));
        assertEquals("00:30", text(head, R.id.video_time_tv));
        View c1 = comment(detail, "我喜欢《阿甘正传》，每次看都很感动");
        assertEquals("李同学", text(c1, R.id.reply_user_name));
        // The delete action is hidden on a comment the signed-in user did not write.
        assertEquals(View.GONE, c1.findViewById(R.id.delete_tv).getVisibility());
        ViewGroup nested = (ViewGroup) c1.findViewById(R.id.reply_layout);
        assertEquals("我", text(nested.getChildAt(0), R.id.reply_name));
        assertEquals("张同学 回复:我也喜欢这部", text(nested.getChildAt(0), R.id.reply_conten));
        c1.findViewById(R.id.open_img).performClick();
        // Tapping the expand icon of a comment with replies collapses the nested reply layout.
        assertEquals(View.GONE, nested.getVisibility());
        View c2 = comment(detail, "《老友记》也不错，适合练听力");
        assertEquals("我", text(c2, R.id.reply_user_name));
        assertEquals("5''", text(c2, R.id.recorder_time));

        // The first picture of the thread's head row is checked for an 80 dp height, then tapped.
        View headPicture = ((ViewGroup) head.findViewById(R.id.pic_layout)).getChildAt(0).findViewById(R.id.hw_img);
        assertEquals(80, heightDp(headPicture));
        headPicture.performClick();
        Intent picture = nextStarted(detail);
        assertEquals(ImageShower.class.getName(), picture.getComponent().getClassName());
        // The picture viewer gets the file host URL of the thread's picture in its url extra.
        assertTrue(picture.getStringExtra("url").endsWith("path=pic/q2.png"));

        head.findViewById(R.id.video_view).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] video = new Intent[1];
        waitFor(() -> (video[0] = nextStarted(detail)) != null);
        assertEquals(VideoPlayerActivity.class.getName(), video[0].getComponent().getClassName());
        assertEquals("http://files.example/api/downloadbyte?path=courseware/lesson1.mp4", video[0].getStringExtra("videoURL"));

        // the thread's voice clip is downloaded from the file host, played and marked heard
        assertEquals("5''", text(head, R.id.audio_time_tv));
        // The unread tag is shown until the clip is played, and it hides at once on the tap,
        // before playback starts.
        assertEquals(View.VISIBLE, head.findViewById(R.id.isReaded_tag).getVisibility());
        head.findViewById(R.id.audio_view).performClick();
        assertEquals(View.GONE, head.findViewById(R.id.isReaded_tag).getVisibility());
        waitFor(MediaManager::isPlaying);
        // The clip saved on external storage must equal, byte for byte, the file Backend serves,
        // which shows it was downloaded whole.
        assertArrayEquals(Files.readAllBytes(new File(Backend.DIR, "files/voice/q1.amr").toPath()), Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "sample_recorder_audios/voice/q1.amr").toPath()));
        // Stops playback so the player is free for later steps.
        MediaManager.release();
        // The heard mark is sent to the server asynchronously as a speeches record targeting the
        // thread.
        waitFor(() -> Backend.find("speeches", "targetId", "d1") != null);
        DiscussionDetailActivity again = openThread(openDiscussions("course1"), "你最喜欢的英语电影");
        // A fresh list and thread still hide the tag, so the heard state comes from the server and
        // not only from the first screen's views.
        assertEquals(View.GONE, head(again).findViewById(R.id.isReaded_tag).getVisibility());
    }

    @Test
    public void commentWithTextAPictureAndVoiceThenReplyToAComment() throws Exception {
        DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "口语练习小组");
        head(detail).findViewById(R.id.comment).performClick();
        detail.findViewById(R.id.more_iv).performClick();
        detail.findViewById(R.id.pic_tv).performClick();
        answerPick(detail);
        // The picture grid counts its add cell, so 2 means one picture has been added.
        waitFor(() -> grid(detail).getAdapter().getCount() == 2);
        ((EditText) detail.findViewById(R.id.reply_content)).setText("我周三有空");
        // a comment that fails closes the wait and keeps its picture; so does a failed voice upload
        JSONObject me = Backend.find("users", "uniqueId", "u1");
        // The real token is kept so it can be written back once both failing sends are done.
        String token = me.getString("loginToken");
        me.put("loginToken", "ended");
        detail.findViewById(R.id.reply_tv).performClick();
        // A failed send still closes the progress dialog; the comment text and picture stay in the
        // input for the next try.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.microphone_iv).performClick();
        byte[] voice = "#!AMR\ncomment".getBytes("UTF-8");
        // record, a helper shared with QuestionsTest, adds these bytes to the comment as its voice
        // clip.
        record(detail, voice);
        detail.findViewById(R.id.reply_tv).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        me.put("loginToken", token);
        // With the token restored, the same text, picture and clip are sent a third time and this
        // time succeed.
        detail.findViewById(R.id.reply_tv).performClick();
        waitFor(() -> comments(detail).size() == 1);
        assertEquals("评论成功", lastToast());
        View mine = comment(detail, "我周三有空");
        assertEquals("我", text(mine, R.id.reply_user_name));
        assertEquals("3''", text(mine, R.id.recorder_time));
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.pic_layout)).getChildCount());
        // The head row's comment count rises from 0 to 1 after the comment is posted.
        assertEquals("1", text(head(detail), R.id.comment));
        JSONObject saved = Backend.find("discussions", "toWho", "d2");
        assertEquals(7, saved.getIntValue("ext5"));
        // The picture's upload id comes before the first separator; the clip part after it holds a
        // file name and an upload id, split by the second separator.
        String[] attach = saved.getString("attachPath").split("@#-#@");
        assertNotNull(Uploads.read(attach[0]));
        // The uploaded clip is the recorded bytes unchanged.
        assertArrayEquals(voice, Uploads.read(attach[1].split("@-@-@")[1]));

        // the comment's clip comes back from the file host and plays
        mine.findViewById(R.id.recorder_length).performClick();
        waitFor(MediaManager::isPlaying);
        // Tapping the comment's clip downloads it under voice_recorder_audios using the file name
        // from attachPath, and the saved bytes equal the recorded ones.
        assertArrayEquals(voice, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "voice_recorder_audios/" + attach[1].split("@-@-@")[0]).toPath()));
        MediaManager.release();

        mine.findViewById(R.id.reply_comment).performClick();
        // Lets the reply input open before its hint is read.
        idle(Duration.ofMillis(100));
        assertEquals("  回复 我:", text(detail.getWindow().getDecorView(), R.id.hint));
        // The more button is hidden while replying to a comment, so no picture or voice can be
        // attached to a reply.
        assertEquals(View.GONE, detail.findViewById(R.id.more_iv).getVisibility());
        ((EditText) detail.findViewById(R.id.reply_content)).setText("带上课本");
        detail.findViewById(R.id.reply_tv).performClick();
        waitForToast("回复成功");
        waitFor(() -> ((ViewGroup) comment(detail, "我周三有空").findViewById(R.id.reply_layout)).getChildCount() == 1);
        View reply = ((ViewGroup) comment(detail, "我周三有空").findViewById(R.id.reply_layout)).getChildAt(0);
        // A reply row reads as the replier's name, the reply marker and the text.
        assertEquals("张同学 回复:带上课本", text(reply, R.id.reply_conten));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the first page fills the screen: the next loads on a scroll
    public void aReplyOnTheSecondPageOfCommentsReloadsThatPage() {
        // A copy of the seeded discussions, put back in the finally block so later tests see the
        // original data.
        List<Object> seeded = new ArrayList<Object>(Backend.list("discussions"));
        for (int i = 1; i <= 11; i++) {
            // Each copy of comment c1 is placed under thread d2 with its own id, text and a
            // createTime one second later than the previous one, so the order is fixed.
            JSONObject c = (JSONObject) Backend.find("discussions", "uniqueId", "c1").clone();
            c.put("uniqueId", "c5-" + i);
            c.put("toWho", "d2");
            c.put("content", "第 " + i + " 条");
            c.put("createTime", 1767312000000L + i * 1000);
            Backend.list("discussions").add(c);
        }
        try {
            DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "口语练习小组");
            RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view);
            // Scrolling to the last item makes the list load the next page of comments.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Only attached rows count, so this waits until a single comment row is laid out; the
            // next line needs it to be comment 11, or comment() fails.
            waitFor(() -> comments(detail).size() == 1);
            comment(detail, "第 11 条").findViewById(R.id.reply_comment).performClick();
            idle(Duration.ofMillis(100));
            ((EditText) detail.findViewById(R.id.reply_content)).setText("我也来");
            detail.findViewById(R.id.reply_tv).performClick();
            waitForToast("回复成功");
            // The reply appears under comment 11, so the page holding it was loaded again after
            // the reply was sent.
            waitFor(() -> ((ViewGroup) comment(detail, "第 11 条").findViewById(R.id.reply_layout)).getChildCount() == 1);
        } finally {
            Backend.list("discussions").clear();
            Backend.list("discussions").addAll(seeded);
        }
    }

    @Test
    public void aPlayingClipKeepsItsAnimationWhenTheRowsAreBoundAgain() {
        // A copy of c2, one second newer and with its own id and text, gives the thread a second
        // voice comment whose row can be bound again.
        JSONObject second = (JSONObject) Backend.find("discussions", "uniqueId", "c2").clone();
        second.put("uniqueId", "c2b");
        second.put("content", "再听一遍");
        second.put("createTime", second.getLongValue("createTime") + 1000);
        Backend.list("discussions").add(second);
        try {
            DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "你最喜欢的英语电影");
            // The shared check from QuestionsTest plays the clip in the named row and checks it
            // still animates after the rows are bound again.
            playingRowAnimatesWhenBoundAgain(detail, () -> comment(detail, "《老友记》也不错，适合练听力"));
        } finally {
            Backend.list("discussions").remove(second);
        }
    }

    @Test
    public void likeAndTakeTheLikeBack() {
        DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "口语练习小组");
        assertEquals("0", text(head(detail), R.id.thumb_up));
        head(detail).findViewById(R.id.thumb_up).performClick();
        waitFor(() -> "1".equals(text(head(detail), R.id.thumb_up)));
        // A like adds the signed-in user's id to the thread's favours array, and taking it back
        // removes the id.
        assertEquals(Arrays.asList("u1"), Backend.find("discussions", "uniqueId", "d2").getJSONArray("favours"));
        head(detail).findViewById(R.id.thumb_up).performClick();
        waitFor(() -> "0".equals(text(head(detail), R.id.thumb_up)));
        assertTrue(Backend.find("discussions", "uniqueId", "d2").getJSONArray("favours").isEmpty());
    }

    @Test
    public void deleteMyReplyAndMyComment() {
        DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "期末复习安排");
        // The delete action is hidden on this comment, yet the signed-in user's nested reply under
        // it has its own delete button.
        assertEquals(View.GONE, comment(detail, "什么时候考试").findViewById(R.id.delete_tv).getVisibility());
        ((ViewGroup) comment(detail, "什么时候考试").findViewById(R.id.reply_layout)).getChildAt(0).findViewById(R.id.delete).performClick();
        confirm("确定要删除回复?");
        waitFor(() -> ((ViewGroup) comment(detail, "什么时候考试").findViewById(R.id.reply_layout)).getChildCount() == 0);

        comment(detail, "我整理了笔记").findViewById(R.id.delete_tv).performClick();
        // Deleting a comment asks with the same text as deleting a reply.
        confirm("确定要删除回复?");
        waitFor(() -> comments(detail).size() == 1 && "1".equals(text(head(detail), R.id.comment)));
        // The deleted comment stays in Backend with its deleted flag set, while the thread shows
        // one comment fewer.
        assertTrue(Backend.find("discussions", "uniqueId", "c4").getBooleanValue("deleted"));
    }

    @Test
    public void atMostThreePicturesAndAFailedUploadAddsNone() throws Exception {
        DiscussionDetailActivity detail = openThread(openDiscussions("course1"), "口语练习小组");
        detail.findViewById(R.id.more_iv).performClick();
        JSONObject me = Backend.find("users", "uniqueId", "u1");
        String token = me.getString("loginToken");
        // With the token replaced, the picture upload fails.
        me.put("loginToken", "ended");
        detail.findViewById(R.id.pic_tv).performClick();
        answerPick(detail);
        // A failed upload changes nothing visible, so there is no condition to wait on: the test
        // sleeps in real time, then idles the main looper.
        Thread.sleep(1000);
        idle(Duration.ofMillis(100));
        // Only the add cell is left, so the failed upload added no picture.
        assertEquals(1, grid(detail).getAdapter().getCount());
        me.put("loginToken", token);

        detail.findViewById(R.id.pic_tv).performClick();
        answerPick(detail);
        waitFor(() -> grid(detail).getAdapter().getCount() == 2);
        pickPicture(detail, 3);
        pickPicture(detail, 4);
        // The counter reads three pictures chosen and none left once the third upload is in.
        waitFor(() -> "你已选择3张,还可以选择0张".equals(text(detail.getWindow().getDecorView(), R.id.pic_num)));
        addCell(detail).performClick();
        // A further tap on the add cell is refused with the three-picture limit toast.
        assertEquals("最多只能上传三张图片", lastToast());
    }

    // ---- helpers

    /** The discussion list as CourseActivity opens it: extra courseVo, a course as the server lists it. */
    static DiscussionActivity openDiscussions(String courseId) {
        // A course that Backend lacks gives an empty MyCourseVO, as with course3; its unique id is
        // always set from the argument.
        JSONObject seeded = Backend.find("courses", "unique_id", courseId);
        // The seeded record is turned into a MyCourseVO through the app's own Gson instance.
        MyCourseVO course = seeded == null ? new MyCourseVO() : HttpAgent.getGson().fromJson(seeded.toJSONString(), MyCourseVO.class);
        course.setUnique_id(courseId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionActivity.class);
        intent.putExtra("courseVo", course);
        DiscussionActivity list = launch(DiscussionActivity.class, intent);
        // Returns once either a title row is laid out or the empty view has a drawable, so it
        // covers both filled and empty lists.
        waitFor(() -> !rows(list, R.id.discussion_title).isEmpty() || ((ImageView) list.findViewById(R.id.empty_view)).getDrawable() != null);
        return list;
    }

    /** Taps the row and opens the thread with the intent the list sent; waits for it to load. */
    static DiscussionDetailActivity openThread(DiscussionActivity list, String title) {
        // Every row whose title matches is tapped; the list's next started intent then opens the
        // thread.
        for (View row : rows(list, R.id.discussion_title)) {
            if (title.equals(text(row, R.id.discussion_title))) {
                row.performClick();
            }
        }
        DiscussionDetailActivity detail = launch(DiscussionDetailActivity.class, nextStarted(list));
        // Waits until the head row shows the tapped title and the latest dialog has closed, so the
        // thread and its comments have finished loading.
        waitFor(() -> title.equals(text(head(detail), R.id.discussion_title)) && !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    /**
     * Returns the recycler's attached children that contain the given id, so header, footer and
     * rows of other kinds are skipped.
     */
    static List<View> rows(android.app.Activity activity, int id) {
        List<View> rows = new ArrayList<View>();
        ViewGroup recycler = (ViewGroup) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(id) != null) {
                rows.add(recycler.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> titles(DiscussionActivity list) {
        List<String> titles = new ArrayList<String>();
        for (View row : rows(list, R.id.discussion_title)) {
            titles.add(text(row, R.id.discussion_title));
        }
        return titles;
    }

    static String footer(DiscussionActivity list) {
        ViewGroup recycler = (ViewGroup) list.findViewById(R.id.recycler_view);
        // The last attached child is expected to be the footer, which is a TextView itself.
        return ((TextView) recycler.getChildAt(recycler.getChildCount() - 1)).getText().toString();
    }

    static View head(DiscussionDetailActivity detail) {
        // The thread's head row is the first attached row with a content view; it fails when that
        // row has scrolled out.
        return rows(detail, R.id.discuss_content).get(0);
    }

    static List<View> comments(DiscussionDetailActivity detail) {
        // Comment rows are told apart from the head row by their user name view.
        return rows(detail, R.id.reply_user_name);
    }

    static View comment(DiscussionDetailActivity detail, String content) {
        for (View row : comments(detail)) {
            if (content.equals(text(row, R.id.reply_conten))) {
                return row;
            }
        }
        // The first comment whose text matches exactly is returned; no match fails the test at
        // once.
        throw new AssertionError("no comment " + content);
    }
}
