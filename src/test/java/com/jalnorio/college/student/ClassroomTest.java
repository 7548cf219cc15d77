/*
 * Runs the live classroom screens end to end against the backend. Each test signs a student in and
 * starts XmppService from the intent the app queued, then waits for the roster. It then plays the
 * teacher's side by posting forms over HTTP and checks what the student's screens show. The
 * teacher token is static and cached across tests. The opened activity controllers, the service
 * and the classmate's socket are per test and torn down in leave. A test must enter the classroom
 * before calling teacher, so that the service is connected when the server pushes.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnorio.college.student.activity.ConScreenActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.NoQuickActivity;
import com.jalnorio.college.student.activity.QuickAnswerActivity;
import com.jalnorio.college.student.activity.RewardActivity;
import com.jalnorio.college.student.activity.RollResultActivity;
import com.jalnorio.college.student.activity.ShareActivity;
import com.jalnorio.college.student.activity.VoteActivity;
import com.jalnorio.college.student.activity.VoteActivity2;
import com.jalnorio.college.student.bean.Member;
import com.jalnorio.college.student.bean.RewardInfo;
import com.jalnorio.college.student.bean.VoteInterActionVo;
import com.jalnorio.college.student.bean.VoteSubjectOptionSet;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.im.XmppService;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.websocket.Racer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live classroom: roster and timer, reward stars, votes, the websocket messages, sharing the class. */
@Config(shadows = ClassroomTest.PlatformService.class)
public class ClassroomTest extends AppTest {

    /** As on a device, startForeground with id 0 only leaves the foreground (Robolectric's shadow needs a notification). */
    @Implements(Service.class)
    public static class PlatformService extends ShadowService {
        /**
         * A nonzero id is passed on to Robolectric's own shadow. Id 0 returns without effect, so a
         * call with id 0 and no notification never reaches that shadow.
         */
        @Implementation
        protected void startForeground(int id, Notification notification) throws Exception {
            if (id != 0) {
                super.startForeground(id, notification);
            }
        }
    }

    /**
     * Set by the first call to teacher and reused by later calls, so the teacher signs in at most
     * once while this class stays loaded.
     */
    private static String teacherToken;
    /**
     * Filled by open in the order screens were opened; leave destroys them from last to first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Null in tests that never call startService, which is why leave checks it.
     */
    private ServiceController<XmppService> service;
    /**
     * Only the roster test sets it; a connected client is what makes u2 count as online.
     */
    private WebSocketClient classmate;

