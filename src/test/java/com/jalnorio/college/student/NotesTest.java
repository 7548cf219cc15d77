/*
 * Exercises the course-notes screens against the seeded backend: the shared and personal lists,
 * adding with camera or gallery pictures, the detail screen, editing and deleting. openNotes signs
 * in and opens a course's list. rows reads every note row through the adapter, and row finds an
 * attached one to tap. open goes on to that note's detail, and takePhoto feeds a camera result.
 * Every opened list is recorded in opened, so the @After step can unregister it from EventBus.
 * Many waits use loaded, which treats the latest dialog no longer showing as the end of a load.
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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.activity.AddNoteActivity;
import com.jalnorio.college.student.activity.EditNoteActivity;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.activity.NoteDetailActivity;
import com.jalnorio.college.student.activity.StudentNoteActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.PhotoUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import backend.Backend;

/** Course notes: both lists, add with pictures, detail, edit, delete. */
public class NotesTest extends AppTest {
    /**
     * Static, so the static openNotes can add to it; it is emptied after each test.
     */
    static final List<Object> opened = new ArrayList<Object>();

    /** The note lists stay subscribed to the app-wide EventBus otherwise, and later tests' events reach them. */
    @After
    public void unsubscribe() {
        // Every list opened in the test is unregistered, even one from a test that failed part
        // way.
        for (Object notes : opened) {
            EventBus.getDefault().unregister(notes);
        }
        opened.clear();
    }

