/*
 * Drives the spoken-English screens under Robolectric against a backend the tests can read and
 * change: the submitters list, a prompt's playback and evaluated recording, the answer card and
 * its submit, and the result screen. Each test signs in, then launches each screen from the intent
 * the screen before it started, and polls with waitFor until asynchronous work appears on screen.
 * The @Before hook marks external storage as mounted and gives every media player a one-second
 * clip, logging each requested source in played for the replay checks. recording writes a
 * synthetic WAV into the folder the first exercise page reads, so it has to run before the record
 * button is pressed.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.bean.SpokeBean;
import com.jalnorio.college.student.bean.SpokenResult;
import com.jalnorio.college.student.http.api.ApiClient;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.newIncreased.common.Config;
import com.jalnorio.college.student.newIncreased.spokenDetail.SpokenDetailActivity;
import com.jalnorio.college.student.newIncreased.spokenExercise.SpokenExerciseActivity;
import com.jalnorio.college.student.newIncreased.spokenMyAnswer.SpokenAnswerActivity;
import com.jalnorio.college.student.newIncreased.spokenSubmit.SpokenSubmitActivity;
import com.jalnorio.college.student.newIncreased.util.MediaHelper;
import com.jalnorio.college.student.newIncreased.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import backend.Backend;

/**
 * Spoken English: who has submitted (SpokenSubmitActivity), a prompt evaluated from a test recording
 * through the SDK and the evaluation server's stand-in (SpokenExerciseActivity), the answer card and its
 * submit (SpokenAnswerActivity), the result (SpokenDetailActivity).
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp") // the result screen's rows below its radar and scores in sight
public class SpokenTest extends AppTest {
    /**
     * The three prompts of ev1 in page order. The tests compare them with the "content" extra and
     * use them to find answer-card and result rows.
     */
    static final ArrayList<String> EV1 = new ArrayList<>(Arrays.asList(
            "Good morning, teacher.", "How are you today?", "Nice to meet you."));
    /** The data source each playback asked for. */
    final List<DataSource> played = new ArrayList<>();

    /**
     * Runs before every test, so played starts empty in each one.
     */
    @Before
    public void storage() {
        // Without a mounted state the exercise could not use external storage, which holds both
        // its folder and the test recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every source gets a 1000 ms clip with no preparation delay. Play buttons therefore
        // switch back on their own after one simulated second, and played records the order in
        // which sources were requested.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** Signs in and opens the spoken exercise ev1 the way HomeworkActivity does. */
    static SpokenSubmitActivity openEv1() {
        // The MainActivity intent must be taken off the queue first. Otherwise the nextStarted
        // below would return it instead of the SpokenSubmitActivity intent that actionStart
        // queues.
        Activity login = logIn("student1", "123456");
        nextStarted(login); // MainActivity
        SpokenSubmitActivity.actionStart(login, "ev1", "英语口语：打招呼", EV1, false);
        return launch(SpokenSubmitActivity.class, nextStarted(login));
    }

    /** Starts the exercise from its list; waits for the first page's folder. */
    static SpokenExerciseActivity startExercise() {
        // Data.txt showing up in the first page's folder means the exercise has finished
        // preparing. Recording before that point would race the page setup.
        SpokenSubmitActivity submit = openEv1();
        submit.findViewById(R.id.start).performClick();
        SpokenExerciseActivity exercise = launch(SpokenExerciseActivity.class, nextStarted(submit));
        waitFor(() -> new File(folder(), "Data.txt").exists());
        return exercise;
    }

    static File folder() {
        // The folder of page index 0. Data.txt, test.wav, testAudio.mp3, log.txt and result.txt
        // are all looked up here.
        return new File(Environment.getExternalStorageDirectory(), "yunzhisheng/0");
    }

    /** Puts a 16 kHz test recording where the exercise's first page looks for one: silence and a tone in turn (ms). */
    static byte[] recording(int... ms) throws IOException {
        // Each entry of ms is a stretch in milliseconds. Even-indexed stretches are silence and
        // odd-indexed ones carry a 440 Hz tone at amplitude 8000. At 16 samples per ms, 200 ms
        // gives 3200 samples, or 6400 bytes.
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int part = 0; part < ms.length; part++) {
            for (int i = 0; i < ms[part] * 16; i++) {
                int s = part % 2 == 1 ? (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)) : 0;
                // write(int) keeps only the low 8 bits, so these two calls store the sample as
                // 16-bit little-endian. The arithmetic shift also keeps negative samples correct
                // in two's complement.
                pcm.write(s);
                pcm.write(s >> 8);
            }
        }
        // Standard 44-byte PCM WAV header: mono, 16 kHz, byte rate 32000 (16000 × 2 bytes), block
        // align 2, 16 bits. The RIFF size is 36 plus the data length. For (200, 500, 200, 400,
        // 200) that is 1500 ms, 48000 data bytes and a RIFF size of 48036.
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.size());
        folder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder(), "test.wav"))) {
            out.write(head.array());
            pcm.writeTo(out);
        }
        // Returns only the PCM without the header. The tests compare this with the saved
        // testAudio.mp3, which shows that the app stores raw samples under that name.
        return pcm.toByteArray();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list row whose content is this, or null. */
    static View row(Activity activity, String content) {
        // Only rows that are currently attached are searched, so rows scrolled out of view give
        // null. This is why callers wait in loops and why the class pins a tall screen.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.content);
            if (tv != null && content.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static int litStars(ViewGroup bar) {
        int lit = 0;
        // Every child of bar must be an ImageView, or the cast fails. A child counts as a lit star
        // only if its drawable was created from star_full.
        for (int i = 0; i < bar.getChildCount(); i++) {
            lit += shadowOf(((ImageView) bar.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.star_full ? 1 : 0;
        }
        return lit;
    }

    static DialogFragment rank(FragmentActivity activity) {
        // Null until the score dialog tagged "rank" has been added. A dismissed one can still be
        // returned, which lets tests detect a newer dialog by comparing identity.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rank");
    }

    @Test
    public void submittedUsersAndStart() {
        SpokenSubmitActivity submit = openEv1();
        RecyclerView grid = (RecyclerView) submit.findViewById(R.id.recycler_view);
        // The grid fills asynchronously, and a child can be attached before its user_name view
        // exists. The test waits for both.
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.user_name) != null);
        assertEquals("已有1位同学提交", text(submit.getWindow().getDecorView(), R.id.tip_count_tv));
        assertEquals("李同学", text(grid.getChildAt(0), R.id.user_name));
        submit.findViewById(R.id.start).performClick();
        Intent exercise = nextStarted(submit);
        assertEquals(SpokenExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        // The list must arrive in order and unchanged, because the exercise builds one page per
        // entry.
        assertEquals(EV1, exercise.getStringArrayListExtra("content"));
        assertEquals("ev1", exercise.getStringExtra("id"));
    }

    @Test
    public void aPromptIsEvaluatedFromARecording() throws Exception {
        // silence, 0.5 s voice, pause, 0.4 s voice: 0.9 s of the 1.2 s the three words take (integrity 75),
        // voiced 0.9 s of a 1.1 s span (fluency 81.82): 0.6 * 75 + 0.4 * 81.82 = 77.73, two stars
        byte[] pcm = recording(200, 500, 200, 400, 200);
        SpokenExerciseActivity exercise = startExercise();
        View page = exercise.findViewById(R.id.view_pager);
        assertEquals("Good morning, teacher.", text(page, R.id.content));
        // The play button's label changes while playing. The one-second fake clip from the @Before
        // hook brings the label back to its idle text.
        page.findViewById(R.id.play_action).performClick();
        assertEquals("停止播放", text(page, R.id.play_action));
        waitFor(() -> "播放原声".equals(text(page, R.id.play_action)));

        page.findViewById(R.id.action_record).performClick();
        // The fragment is added before its dialog exists. Waiting on the fragment alone would let
        // getDialog() return null at the assertion.
        waitFor(() -> rank(exercise) != null && rank(exercise).getDialog() != null);
        assertEquals(2, litStars((ViewGroup) rank(exercise).getDialog().findViewById(R.id.star)));
        // a band's lower bound earns its stars
        assertEquals(Arrays.asList(0, 1, 2, 3), Arrays.asList(Util.getStarCount(59.9), Util.getStarCount(60), Util.getStarCount(70), Util.getStarCount(85)));
        // The saved answer must be exactly the PCM from recording(), without the WAV header.
        assertArrayEquals(pcm, Files.readAllBytes(new File(folder(), "testAudio.mp3").toPath()));
        assertEquals("开始录音", text(page, R.id.action_record));

        ((Toolbar) exercise.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.my_answer_card, 0);
        SpokenAnswerActivity card = launch(SpokenAnswerActivity.class, nextStarted(exercise));
        waitFor(() -> row(card, "Nice to meet you.") != null);
        View first = row(card, "Good morning, teacher.");
        // Shown to one decimal place: 77.73 appears as "77.7". A prompt that was never recorded
        // shows "0.0".
        assertEquals("77.7", text(first, R.id.score));
        assertEquals("0.0", text(row(card, "Nice to meet you."), R.id.score));
        // replay: the uploaded answer comes back from the file host and plays
        @SuppressWarnings("unchecked")
        String answer = ((ArrayList<SpokenResult.SpokenDetail>) card.getIntent().getSerializableExtra("detail")).get(0).getSubmitAnswer();
        File downloaded = new File(Config.DOWNLOAD.DIRECTORY, Util.getFileNameByUrl(answer));
        first.performClick();
        waitFor(() -> !played.isEmpty());
        // The first source requested must be the local download and not the remote address. The
        // byte check below shows that the download matches the original recording.
        assertEquals(DataSource.toDataSource(downloaded.getPath()), played.get(0));
        assertTrue(MediaHelper.isPlaying());
        assertArrayEquals(pcm, Files.readAllBytes(downloaded.toPath()));

        // a second recording whose upload fails is scored with no answer, not the first one's
        DialogFragment stars = rank(exercise);
        // The old dialog is dismissed and kept, so the wait below can tell a new dialog from this
        // one by reference.
        stars.dismiss();
        JSONObject me = Backend.find("users", "uniqueId", "u1");
        String token = me.getString("loginToken");
        // Replacing u1's stored loginToken makes the upload of the next recording fail. It is put
        // back once the new dialog appears, so later steps and tests can sign in again.
        me.put("loginToken", "ended");
        page.findViewById(R.id.action_record).performClick();
        waitFor(() -> rank(exercise) != null && rank(exercise) != stars);
        me.put("loginToken", token);
        ((Toolbar) exercise.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.my_answer_card, 0);
        @SuppressWarnings("unchecked")
        ArrayList<SpokenResult.SpokenDetail> again = (ArrayList<SpokenResult.SpokenDetail>) nextStarted(exercise).getSerializableExtra("detail");
        // An empty submitAnswer shows that the failed upload did not reuse the first recording's
        // address.
        assertEquals("", again.get(0).getSubmitAnswer());
    }

    @Test
    public void replayBeforeAnyEvaluationIsRefused() {
        SpokenExerciseActivity exercise = startExercise();
        // No evaluation has run, so no audio file exists yet. The button must refuse with a toast,
        // and no player must be asked for a source.
        exercise.findViewById(R.id.my_record).performClick();
        waitForToast("音频文件未就绪,请先进行测评");
        assertTrue(played.isEmpty());
    }

    @Test
    public void anEvaluationErrorFromTheServerResetsTheRecorder() throws Exception {
        // A single stretch at index 0 is pure silence, 1500 ms long.
        recording(1500); // silence only: the server finds no speech
        SpokenExerciseActivity exercise = startExercise();
        View page = exercise.findViewById(R.id.view_pager);
        page.findViewById(R.id.action_record).performClick();
        // log.txt plus the record button showing its idle label again means the error path has run
        // to the end.
        waitFor(() -> new File(folder(), "log.txt").exists() && "开始录音".equals(text(page, R.id.action_record)));
        assertTrue(new String(Files.readAllBytes(new File(folder(), "log.txt").toPath()), "UTF-8")
                .contains("no speech in the audio"));
        // An error leaves no result file and no score dialog, so nothing can be scored by mistake.
        assertFalse(new File(folder(), "result.txt").exists());
        assertNull(rank(exercise));
    }

    @Test
    public void submitMarksTheExerciseDoneAndShowsTheResult() throws Exception {
        Activity login = logIn("student1", "123456");
        ArrayList<SpokenResult.SpokenDetail> details = new ArrayList<>();
        // These scores sum to 240, and 240 / 3 = 80. That matches the total the list and the
        // result screen report after submit.
        double[] scores = {80, 70.5, 89.5};
        for (int i = 0; i < EV1.size(); i++) {
            SpokenResult.SpokenDetail detail = new SpokenResult.SpokenDetail();
            detail.setTname(EV1.get(i));
            detail.setScore(scores[i]);
            detail.setSort(i);
            detail.setSubmitAnswer("");
            details.add(detail);
        }
        nextStarted(login); // MainActivity
        // The arguments are passed as the exercise's menu passes them. Submitting from this card
        // is what marks the exercise as done on the backend.
        SpokenAnswerActivity.actionStart(login, 18, "ev1", false, details); // as the exercise's menu does
        SpokenAnswerActivity card = launch(SpokenAnswerActivity.class, nextStarted(login));
        card.findViewById(R.id.submit).performClick();
        waitForToast("提交成功");
        // The card sets this result code for its caller and also starts the result screen, whose
        // intent is checked next.
        assertEquals(153, shadowOf(card).getResultCode());
        Intent result = nextStarted(card);
        assertEquals(SpokenDetailActivity.class.getName(), result.getComponent().getClassName());

        HashMap<String, String> page1 = new HashMap<>();
        page1.put("courseId", "course1");
        page1.put("page", "1");
        // Reads the exercise list straight from the API, blocking for the first emission, to
        // confirm that the backend recorded the submit.
        SpokeBean ev1 = new ApiClient().createApi(JalnorioService.class).getSpokenList(page1).blockingFirst().getObject().get(0);
        assertEquals("1", ev1.getFlagactive());
        assertEquals(80, ev1.getTotalScore(), 0);

        SpokenDetailActivity detail = launch(SpokenDetailActivity.class, result);
        waitFor(() -> row(detail, "Nice to meet you.") != null);
        View screen = detail.getWindow().getDecorView();
        assertEquals("评分:80.0", text(screen, R.id.total_score));
        // A total of 80 lies in the two-star band [70, 85).
        assertEquals(2, litStars((ViewGroup) detail.findViewById(R.id.rating_bar)));
        int fluency = Integer.parseInt(text(screen, R.id.fluency_percent).replace("%", ""));
        assertTrue(fluency >= 75 && fluency <= 85);
        assertEquals("70.5", text(row(detail, "How are you today?"), R.id.score));
        // The English exercise hides the radar. The Chinese one below shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.radar_view).getVisibility());
    }

    @Test
    public void detailOfAChineseExerciseWithRadarAndReplay() {
        Activity login = logIn("student1", "123456");
        nextStarted(login); // MainActivity
        // The same entry point HomeworkActivity uses for a finished exercise. Here the detail is
        // loaded from the backend rather than from passed results.
        SpokenDetailActivity.actionStart(login, "ev2", true); // as HomeworkActivity does for a done exercise
        SpokenDetailActivity detail = launch(SpokenDetailActivity.class, nextStarted(login));
        waitFor(() -> row(detail, "小草从地下钻出来。") != null);
        View screen = detail.getWindow().getDecorView();
        assertEquals("评分:72.25", text(screen, R.id.total_score));
        assertEquals("75%", text(screen, R.id.complete_percent));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.radar_view).getVisibility());
        // 72.25 also falls in the two-star band [70, 85).
        assertEquals(2, litStars((ViewGroup) detail.findViewById(R.id.rating_bar)));

        row(detail, "小草从地下钻出来。").performClick(); // no recording kept for this one
        waitForToast("这道题没有录音");
        row(detail, "春天来了。").performClick();
        waitFor(() -> !played.isEmpty());
        // A row that has a kept recording plays the downloaded file from the shared download
        // directory.
        assertEquals(DataSource.toDataSource(new File(Config.DOWNLOAD.DIRECTORY, "sub2-0.wav").getPath()), played.get(0));
        assertTrue(MediaHelper.isPlaying());
    }

    @Test
    public void aRecordingAfterAnEvaluationErrorIsSavedAlone() throws Exception {
        recording(1500); // silence only: the server answers with an error
        SpokenExerciseActivity exercise = startExercise();
        View page = exercise.findViewById(R.id.view_pager);
        page.findViewById(R.id.action_record).performClick();
        waitFor(() -> new File(folder(), "log.txt").exists() && "开始录音".equals(text(page, R.id.action_record)));
        // The second recording overwrites test.wav. The saved answer must then equal only this
        // PCM, with nothing kept from the failed first attempt.
        byte[] pcm = recording(200, 500, 200, 400, 200);
        page.findViewById(R.id.action_record).performClick();
        waitFor(() -> rank(exercise) != null && rank(exercise).getDialog() != null);
        assertArrayEquals(pcm, Files.readAllBytes(new File(folder(), "testAudio.mp3").toPath()));
    }

    @Test
    public void submitWorksWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // The default locale is global to the JVM. Under GERMANY a score such as 80.25 formats as
        // "80,25", and the submit must still succeed.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity login = logIn("student1", "123456");
            ArrayList<SpokenResult.SpokenDetail> details = new ArrayList<>();
            for (int i = 0; i < EV1.size(); i++) {
                SpokenResult.SpokenDetail detail = new SpokenResult.SpokenDetail();
                detail.setTname(EV1.get(i));
                detail.setScore(80.25);
                detail.setSort(i);
                detail.setSubmitAnswer("");
                details.add(detail);
            }
            nextStarted(login); // MainActivity
            SpokenAnswerActivity.actionStart(login, 18, "ev1", false, details);
            SpokenAnswerActivity card = launch(SpokenAnswerActivity.class, nextStarted(login));
            card.findViewById(R.id.submit).performClick();
            waitForToast("提交成功");
            assertEquals(153, shadowOf(card).getResultCode());
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests running under
            // the German locale.
            Locale.setDefault(locale);
        }
    }
}