    /**
     * Destroys the most recently opened screen first, so screens stacked on top go before the ones
     * beneath. Then it stops the service and closes the classmate's socket, and it skips whichever
     * of these the test never created.
     */
    @After
    public void leave() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (classmate != null) {
            classmate.close();
        }
    }

    /**
     * Starts with student1 online and its one classmate offline. After u2 connects, the counts
     * become 2 online and 0 offline, and 李同学 heads the grid.
     */
    @Test
    public void rosterCountsWhoIsOnlineAndAClassmateComesOnline() throws Exception {
        MainActivity main = enterClassroom("student1");
        assertEquals("1", text(main, R.id.online_student));
        assertEquals("1", text(main, R.id.offline_student));
        // The roster change arrives as a server push, so the next line polls for it instead of
        // asserting at once.
        classmate = classmateOnline();
        waitFor(() -> "2".equals(text(main, R.id.online_student)));
        assertEquals("0", text(main, R.id.offline_student));
        assertEquals("李同学", ((Member) ((GridView) main.findViewById(R.id.gridview)).getItemAtPosition(0)).getName());
    }

    /**
     * A begin push sets main.ct and shows a toast. The timer then counts simulated time until an
     * end push resets the label.
     */
    @Test
    public void teacherBeginsAClassTheTimerRunsUntilItEnds() throws Exception {
        MainActivity main = enterClassroom("student1");
        teacher("begin");
        waitFor(() -> main.ct != 0);
        // This toast carries a custom view, so its text is read from that view instead of through
        // lastToast.
        assertEquals("正在上课", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Worked example: 65 simulated seconds is 1 minute 5 seconds, formatted as hours, minutes
        // and seconds: 00:01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("00:01:05", text(main, R.id.goto_class_tv));
        // 65 s plus 44 min gives 45 min 5 s, just past the 45-minute mark at which the roster
        // shows everyone offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
        Member me = (Member) ((GridView) main.findViewById(R.id.gridview)).getItemAtPosition(0);
        assertFalse("after 45 minutes everyone shows offline", me.isOnline());
        teacher("end");
        waitFor(() -> "上课".equals(text(main, R.id.goto_class_tv)));
        // The label must stay "上课" for 3 more seconds, which shows the timer has stopped rather
        // than having been overwritten once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("上课", text(main, R.id.goto_class_tv));
    }

    /**
     * The reward button starts RewardActivity with classId c1. The page then shows 2 stars today
     * and 5 in all, plus a class ranking led by 李同学, with 5 stars in second place.
     */
    @Test
    public void rewardStarsOfTodayInAllAndTheClassRanking() throws Exception {
        MainActivity main = enterClassroom("student1");
        main.findViewById(R.id.reward_star).performClick();
        Intent intent = started(main, RewardActivity.class);
        assertEquals("c1", intent.getStringExtra("classId"));
        RewardActivity reward = open(RewardActivity.class, intent);
        // The counts come from the backend asynchronously; an empty total means they have not
        // arrived yet.
        waitFor(() -> text(reward, R.id.total_reward).length() > 0);
        assertEquals("2 颗", text(reward, R.id.today_reward));
        assertEquals("5 颗", text(reward, R.id.total_reward));
        ListView ranking = reward.findViewById(R.id.class_reward_lv);
        assertEquals("李同学", ((RewardInfo) ranking.getItemAtPosition(0)).getUser().getRealName());
        assertEquals(5, ((RewardInfo) ranking.getItemAtPosition(1)).getRewardNum());
    }

    /**
     * Votes on the first ongoing vote and checks the results page. It then reopens the same intent
     * and is refused a second vote.
     */
    @Test
    public void voteOnceThenSeeTheResultsASecondVoteIsRefused() throws Exception {
        MainActivity main = enterClassroom("student1");
        main.findViewById(R.id.vote).performClick();
        VoteActivity votes = open(VoteActivity.class, started(main, VoteActivity.class));
        GridView ongoing = votes.findViewById(R.id.ongoing_gv);
        waitFor(() -> ongoing.getCount() == 2);
        // Position 0 is the single-choice vote; its page shows radio buttons.
        ongoing.performItemClick(null, 0, 0);
        Intent voting = started(votes, VoteActivity2.class);
        // With no tag extra the page opens for voting; past votes carry the tag voteFragment3 and
        // open on their results.
        assertNull(voting.getStringExtra("tag"));
        VoteActivity2 page = open(VoteActivity2.class, voting);
        ListView options = page.findViewById(R.id.radio_list);
        waitFor(() -> options.getChildCount() == 3);
        // Picks the second of the three options (index 1).
        options.getChildAt(1).findViewById(R.id.radioButton).performClick();
        page.findViewById(R.id.voting).performClick();
        // The results list replaces the options only after the vote is accepted, so the view can
        // be missing at first; hence the null check before counting.
        waitFor(() -> page.findViewById(R.id.vote_listview) != null && ((ListView) page.findViewById(R.id.vote_listview)).getCount() == 3);
        ListView results = page.findViewById(R.id.vote_listview);
        // The chosen option shows 2 votes and 100.00%, and an ifselect of 1 marks it as this
        // student's choice. An option with no votes comes back as "0%", not "0.00%".
        VoteSubjectOptionSet chosen = (VoteSubjectOptionSet) results.getItemAtPosition(1);
        assertEquals(2, chosen.getSelectNum());
        assertEquals("100.00%", chosen.getSelectPercent());
        assertEquals(1, chosen.getIfselect());
        assertEquals("0%", ((VoteSubjectOptionSet) results.getItemAtPosition(0)).getSelectPercent());
        assertEquals("你已投票", text(page, R.id.vote_tv));
        // The ongoing list on VoteActivity also learns that the first vote now has a choice.
        waitFor(() -> ((VoteInterActionVo) ongoing.getItemAtPosition(0)).getIfChoose() > 0);

        VoteActivity2 again = open(VoteActivity2.class, voting);
        ListView again2 = again.findViewById(R.id.radio_list);
        waitFor(() -> again2.getChildCount() == 3);
        // No option is picked on this page, yet the toast expected is the already-voted one, not
        // the please-choose one.
        again.findViewById(R.id.voting).performClick();
        waitForToast("您已经投过票，不可重复投票!");
    }

    @Test
    public void multipleChoiceNeedsAChoiceAndPastVotesShowTheirResults() throws Exception {
        MainActivity main = enterClassroom("student1");
        main.findViewById(R.id.vote).performClick();
        VoteActivity votes = open(VoteActivity.class, started(main, VoteActivity.class));
        GridView ongoing = votes.findViewById(R.id.ongoing_gv);
        waitFor(() -> ongoing.getCount() == 2);
        // Position 1 is the multiple-choice vote; its page shows check boxes.
        ongoing.performItemClick(null, 1, 1);
        VoteActivity2 page = open(VoteActivity2.class, started(votes, VoteActivity2.class));
        waitFor(() -> ((ListView) page.findViewById(R.id.radio_list)).getChildCount() == 2);
        assertEquals("多选", text(page, R.id.subject_item));
        page.findViewById(R.id.voting).performClick();
        // Asserted without waiting: the please-choose toast appears as soon as the button is
        // tapped with nothing checked.
        assertEquals("请选择,再投票", lastToast());
        // a checked option stays checked when the list redraws
        ListView choices = page.findViewById(R.id.radio_list);
        choices.getChildAt(0).findViewById(R.id.checkBox).performClick();
        View before = choices.getChildAt(0);
        ((BaseAdapter) choices.getAdapter()).notifyDataSetChanged();
        // Waits until the adapter has built a new row view, so the check below reads the rebuilt
        // row and not the one that was tapped.
        waitFor(() -> choices.getChildAt(0) != before);
        assertTrue(((CheckBox) choices.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        // The history button swaps the same VoteActivity to its past votes, held in over_gv.
        votes.findViewById(R.id.check_history).performClick();
        GridView past = votes.findViewById(R.id.over_gv);
        waitFor(() -> past.getCount() == 1);
        past.performItemClick(null, 0, 0);
        Intent result = started(votes, VoteActivity2.class);
        assertEquals("voteFragment3", result.getStringExtra("tag"));
        VoteActivity2 resultPage = open(VoteActivity2.class, result);
        waitFor(() -> ((ListView) resultPage.findViewById(R.id.vote_listview)).getCount() == 3);
        ListView options = resultPage.findViewById(R.id.vote_listview);
        // Each voter can pick several options, so the percentages need not sum to 100: here the
        // first option has 100.00% and the third 50.00%.
        assertEquals("100.00%", ((VoteSubjectOptionSet) options.getItemAtPosition(0)).getSelectPercent());
        assertEquals("50.00%", ((VoteSubjectOptionSet) options.getItemAtPosition(2)).getSelectPercent());
        assertEquals(0, ((VoteSubjectOptionSet) options.getItemAtPosition(2)).getIfselect());
    }

    /**
     * A rollcall push starts RollResultActivity from the main screen. It shows the called name and
     * closes itself within 4 simulated seconds.
     */
    @Test
    public void rollCallShowsTheCalledStudent() throws Exception {
        MainActivity main = enterClassroom("student1");
        teacher("rollcall");
        RollResultActivity roll = open(RollResultActivity.class, started(main, RollResultActivity.class));
        assertEquals("张同学", text(roll, R.id.result_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(roll.isFinishing());
    }

    /**
     * In the first race the student taps first and wins, and the ranking lists only 张同学. In the
     * second race u2 joins before the student, so the student is told it failed. The end push then
     * starts NoQuickActivity, and 李同学 tops the ranking.
     */
    @Test
    public void quickAnswerRaceTheFirstWinsTheLateOneIsTold() throws Exception {
        MainActivity main = enterClassroom("student1");
        teacher("race");
        QuickAnswerActivity race = open(QuickAnswerActivity.class, started(main, QuickAnswerActivity.class));
        race.findViewById(R.id.quick_answer).performClick();
        waitForToast("恭喜你抢到了~");
        teacher("raceEnd");
        GridView ranking = race.findViewById(R.id.gridview);
        waitFor(() -> ranking.getCount() == 1);
        assertEquals("张同学", ((Racer) ranking.getItemAtPosition(0)).getName());

        teacher("race");
        // The race page stays open and is reused, so the second race is detected by its answer
        // button becoming visible again.
        waitFor(() -> race.findViewById(R.id.quick_layout).getVisibility() == View.VISIBLE);
        // u2 joins through the websocket server's HTTP endpoint before the student taps, so u2 is
        // first.
        assertEquals(200, post(Api.WEBSOCKET_URL + "/websocket/app/race/join", "senderUsername=u2").getIntValue("code"));
        race.findViewById(R.id.quick_answer).performClick();
        waitForToast("抢答不成功,请重新抢答");
        teacher("raceEnd");
        // Waits until NoQuickActivity is started; the ranking is then read from the same race
        // page's grid.
        started(race, NoQuickActivity.class);
        assertEquals("李同学", ((Racer) ranking.getItemAtPosition(0)).getName());
    }

    @Test
    public void teacherLocksAndUnlocksTheScreen() throws Exception {
        MainActivity main = enterClassroom("student1");
        teacher("lock");
        ConScreenActivity lock = open(ConScreenActivity.class, started(main, ConScreenActivity.class));
        // While the screen is locked, the back key must not close the lock screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        teacher("unlock");
        waitFor(lock::isFinishing);
    }

    /**
     * Registers for both screen actions. A page pushed while the main screen is in front arrives
     * as screen.receiver.action with its four ids. After the main screen is paused, a further push
     * arrives as screen.detail.receiver.action.
     */
    @Test
    public void teacherOpensACoursePage() throws Exception {
        enterClassroom("student1");
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("screen.receiver.action");
        filter.addAction("screen.detail.receiver.action");
        MyApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        // Each extra argument is one field=value pair; teacher joins them with & into the form.
        teacher("screen", "courseId=course1", "pageId=2-1", "contentId=ct1", "resourceId=r1DOC");
        waitFor(() -> got.size() == 1);
        assertEquals("screen.receiver.action", got.get(0).getAction());
        assertEquals("course1", got.get(0).getStringExtra("courseId"));
        assertEquals("2-1", got.get(0).getStringExtra("pageId"));
        assertEquals("ct1", got.get(0).getStringExtra("contentId"));
        assertEquals("r1DOC", got.get(0).getStringExtra("resourceId"));
        // The main screen's controller is the first entry, since enterClassroom opened it first.
        opened.get(0).pause(); // a course page is in front of the main screen
        teacher("screen", "courseId=course1", "pageId=3");
        waitFor(() -> got.size() == 2);
        assertEquals("screen.detail.receiver.action", got.get(1).getAction());
    }

    /**
     * The classroom refuses student19's login. The app shows a toast and the service stops itself.
     * enterClassroom is not used here, because its wait for the class info would never end.
     */
    @Test
    public void refusedClassroomLoginStopsTheService() {
        logIn("student19", "123456");
        open(MainActivity.class, null);
        startService();
        waitForToast("课堂连接被拒绝");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * The share card shows the class name and a two-line description. Its QR code, decoded with
     * ZXing, carries the teacher's phone number and class c1. The WeChat button saves the card as
     * a JPEG under DCIM.
     */
    @Test
    public void shareTheClassCardWithItsQrCode() throws Exception {
        MainActivity main = enterClassroom("student1");
        View share = main.findViewById(R.id.share_tv);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShareActivity card = open(ShareActivity.class, started(main, ShareActivity.class));
        ImageView code = card.findViewById(R.id.code_imge);
        waitFor(() -> "英语一班".equals(text(card, R.id.class_name)) && code.getDrawable() != null);
        assertEquals("班主任：王老师\n示范学院外国语系", text(card, R.id.class_infomation));
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // 500 × 500 = 250000 ints; getPixels throws if the bitmap is smaller than that region.
        int[] pixels = new int[500 * 500];
        qr.getPixels(pixels, 0, 500, 0, 0, 500, 500);
        assertEquals("teacherPhoneNum=13800000001&schoolClassId=c1", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(500, 500, pixels)))).getText());
        card.findViewById(R.id.wechat).performClick();
        // File.length returns 0 for a missing file, so this checks both that the file exists and
        // that it has content.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/jalnorio123.jpeg").length() > 0);
    }

    /** Signs in, opens the main screen, runs the service it started and waits for the roster of the class. */
    private MainActivity enterClassroom(String userName) {
        // Signs in through the login screen. The main screen is then opened with no intent, rather
        // than with the one login started.
        logIn(userName, "123456");
        // Opened through open, so leave destroys it after the test.
        MainActivity main = open(MainActivity.class, null);
        startService();
        // The class info comes over the service's connection, so the classroom tab is only tapped
        // once it is known.
        waitFor(() -> main.getClassInfo() != null);
        tapTab(main, "课中互动");
        waitFor(() -> "2".equals(text(main, R.id.all_student)));
        return main;
    }

    /** Android runs the service that the app started. */
    private void startService() {
        // The shadow hands back the service intent the app queued and removes it from the queue.
        // It must name XmppService, which is then created and given start id 1 with no flags.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedService();
        assertEquals(XmppService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(XmppService.class, intent).create().startCommand(0, 1);
    }

    /**
     * setup takes the activity through create, start and resume; the controller is kept so that
     * leave can destroy it.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits until the activity starts one of this class. */
    private static Intent started(Activity from, Class<?> cls) {
        // The one-element array lets the lambda keep the intent. Each poll takes the next started
        // intent off the queue, so starts of other classes are consumed and skipped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(from)) != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The teacher's console of the classroom (stubs/server Classroom), signed in as teacher1. */
    static void teacher(String action, String... params) throws Exception {
        // Signs the teacher in once, sending the password through MyTextUtils.secretMd5HexStr. The
        // token is read from object.object.loginToken in the reply.
        if (teacherToken == null) {
            teacherToken = post(Api.api + "/sys/login", "username=teacher1&password=" + MyTextUtils.secretMd5HexStr("123456".getBytes()))
                    .getJSONObject("object").getJSONObject("object").getString("loginToken");
        }
        // Example: teacher("screen", "courseId=course1", "pageId=3") posts to
        // /teacher/classroom/screen the form loginToken=…&classUuid=c1&courseId=course1&pageId=3.
        // With no params, the form ends in a bare &.
        post(Api.api + "/teacher/classroom/" + action, "loginToken=" + teacherToken + "&classUuid=c1&" + String.join("&", params));
    }

    /**
     * setDoOutput together with writing the body makes HttpURLConnection send a POST.
     * getInputStream throws for an error status, so a refused request fails the test there.
     */
    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            // The \A delimiter makes the whole body one token. An empty body would make next throw
            // NoSuchElementException.
            return JSON.parseObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Classmate u2 signs in to the classroom with a client of its own. */
    private static WebSocketClient classmateOnline() throws Exception {
        String time = String.valueOf(System.currentTimeMillis());
        // The signature covers the fields sorted by name: noncestr, password, path, timestamp and
        // username. For a time T it hashes
        // noncestr=ab12cd&password=123456&path=/app&timestamp=T&username=u2. The password is part
        // of the signed string but is not sent in the URL.
        String sign = MyTextUtils.secretMd5HexStr(("noncestr=ab12cd&password=123456&path=/app&timestamp=" + time + "&username=u2").getBytes());
        // Uses Draft_17 and no extra headers, with a 5000 ms connect timeout.
        WebSocketClient client = new WebSocketClient(new URI(Api.WS_URL + "/app?username=u2&sign=" + sign + "&timestamp=" + time
                + "&noncestr=ab12cd"), new Draft_17(), null, 5000) {
            // The callbacks do nothing; the test only needs the connection open for the server to
            // list u2 as online.
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Blocks until the handshake finishes, so the server already knows u2 when the test starts
        // polling the roster.
        client.connectBlocking();
        return client;
    }
}
