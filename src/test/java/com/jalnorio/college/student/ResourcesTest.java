/*
 * Checks how a course item's resource list behaves for a logged-in student. Tapping a video plays
 * it from its URL, tapping a document downloads and then opens it, and link and image-text rows
 * open web pages. The list still shows when offline, and downloads from the materials screen
 * appear on the main screen's download tab, where they open, fail, restart and are deleted. Rows
 * are found by their visible text: withText searches the view tree depth-first, and row climbs
 * from the match to the list row that holds it. Downloads are followed through FileDownloader's
 * records and compared byte for byte with the stub files they are served from.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.activity.CourseDetailActivity;
import com.jalnorio.college.student.activity.DownloadFileActivity;
import com.jalnorio.college.student.activity.FileDetailWebViewActivity;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.activity.ImageTextActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.OpenFileActivity;
import com.jalnorio.college.student.activity.OpenVideoFileActivity;
import com.jalnorio.college.student.activity.VideoPlayerActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** A course item's resources and downloads, against stubs/server (resources.json). */
@Config(qualifiers = "w360dp-h720dp")
public class ResourcesTest extends AppTest {

    /** Opens item1 of 大学英语 as CourseDetailAdapter does, and waits for its resource list. */
    static CourseDetailActivity openItem() {
        CourseDetailActivity detail = launch(CourseDetailActivity.class, itemIntent());
        // nextStarted must consume an intent on each call for this loop to end; the empty body
        // drains every start queued so far, so later nextStarted(detail) calls see only the starts
        // the tests cause.
        while (nextStarted(detail) != null) { // the login's start of MainActivity
        }
        // The 在线词典 row is waited on as the sign that the resource list has loaded.
        waitFor(() -> row(detail, "在线词典") != null);
        return detail;
    }

    static Intent itemIntent() {
        MyCourseVO course = new MyCourseVO();
        course.setUnique_id("course1");
        course.setCourse_name("大学英语");
        course.setSubject_name("英语");
        course.setTeacher_name("王老师");
        course.setClassId("c1");
        return new Intent().putExtra("itemId", "item1").putExtra("title", "课前_第一单元").putExtra("MyCourseVO", course);
    }