    /** Signs in and opens the notes of a seeded course as CourseActivity does (extra courseVo). */
    static StudentNoteActivity openNotes(String courseId) {
        // Signs in and drops the started main screen, so later nextStarted calls return what the
        // test itself caused.
        nextStarted(logIn("student1", "123456"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentNoteActivity.class);
        intent.putExtra("courseVo", HttpAgent.getGson().fromJson(
                Backend.find("courses", "unique_id", courseId).toString(), MyCourseVO.class));
        StudentNoteActivity notes = launch(StudentNoteActivity.class, intent);
        opened.add(notes);
        // The list shows a dialog while it loads; the wait ends when that dialog is gone.
        waitFor(NotesTest::loaded);
        return notes;
    }

    static boolean loaded() {
        // Only the latest dialog is checked, so this assumes the screen's loading dialog was the
        // last one shown.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** The rows of the list, one "title|author" each, as its adapter draws them. */
    static List<String> rows(Activity notes) {
        // Lets posted list updates land before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows of view type 0 are notes; rows of any other type are skipped.
            if (list.getAdapter().getItemViewType(i) == 0) {
                // A fresh holder is created and bound for each position, so notes scrolled out of
                // view are read too.
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(holder, i);
                rows.add(text(holder.itemView, R.id.note_title) + "|" + text(holder.itemView, R.id.user_name));
            }
        }
        return rows;
    }

    /** The row of this title, scrolled into sight. */
    static View row(Activity notes, String title) {
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.recycler_view);
        List<String> rows = rows(notes);
        for (int i = 0; i < rows.size(); i++) {
            // Scrolls to the matching index, so the RecyclerView attaches that row as a child.
            if (rows.get(i).startsWith(title + "|")) {
                list.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only attached children can be clicked, so the match is made among them once the scroll
        // has been laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.note_title) != null && text(row, R.id.note_title).equals(title)) {
                return row;
            }
        }
        // The message lists every row, to show what the list held instead.
        throw new AssertionError("no row " + title + " in " + rows(notes));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** Opens a row's note the way a tap does. */
    static NoteDetailActivity open(StudentNoteActivity notes, String title) {
        row(notes, title).performClick();
        // nextStarted returns the intent the row tap started, and the detail screen is built from
        // it.
        NoteDetailActivity detail = launch(NoteDetailActivity.class, nextStarted(notes));
        waitFor(NotesTest::loaded);
        return detail;
    }

    /** Takes a photo with the camera (a small PNG) and waits for its upload to show. */
    static void takePhoto(Activity screen, int count) throws Exception {
        screen.findViewById(R.id.camera).performClick();
        Intent camera = nextStarted(screen);
        // No camera runs. The PNG is written to the path PhotoUtil.getPhotopath gives, then
        // RESULT_OK is returned with no data.
        File photo = new File(PhotoUtil.getPhotopath());
        // The folder may not exist yet, so it is created before the copy.
        photo.getParentFile().mkdirs();
        Files.copy(new File("stubs/files/notes/n1.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        GridView pictures = (GridView) screen.findViewById(R.id.note_pic);
        // Waits for the picture count to reach count, e.g. 3 on the third call; the adapter may
        // still be null before the first picture.
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == count);
    }

    static void fill(Activity screen, String title, String content) {
        ((EditText) screen.findViewById(R.id.title)).setText(title);
        ((EditText) screen.findViewById(R.id.content)).setText(content);
    }

    /** The size of what the file host serves at this address. */
    static int download(String url) throws Exception {
        // Makes a plain HTTP GET; any status other than 200 fails the test. The result is the
        // Content-Length header, or -1 when the host sends none.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return connection.getContentLength();
    }

    @Test
    public void listsEverybodysOpenNotesAndMine() {
        StudentNoteActivity notes = openNotes("course1");
        List<String> everybody = rows(notes);
        // The shared list holds others' open notes, but neither the classmate's private note nor
        // one's own note.
        assertTrue(everybody.toString(), everybody.contains("第一单元词汇|李同学"));
        assertFalse(everybody.toString(), everybody.contains("李同学的私人笔记|李同学"));
        assertFalse(everybody.toString(), everybody.contains("语法要点|我"));
        // The recommend mark shows on others' notes in the shared list and is hidden on one's own
        // in the personal list.
        assertEquals(View.VISIBLE, row(notes, "第一单元词汇").findViewById(R.id.note_recommend).getVisibility());
        assertEquals("abandon, ability, able", text(row(notes, "第一单元词汇"), R.id.note_content).trim());

        // right_title switches to one's own notes and reloads them.
        notes.findViewById(R.id.right_title).performClick();
        waitFor(NotesTest::loaded);
        List<String> mine = rows(notes);
        assertTrue(mine.toString(), mine.contains("语法要点|我"));
        assertFalse(mine.toString(), mine.contains("第一单元词汇|李同学"));
        assertEquals(View.GONE, row(notes, "语法要点").findViewById(R.id.note_recommend).getVisibility());
    }

    @Test
    public void addsAnOpenNoteWithAPicture() throws Exception {
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.add_note).performClick();
        Intent toAdd = nextStarted(notes);
        // The add screen is given the class and course ids of the opened course.
        assertEquals("c1", toAdd.getStringExtra("classId"));
        assertEquals("course1", toAdd.getStringExtra("courseId"));
        AddNoteActivity add = launch(AddNoteActivity.class, toAdd);
        fill(add, "听力 技巧", "先读题再听");
        takePhoto(add, 1);
        // The new thumbnail is laid out 72 dp tall.
        assertEquals(72, heightDp(((GridView) add.findViewById(R.id.note_pic)).getChildAt(0).findViewById(R.id.hw_img)));
        // Ticking cbx asks for confirmation; confirming makes the note open, which the result
        // intent reports as ifOpen 1.
        add.findViewById(R.id.cbx).performClick();
        confirm();
        add.findViewById(R.id.save_note).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加笔记成功", lastToast());
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("ifOpen", 0));

        // Hands the add screen's result to the list as the system would, which makes the list show
        // the new note.
        shadowOf(notes).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> rows(notes).contains("听力 技巧|我"));
        notes.findViewById(R.id.right_title).performClick();
        waitFor(NotesTest::loaded);
        assertTrue(rows(notes).contains("听力 技巧|我"));

