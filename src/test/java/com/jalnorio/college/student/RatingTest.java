/*
 * Drives the rating screens for the seeded course1 as a logged-in student. One test rates all four
 * bars, adds a comment and confirms, then reads the rating and the course header on the list
 * screen that the rating screen starts. Another leaves a bar unrated and expects a toast instead
 * of the confirm dialog. The last likes one rating from two list screens, both opened before the
 * like. Static helpers build the course intent, click stars and find rows by student name for all
 * three tests.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorio.college.student.activity.CheckGradeActivity;
import com.jalnorio.college.student.activity.GradeActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.view.CustomDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Rate a course (GradeActivity), see its ratings and like one (CheckGradeActivity). */
@Config(qualifiers = "w360dp-h1200dp") // the header and both ratings of course1 in sight
public class RatingTest extends AppTest {

    /** The extras CourseActivity puts for the seeded course1. */
    static Intent courseIntent(Class<?> cls) {
        // Only the unique id and the class id are set on the course.
        MyCourseVO course = new MyCourseVO();
        course.setUnique_id("course1");
        course.setClassId("c1");
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("MyCourseVO", course);
    }

    /**
     * Clicks child stars - 1 of the bar, so stars must run from 1 to the bar's child count; 0 or a
     * larger value makes getChildAt return null and the click throws.
     */
    static void star(GradeActivity grade, int barId, int stars) {
        ((ViewGroup) grade.findViewById(barId)).getChildAt(stars - 1).performClick();
    }

    /** The row of the list whose student name is this, or null. */
    static View row(CheckGradeActivity check, String name) {
        // Scans only the list's laid-out children, so a row scrolled out of the window is not
        // found and the result stays null.
        RecyclerView list = (RecyclerView) check.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView student = (TextView) list.getChildAt(i).findViewById(R.id.student_name);
            // The null check skips children that have no student_name view.
            if (student != null && name.equals(student.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Throws if no view with this id lies under parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rateThenFindTheRatingInTheList() {
        logIn("student1", "123456");
        GradeActivity grade = launch(GradeActivity.class, courseIntent(GradeActivity.class));
        star(grade, R.id.ratingBar1, 4);
        star(grade, R.id.ratingBar2, 5);
        star(grade, R.id.ratingBar3, 3);
        star(grade, R.id.ratingBar4, 4);
        // Five stars on the second bar read as 10分, which is two points per star.
        assertEquals("10分", text(grade.getWindow().getDecorView(), R.id.score2));
        grade.findViewById(R.id.medium).performClick();
        ((EditText) grade.findViewById(R.id.grade_content)).setText("  听说练结合  ");
        // The comment text was set with spaces around it, and the list below must show it trimmed.
        grade.findViewById(R.id.send).performClick();
        // Sending opens a confirm dialog, and only its positive button goes on, after which the
        // rating screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(grade::isFinishing);

        // nextStarted(grade) is the intent the rating screen started, so the list opens with the
        // extras it passed.
        CheckGradeActivity check = launch(CheckGradeActivity.class, nextStarted(grade));
        waitFor(() -> row(check, "张同学") != null);
        View mine = row(check, "张同学");
        assertEquals("听说练结合", text(mine, R.id.content));
        // 8.0 is the mean of this rating's points: stars 4, 5, 3 and 4 give 8, 10, 6 and 8, and 32
        // / 4 = 8.0.
        assertEquals("8.0分", text(mine, R.id.score));
        // the course's averages with the seeded rating (6, 8, 6, 8 points): 7.5 overall, 3.5 stars = "6分" ...
        View head = check.getWindow().getDecorView();
        // 7.5 is the mean of this rating's 8.0 and the seeded rating's (6 + 8 + 6 + 8) / 4 = 7.0.
        waitFor(() -> "7.5分".equals(text(head, R.id.total_grade)));
        assertEquals("6分", text(head, R.id.score1));
        assertEquals("8分", text(head, R.id.score2));
        assertEquals("6分", text(head, R.id.score3));
    }

    @Test
    public void aMissingScoreIsRefused() {
        logIn("student1", "123456");
        GradeActivity grade = launch(GradeActivity.class, courseIntent(GradeActivity.class));
        star(grade, R.id.ratingBar1, 4);
        star(grade, R.id.ratingBar2, 5);
        star(grade, R.id.ratingBar3, 3);
        grade.findViewById(R.id.simple).performClick();
        grade.findViewById(R.id.send).performClick();
        // Only three of the four bars have stars, so sending stops at this toast.
        assertEquals("请给难度与上课内容评分", lastToast());
        // The confirm dialog used in the first test is a CustomDialog, and none has opened here.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void aLikeCountsOncePerUser() {
        logIn("student1", "123456");
        // Both screens are launched before the like, so the second keeps the list as it was before
        // it.
        CheckGradeActivity first = launch(CheckGradeActivity.class, courseIntent(CheckGradeActivity.class));
        CheckGradeActivity second = launch(CheckGradeActivity.class, courseIntent(CheckGradeActivity.class));
        waitFor(() -> row(first, "李同学") != null && row(second, "李同学") != null);
        String before = text(row(first, "李同学"), R.id.thumbs);
        row(first, "李同学").findViewById(R.id.thumbs_layout).performClick();
        // The expected count is the one shown before plus one, turned back into text to compare
        // with the label.
        String after = String.valueOf(Integer.parseInt(before) + 1);
        waitFor(() -> after.equals(text(row(first, "李同学"), R.id.thumbs)));
        // the second screen still shows it unliked; the server refuses the same user's second like
        row(second, "李同学").findViewById(R.id.thumbs_layout).performClick();
        long settled = System.currentTimeMillis() + 1000; // the refusal changes nothing on screen
        waitFor(() -> System.currentTimeMillis() > settled);
        // A fresh screen reloads the list and so shows the server's count after both clicks.
        CheckGradeActivity again = launch(CheckGradeActivity.class, courseIntent(CheckGradeActivity.class));
        waitFor(() -> row(again, "李同学") != null);
        // Two clicks from the same user count as one like.
        assertEquals(after, text(row(again, "李同学"), R.id.thumbs));
        // The second screen's count is unchanged, since the refused like alters nothing there.
        assertEquals(before, text(row(second, "李同学"), R.id.thumbs));
    }
}