    /** The list row that shows this text, or null. */
    static View row(Activity activity, String text) {
        // Matches the whole text exactly and takes the first TextView found depth-first.
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs until the parent is a RecyclerView or ListView (an ExpandableListView counts,
        // being a ListView), so the view returned is the row itself. Reaching the root, whose
        // parent is not a View, gives null, as does text that is not shown.
        while (view != null && !(view.getParent() instanceof RecyclerView || view.getParent() instanceof ListView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    static View withText(View root, String text) {
        // Pre-order search: a view is tested before its children, and the first match ends the
        // search.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent waitStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it consumes, which nextStarted
        // would otherwise hand out once and lose.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    static File downloaded(String folder, String name) {
        // Files are looked up under the external storage root, at folder/name.
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
    }

    static int status(String id) {
        // Throws when no record has this id, so callers that may run before the record exists
        // check getDownloadFileById first.
        return FileDownloader.getDownloadFileById(id).getStatus();
    }

    /** The download tab of the main screen, opened from the drawer. */
    static MainActivity downloadTab(String shown) {
        MainActivity main = openTab(null, "下载管理");
        // Waits for shown to appear inside content_frame, as the sign that the tab has filled.
        waitFor(() -> withText(main.findViewById(R.id.content_frame), shown) != null);
        return main;
    }

    static void clickRow(MainActivity main, int listId, String text) {
        ExpandableListView list = (ExpandableListView) main.findViewById(listId);
        View child = withText(list, text); // in this list: the home tab's course cards name the files too
        // Climbs to the list's direct child, whose position performItemClick needs; a text missing
        // from the list makes this throw.
        while (child.getParent() != list) {
            child = (View) child.getParent();
        }
        list.performItemClick(child, list.getPositionForView(child), 0);
    }

    static byte[] served(String path) throws Exception {
        // The path is relative to the working directory's folder of served stub files.
        return Files.readAllBytes(new File("stubs/files/" + path).toPath());
    }

    @Test
    public void videoPlaysInThePlayer() {
        logIn("student1", "123456");
        CourseDetailActivity detail = openItem();
        View video = row(detail, "第一课 课文导读");
        // 39.1K is the size label the row shows for the video.
        assertEquals("39.1K", ((TextView) video.findViewById(R.id.size_tv)).getText().toString());
        // A plain row click starts the player on the remote URL rather than downloading.
        video.performClick();
        Intent play = waitStarted(detail);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("videoURL");
        assertEquals("http://files.example/api/downloadbyte?path=courseware/lesson1.mp4", url);
        // Registers a duration of 30000 ms and no preparation delay for this URL with
        // Robolectric's media player shadow, so the player can prepare the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        VideoPlayerActivity player = launch(VideoPlayerActivity.class, play);
        JalnorioMediaPlayer mediaPlayer = ((JalnorioMediaPlayerFragment) player.getFragmentManager().findFragmentById(R.id.videoplayer)).getMediaPlayer();
        waitFor(() -> mediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Started);
    }

    @Test
    public void documentDownloadsThenOpens() throws Exception {
        logIn("student1", "123456");
        CourseDetailActivity detail = openItem();
        row(detail, "第一课 讲义").performClick();
        // The first click starts a download and shows this toast.
        assertEquals("开始下载", lastToast());
        // No tap is needed here: once the file is complete, the screen starts OpenFileActivity
        // itself, and waitStarted waits for that start.
        Intent open = waitStarted(detail); // opens by itself once downloaded
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        // The url extra holds the file's name inside download_file.
        File file = downloaded("download_file", open.getStringExtra("url"));
        assertArrayEquals(served("courseware/handout1.pdf"), Files.readAllBytes(file.toPath()));
        // OpenFileActivity passes the file on through an ACTION_VIEW intent whose path ends in the
        // row's title plus .pdf.
        Intent view = nextStarted(launch(OpenFileActivity.class, open));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("第一课 讲义.pdf", view.getData().getLastPathSegment());

        row(detail, "第一课 讲义").performClick(); // already downloaded: opens straight away
        // There is no wait here, because with the file on disk the start happens at once.
        assertEquals(OpenFileActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void linkAndImageTextPagesOpen() {
        logIn("student1", "123456");
        CourseDetailActivity detail = openItem();
        row(detail, "在线词典").performClick();
        // The link row opens a web page titled after the row, which loads the served HTML.
        FileDetailWebViewActivity link = launch(FileDetailWebViewActivity.class, waitStarted(detail));
        assertEquals("在线词典", ((TextView) link.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("http://files.example/api/downloadbyte?path=courseware/link1.html",
                shadowOf((WebView) link.findViewById(R.id.webView)).getLastLoadedUrl());

        row(detail, "单词卡片").performClick();
        ImageTextActivity page = launch(ImageTextActivity.class, waitStarted(detail));
        assertEquals("单词卡片", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // The note is the first child of layout_webview, and the HTML it loads embeds the picture
        // URLs on the cloud disk.
        WebView note = (WebView) ((ViewGroup) page.findViewById(R.id.layout_webview)).getChildAt(0);
        assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains(
                "http://cloud-disk.example/api/downloadbyte?token=cloud-u1&path=courseware/words1.png"));
        ViewGroup pictures = (ViewGroup) page.findViewById(R.id.imageLayout);
        // There are two pictures, and clicking the second opens ImageShower with that picture's
        // URL.
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        Intent shower = nextStarted(page);
        assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
        assertTrue(shower.getStringExtra("url").endsWith("&path=courseware/words2.png"));
    }

    @Test
    public void offlineTheListComesFromTheCache() {
        logIn("student1", "123456");
        // The first open, done online, fills the cache; finishing it leaves the cache for the
        // offline launch.
        openItem().finish(); // online once: the list is cached
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, the screen is launched again and must list all four titles from
        // the cache.
        CourseDetailActivity offline = launch(CourseDetailActivity.class, itemIntent());
        for (String title : new String[]{"第一课 课文导读", "第一课 讲义", "单词卡片", "在线词典"}) {
            assertNotNull(title, row(offline, title));
        }
        // The latest dialog is not left showing while offline.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void materialDownloadsAndTheDownloadTabOpensAndDeletesIt() throws Exception {
        logIn("student1", "123456");
        CourseDetailActivity detail = openItem();
        row(detail, "课后资料").performClick();
        // The materials row's start is already queued, so it is launched without waiting.
        DownloadFileActivity materials = launch(DownloadFileActivity.class, nextStarted(detail));
        // The MP3 row is waited on as the sign that the materials have loaded before the PDF row
        // is used.
        waitFor(() -> row(materials, "听力材料(一).mp3") != null);
        row(materials, "课后练习.pdf").findViewById(R.id.download_layout).performClick();
        assertEquals("开始下载", lastToast());
        // m1 is the record id of 课后练习.pdf, and its bytes are compared once it reaches the awaited
        // status.
        waitFor(() -> status("m1") == 5);
        assertArrayEquals(served("courseware/exercise1.pdf"), Files.readAllBytes(downloaded("sourse_download", "课后练习.pdf").toPath()));

        // Re-initialising the downloader as a restart would, so the tab below must read the record
        // back.
        FileDownloader.init(RuntimeEnvironment.getApplication()); // as at the app's next start: the record is kept
        MainActivity main = downloadTab("课后练习.pdf");
        // The download tab shows the file together with its course name.
        assertNotNull(withText(main.findViewById(R.id.download_lv), "大学英语"));
        clickRow(main, R.id.download_lv, "课后练习.pdf");
        Intent open = nextStarted(main);
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        // The open from the download tab carries the sourse_file flag set to true.
        assertTrue(open.getBooleanExtra("sourse_file", false));

        // editTv switches the tab to edit mode, and its label turns to 完成.
        main.editTv.performClick();
        assertEquals("完成", main.editTv.getText().toString());
        // Ticks the file's box; delete then asks for confirmation before removing anything.
        row(main, "课后练习.pdf").findViewById(R.id.cb_title).performClick();
        main.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Deleting removes both the record and the file, after which the empty-state image shows.
        assertNull(FileDownloader.getDownloadFileById("m1"));
        assertFalse(downloaded("sourse_download", "课后练习.pdf").exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_task).getVisibility());
    }

    @Test
    public void aFailedDownloadStaysInProgressAndRestarts() {
        logIn("student1", "123456");
        CourseDetailActivity detail = openItem();
        row(detail, "课后资料").performClick();
        DownloadFileActivity materials = launch(DownloadFileActivity.class, nextStarted(detail));
        waitFor(() -> row(materials, "拓展阅读.pdf") != null);
        row(materials, "拓展阅读.pdf").findViewById(R.id.download_layout).performClick();
        waitFor(() -> status("m3") == 7); // the file host has no such file

        // The completed list is empty, so its empty text is awaited; rightTitle then switches to
        // the downloading list, where the failed m3 appears.
        MainActivity main = downloadTab("暂无下载任务");
        main.rightTitle.performClick();
        waitFor(() -> withText(main.findViewById(R.id.downloading_lv), "拓展阅读.pdf") != null);

        // Clicking a download that is already listed gives this toast and leaves m3 at the same
        // status.
        row(materials, "拓展阅读.pdf").findViewById(R.id.download_layout).performClick();
        waitForToast("文件已添加到缓存列表中");
        waitFor(() -> status("m3") == 7);

        // a listed download that completes leaves the list; the other one stays
        File exercise = new File(Backend.DIR, "files/courseware/exercise1.pdf");
        // Moving the served file aside makes m1 fail too; the finally block puts it back even if
        // the wait throws, so the retry below finds it.
        File away = new File(exercise.getPath() + ".away");
        assertTrue(exercise.renameTo(away));
        try {
            row(materials, "课后练习.pdf").findViewById(R.id.download_layout).performClick();
            // The record is checked first, because status throws when there is none.
            waitFor(() -> FileDownloader.getDownloadFileById("m1") != null && status("m1") == 7);
        } finally {
            away.renameTo(exercise);
        }
        // A new main screen lists both failed downloads in its downloading list.
        MainActivity again = downloadTab("暂无下载任务");
        again.rightTitle.performClick();
        View downloading = again.findViewById(R.id.downloading_lv);
        waitFor(() -> withText(downloading, "课后练习.pdf") != null && withText(downloading, "拓展阅读.pdf") != null);
        // With the file back, the retry of m1 completes; m1 then leaves the downloading list while
        // m3 stays.
        row(materials, "课后练习.pdf").findViewById(R.id.download_layout).performClick();
        waitFor(() -> status("m1") == 5);
        waitFor(() -> withText(downloading, "课后练习.pdf") == null && withText(downloading, "拓展阅读.pdf") != null);
    }

    @Test
    public void downloadedVideoOpensFromItsRowAndFromTheDownloadTab() {
        logIn("student1", "123456");
        CourseDetailActivity detail = openItem();
        // The download_state icon downloads the video instead of playing it.
        row(detail, "第一课 课文导读").findViewById(R.id.download_state).performClick();
        waitFor(() -> FileDownloader.getDownloadFileById("cw-video1") != null && status("cw-video1") == 5);
        // The saved video is 40000 bytes long.
        assertEquals(40000, downloaded("download_file", "第一课 课文导读.mp4").length());
        row(detail, "第一课 课文导读").performClick(); // already downloaded: plays the file
        Intent play = nextStarted(detail);
        // OpenVideoFileActivity plays the local file, whose path is set on its VideoView.
        assertEquals(OpenVideoFileActivity.class.getName(), play.getComponent().getClassName());
        OpenVideoFileActivity local = launch(OpenVideoFileActivity.class, play);
        assertEquals(downloaded("download_file", "第一课 课文导读.mp4").getPath(),
                shadowOf((VideoView) local.findViewById(R.id.videoView)).getVideoURIString());

        MainActivity main = downloadTab("第一课 课文导读.mp4");
        // The download tab opens the same video in the same screen.
        clickRow(main, R.id.download_lv, "第一课 课文导读.mp4");
        assertEquals(OpenVideoFileActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void anEndedSessionShowsTheNetworkError() {
        logIn("student1", "123456");
        // Replacing the stored token means the app's token no longer matches the user's, as if the
        // user had signed in elsewhere.
        Backend.find("users", "userName", "student1").put("loginToken", "signed-in-elsewhere");
        CourseDetailActivity detail = launch(CourseDetailActivity.class, itemIntent());
        waitForToast("网络异常,请检查网络");
        ImageView empty = (ImageView) detail.findViewById(R.id.empty_view);
        // The empty view shows the network_error drawable in place of a list.
        assertEquals(R.drawable.network_error, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDocumentTitleWithoutAnExtensionIsListed() {
        logIn("student1", "123456");
        // The original title is kept and restored in finally, so later tests see the record
        // unchanged.
        JSONObject doc = Backend.find("coursewares", "id", "cw-doc1");
        String title = doc.getString("title");
        doc.put("title", "第一课 讲义"); // no ".pdf"
        try {
            CourseDetailActivity detail = openItem();
            // The row is found by the bare title, with no extension.
            assertNotNull(row(detail, "第一课 讲义"));
        } finally {
            doc.put("title", title);
        }
    }
}