        NoteDetailActivity detail = open(notes, "听力 技巧");
        LinearLayout pics = (LinearLayout) detail.findViewById(R.id.pics);
        assertEquals(1, pics.getChildCount());
        pics.getChildAt(0).findViewById(R.id.note_img).performClick();
        Intent shower = nextStarted(detail);
        assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
        // The picture's URL is served by the file host with a non-empty body.
        assertTrue(download(shower.getStringExtra("url")) > 0);
    }

    @Test
    public void opensSomeoneElsesNoteWithItsPicture() throws Exception {
        StudentNoteActivity notes = openNotes("course1");
        NoteDetailActivity detail = open(notes, "第一单元词汇");
        assertEquals("第一单元词汇", text(detail.getWindow().getDecorView(), R.id.note_title));
        assertEquals("abandon, ability, able", text(detail.getWindow().getDecorView(), R.id.note_content));
        assertEquals("李同学", text(detail.getWindow().getDecorView(), R.id.user_name));
        // The stored millisecond time is formatted with the same pattern in the JVM's default time
        // zone, to match the screen's text.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1767225600000L)),
                text(detail.getWindow().getDecorView(), R.id.time_tv));
        // On someone else's note, delete and edit are hidden but still take up their space.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.delete).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.edit).getVisibility());
        LinearLayout pics = (LinearLayout) detail.findViewById(R.id.pics);
        assertEquals(1, pics.getChildCount());
        pics.getChildAt(0).findViewById(R.id.note_img).performClick();
        Intent shower = nextStarted(detail);
        assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
        // The served size equals the stub file's size, so the host returns the uploaded file
        // unchanged.
        assertEquals(new File("stubs/files/notes/n1.png").length(), download(shower.getStringExtra("url")));

        // a tap closes the picture before its delayed load starts
        ActivityController<ImageShower> picture = Robolectric.buildActivity(ImageShower.class, shower).setup();
        // The picture is tapped right after setup, before its delayed load begins.
        picture.get().findViewById(R.id.answer_img).performClick();
        assertTrue(picture.get().isFinishing());
        // The activity is taken through the rest of its lifecycle before any delay is let pass.
        picture.pause().stop().destroy();
        // A second of looper time lets any delayed load run; the latest dialog must then not be
        // showing, so no loading dialog was left up on the closed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editsOwnNoteAndBothScreensReload() {
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.right_title).performClick();
        waitFor(NotesTest::loaded);
        NoteDetailActivity detail = open(notes, "待修改的笔记");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit).getVisibility());
        detail.findViewById(R.id.edit).performClick();
        Intent toEdit = nextStarted(detail);
        EditNoteActivity edit = launch(EditNoteActivity.class, toEdit);
        assertEquals("初稿", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        fill(edit, "已修改的笔记", "定稿");
        edit.findViewById(R.id.cbx).performClick();
        confirm();
        edit.findViewById(R.id.save_note).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改笔记成功", lastToast());

        // The edit result reaches the detail screen, which reloads the note; the list behind it
        // reloads as well.
        shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.note_title).equals("已修改的笔记"));
        assertEquals("定稿", text(detail.getWindow().getDecorView(), R.id.note_content));
        waitFor(() -> rows(notes).contains("已修改的笔记|我"));
        assertFalse(rows(notes).contains("待修改的笔记|我"));
        // left_title switches to the shared list, where the edited note also appears, since it was
        // made open.
        notes.findViewById(R.id.left_title).performClick();
        waitFor(NotesTest::loaded);
        assertTrue(rows(notes).contains("已修改的笔记|我"));
    }

    @Test
    public void deletingOwnNoteDropsItFromTheList() {
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.right_title).performClick();
        waitFor(NotesTest::loaded);
        NoteDetailActivity detail = open(notes, "待删除的笔记");
        detail.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(detail::isFinishing);
        assertEquals("删除笔记成功", lastToast());
        assertFalse(rows(notes).contains("待删除的笔记|我"));
        notes.findViewById(R.id.right_title).performClick();
        waitFor(NotesTest::loaded);
        assertFalse(rows(notes).contains("待删除的笔记|我"));
        assertTrue(rows(notes).contains("语法要点|我"));
    }

    @Test
    public void othersNotesCannotBeReadWhenPrivateNorDeleted() {
        StudentNoteActivity notes = openNotes("course1");
        // the detail screen opened on others' notes as if they were one's own
        Intent forged = new Intent(notes, NoteDetailActivity.class).putExtra("noteId", "n2").putExtra("type", 2);
        // Type 2 is given with another user's note id; for n2, a private note, the detail stays
        // empty.
        NoteDetailActivity hidden = launch(NoteDetailActivity.class, forged);
        waitFor(NotesTest::loaded);
        assertEquals("", text(hidden.getWindow().getDecorView(), R.id.note_title));

        forged.putExtra("noteId", "n1");
        NoteDetailActivity other = launch(NoteDetailActivity.class, forged);
        waitFor(NotesTest::loaded);
        // Deleting n1 the same way closes the screen, yet afterwards the note is still in the
        // shared list.
        other.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(other::isFinishing);
        notes.findViewById(R.id.left_title).performClick();
        waitFor(NotesTest::loaded);
        assertTrue(rows(notes).contains("第一单元词汇|李同学"));
    }

    @Test
    public void saveNeedsATitleAndContentOrAPicture() throws Exception {
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.add_note).performClick();
        AddNoteActivity add = launch(AddNoteActivity.class, nextStarted(notes));
        View save = add.findViewById(R.id.save_note);
        // Whitespace counts as empty. A blank title with empty content gives the joint message,
        // then blank content alone gives its own, then an empty title gives its own.
        fill(add, "   ", "");
        save.performClick();
        assertEquals("标题和内容不能为空", lastToast());
        fill(add, "标题", " ");
        save.performClick();
        assertEquals("内容不能为空", lastToast());
        fill(add, "", "内容");
        save.performClick();
        assertEquals("标题不能为空", lastToast());

        EditText title = (EditText) add.findViewById(R.id.title);
        EditText content = (EditText) add.findViewById(R.id.content);
        // An array of 70 '\0' chars, each replaced by the same character, gives a 70-character
        // string.
        String seventy = new String(new char[70]).replace('\0', '字');
        content.setText(seventy);
        title.setText(seventy);
        // The title field keeps at most 60 characters, while the content keeps all 70.
        assertEquals(60, title.length());
        assertEquals(70, content.length());

        // Empty content with a picture is enough to save the note.
        fill(add, "只有图片", "");
        takePhoto(add, 1);
        save.performClick();
        waitFor(add::isFinishing);
        assertEquals("添加笔记成功", lastToast());
    }

    @Test
    public void atMostThreePictures() throws Exception {
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.add_note).performClick();
        AddNoteActivity add = launch(AddNoteActivity.class, nextStarted(notes));
        for (int count = 1; count <= 3; count++) {
            takePhoto(add, count);
        }
        add.findViewById(R.id.picture).performClick();
        assertEquals("最多只能上传3张图片", lastToast());
        add.findViewById(R.id.camera).performClick();
        assertNull(nextStarted(add));
    }

    @Test
    public void aFailedUploadAddsNoPicture() throws Exception {
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.add_note).performClick();
        AddNoteActivity add = launch(AddNoteActivity.class, nextStarted(notes));
        takePhoto(add, 1);
        // the session ends (signed in elsewhere): the next upload is refused
        Backend.find("users", "userName", "student1").put("loginToken", "signed-in-elsewhere");
        add.findViewById(R.id.picture).performClick();
        Intent gallery = nextStarted(add);
        // The threads alive before the pick are recorded, so the upload's new worker can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/files/notes/n1.png").getAbsoluteFile())));
        // The wait ends when no new thread with a default "Thread-" name remains, meaning the
        // refused upload has finished.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
        // The count stays at the one picture added before the session ended.
        assertEquals(1, ((GridView) add.findViewById(R.id.note_pic)).getAdapter().getCount());
    }

    @Test
    public void listsPageByPage() {
        // eleven open notes of someone else in course 2
        for (int i = 1; i <= 11; i++) {
            // Eleven open notes by another user. createTime grows with i, so note 11 is the
            // newest.
            JSONObject note = new JSONObject();
            note.put("noteId", "page-" + i);
            note.put("courseId", "course2");
            note.put("userId", "u2");
            note.put("realName", "李同学");
            note.put("title", "极限 " + i);
            note.put("content", "第" + i + "讲");
            note.put("ifOpen", 1);
            note.put("createTime", String.valueOf(1767225600000L + i));
            Backend.list("notes").add(note);
        }
        StudentNoteActivity notes = openNotes("course2");
        // The first page holds 10 rows, newest first, so note 11 leads.
        assertEquals(10, rows(notes).size());
        assertEquals("极限 11|李同学", rows(notes).get(0));
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.recycler_view);
        // Scrolling to position 10, the eleventh, makes the list load the next page, where the
        // oldest note, 1, appears.
        list.scrollToPosition(10);
        waitFor(() -> rows(notes).contains("极限 1|李同学"));
    }

    @Test
    public void editKeepsTheSpacesInsideTheTitle() {
        JSONObject n4 = Backend.find("notes", "noteId", "n4");
        // The seeded title and content are kept so they can be restored at the end.
        String title = n4.getString("title"), content = n4.getString("content");
        StudentNoteActivity notes = openNotes("course1");
        notes.findViewById(R.id.right_title).performClick();
        waitFor(NotesTest::loaded);
        NoteDetailActivity detail = open(notes, title);
        detail.findViewById(R.id.edit).performClick();
        EditNoteActivity edit = launch(EditNoteActivity.class, nextStarted(detail));
        fill(edit, " Unit 2 词汇 ", "定稿");
        edit.findViewById(R.id.save_note).performClick();
        waitFor(edit::isFinishing);
        // The leading and trailing spaces of " Unit 2 词汇 " are trimmed, but the spaces between
        // words stay.
        assertEquals("Unit 2 词汇", n4.getString("title"));
        n4.fluentPut("title", title).fluentPut("content", content); // as the other tests expect it
    }
}
