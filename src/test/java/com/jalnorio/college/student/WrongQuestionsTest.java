/*
 * Covers the wrong-question and favourite books reached from the main screen's drawer tab, and the
 * practice drill started from a wrong question. Views are found by their text: textView searches a
 * view tree, page looks up a book page's fragment by its pager tag, and the drill's page finds a
 * pager child by its question number. Books and the drill load asynchronously, so every step waits
 * before asserting. Favourite and remove actions change the shared backend, and
 * favouriteGoesToTheQuestionTapped undoes its own change for the tests that follow.
 */
package com.jalnorio.college.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnorio.college.student.activity.ErrorQuestionsActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.TrainingActivity;
import com.jalnorio.college.student.activity.TrainingSubmitActivity;
import com.jalnorio.college.student.sp.CommonSP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Wrong and favourite question books, the practice drill. */
public class WrongQuestionsTest extends AppTest {

    /** Signs in and opens the drawer menu's wrong-question entry. */
    static MainActivity openBooks(String user) {
        MainActivity main = openTab(user, "错题本");
        // The title appears only once the tab's content has loaded.
        waitFor(() -> main.findViewById(R.id.error_title).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Taps the book whose row shows this text, and opens the screen it starts. */
    static ErrorQuestionsActivity openBook(MainActivity main, String text) {
        waitFor(() -> textView(main.findViewById(R.id.refresh_view), text) != null);
        ((View) textView(main.findViewById(R.id.refresh_view), text).getParent()).performClick();
        ErrorQuestionsActivity book = launch(ErrorQuestionsActivity.class, nextStarted(main));
        // The book either shows its current page or finishes, so callers must handle a book that
        // closes straight away.
        waitFor(() -> book.isFinishing() || page(book, book.currentItem) != null);
        return book;
    }

    /** The first TextView under root whose text contains text, or null. */
    private static TextView textView(View root, String text) {
        // Depth-first and pre-order, matching on a substring. A row text such as "… 1道错题" is
        // therefore found by its title alone.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of a page of ErrorQuestionsActivity's pager. */
    static View page(ErrorQuestionsActivity book, int position) {
        // Uses the tag FragmentPagerAdapter gives its fragments:
        // "android:switcher:<pagerId>:<position>". Pages that were never created return null.
        Fragment f = book.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.error_questions_pager + ":" + position);
        return f == null ? null : f.getView();
    }

    /** The HTML shown by the last WebView in a layout. */
    static String html(View layout) {
        LinearLayout l = (LinearLayout) layout;
        // The layout's last child must be a WebView. Its content is the data of the last
        // loadDataWithBaseURL call.
        WebView web = (WebView) l.getChildAt(l.getChildCount() - 1);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void confirm(String message) {
        // Checks the message of the latest dialog, then confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void bookShowsQuestionsWithTheAnswerAndAnalysis() {
        MainActivity main = openBooks("student1");
        waitFor(() -> textView(main.findViewById(R.id.refresh_view), "英语") != null);
        ErrorQuestionsActivity book = openBook(main, "第一单元测验");
        assertEquals("英语", ((TextView) book.findViewById(R.id.title_tv)).getText().toString());
        // The counter shows the total of three questions in this book.
        assertEquals("/3", ((TextView) book.findViewById(R.id.error_quetions_num)).getText().toString());
        View page = page(book, 0);
        assertTrue(html(page.findViewById(R.id.tname)).contains("He ___ to school by bike every day."));
        assertEquals("知识点：一般现在时", ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
        View answer = page.findViewById(R.id.answer_webview);
        assertEquals(View.GONE, answer.getVisibility());
        // The answer toggles: one tap shows it and a second tap hides it again.
        page.findViewById(R.id.show_answer).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        String shown = html(answer);
        assertTrue(shown, shown.contains("正确答案：B") && shown.contains("你的答案：A") && shown.contains("动词加 -es"));
        page.findViewById(R.id.show_answer).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        // a cloze question shows each blank with its own answers
        book.<ViewPager>findViewById(R.id.error_questions_pager).setCurrentItem(2);
        waitFor(() -> page(book, 2) != null);
        View cloze = page(book, 2);
        assertEquals("/2", ((TextView) cloze.findViewById(R.id.total_count)).getText().toString());
        // The cloze page has its own pager over two blanks, starting at the first one.
        assertEquals("第1空", ((TextView) cloze.findViewById(R.id.positionTv)).getText().toString());
    }

    @Test
    public void removedQuestionLeavesTheBook() {
        MainActivity main = openBooks("student1");
        waitFor(() -> textView(main.findViewById(R.id.refresh_view), "第二章 极限测验") != null);
        String before = textView(main.findViewById(R.id.refresh_view), "第二章 极限测验").getText().toString();
        // \D strips every non-ASCII-digit character, Chinese text included. "第二章 极限测验 3道错题" gives
        // 3.
        int count = Integer.parseInt(before.replaceAll("\\D", ""));
        ErrorQuestionsActivity book = openBook(main, "第二章 极限测验");
        book.findViewById(R.id.delete_iv).performClick();
        confirm("是否移出错题集?");
        // Removing the last question closes the book, so finishing also counts as success.
        waitFor(() -> book.isFinishing() || "删除成功".equals(lastToast()));
        String after = "第二章 极限测验 " + (count - 1) + "道错题";
        // A book that had one question may leave the list entirely, so no new row is required in
        // that case.
        waitFor(() -> count == 1 || textView(main.findViewById(R.id.refresh_view), after) != null);
    }

    @Test
    public void favouriteIsKeptAndFoundInTheFavouriteBook() {
        MainActivity main = openBooks("student1");
        ErrorQuestionsActivity book = openBook(main, "第一单元测验");
        book.findViewById(R.id.colect_iv).performClick();
        waitFor(() -> "收藏成功".equals(lastToast()));
        // reloaded, the wrong-question book shows it favourited
        ErrorQuestionsActivity again = openBook(main, "第一单元测验");
        assertEquals(R.drawable.colected, image((ImageView) again.findViewById(R.id.colect_iv)));
        main.findViewById(R.id.favorite_title).performClick();
        ErrorQuestionsActivity favourites = openBook(main, "第一单元测验 1道错题");
        // The favourites book cannot remove questions, so it hides the delete button.
        assertEquals(View.GONE, favourites.findViewById(R.id.delete_iv).getVisibility());
        assertEquals(R.drawable.colected, image((ImageView) favourites.findViewById(R.id.colect_iv)));
        // taken out of favourites there, the last one closes the screen and the book empties
        favourites.findViewById(R.id.colect_iv).performClick();
        // Removing the last favourite closes the screen. The list reloaded below must then show
        // its empty view.
        waitFor(() -> favourites.isFinishing() && "取消收藏成功".equals(lastToast()));
        main.findViewById(R.id.favorite_title).performClick();
        waitFor(() -> main.findViewById(R.id.fl_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyBooks() {
        // student2 has no wrong questions, so the book shows the empty image.
        MainActivity main = openBooks("student2");
        waitFor(() -> ((ImageView) main.findViewById(R.id.empty_view)).getDrawable() != null);
        assertEquals(R.drawable.wrong, image((ImageView) main.findViewById(R.id.empty_view)));
        main.findViewById(R.id.favorite_title).performClick();
        waitFor(() -> main.findViewById(R.id.fl_empty_view).getVisibility() == View.VISIBLE);
    }

    /** Opens the drill from a wrong question of a book, as its button does. */
    private static TrainingActivity drillFrom(String bookText, int position) {
        MainActivity main = openBooks("student1");
        ErrorQuestionsActivity book = openBook(main, bookText);
        book.<ViewPager>findViewById(R.id.error_questions_pager).setCurrentItem(position);
        // Waits for the activity's own currentItem to catch up, because the drill is started for
        // the question on that page.
        waitFor(() -> book.currentItem == position);
        book.findViewById(R.id.training_layout).performClick();
        Intent intent = nextStarted(book);
        assertEquals(TrainingActivity.class.getName(), intent.getComponent().getClassName());
        return launch(TrainingActivity.class, intent);
    }

    private static int count(Activity activity, int id) {
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
    }

    /** Sends the answer sheet and hands its result back to the drill. */
    private static void submit(TrainingActivity drill, String message) {
        drill.findViewById(R.id.check_iv).performClick();
        Intent sheet = nextStarted(drill);
        TrainingSubmitActivity submit = launch(TrainingSubmitActivity.class, sheet);
        submit.findViewById(R.id.submit_tv).performClick();
        confirm(message);
        waitFor(() -> submit.isFinishing());
        assertEquals("提交成功", lastToast());
        // The drill never receives the sheet's result on its own, so result code 110 is handed
        // back by hand to make it mark the answers.
        shadowOf(drill).receiveResult(sheet, 110, null);
    }

    @Test
    public void drillOfTheSameKindIsMarkedAndReviewed() {
        TrainingActivity drill = drillFrom("第一单元测验", 0);
        ViewPager pager = (ViewPager) drill.findViewById(R.id.training_pager);
        // The adapter can be set before its three pages are bound, so the wait also requires the
        // third page to be found.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && page(drill, 2) != null);
        int right = count(drill, R.id.right_count);
        int wrong = count(drill, R.id.wrong_count);
        for (int i = 0; i < 3; i++) {
            View page = page(drill, i);
            assertEquals("[单选题]", ((TextView) page.findViewById(R.id.titleType)).getText().toString());
            assertTrue(html(page.findViewById(R.id.layout_webview)).contains(">" + (i + 1) + "."));
            ((RadioGroup) page.findViewById(R.id.radiogroup)).getChildAt(1).performClick(); // B
        }
        submit(drill, "已答完所有题目，是否提交");
        waitFor(() -> page(drill, 2) != null && page(drill, 2).findViewById(R.id.resutl_img).getVisibility() == View.VISIBLE);
        int rightNow = 0;
        for (int i = 0; i < 3; i++) {
            View page = page(drill, i);
            Matcher m = Pattern.compile("正确答案：(\\w)").matcher(html(page.findViewById(R.id.layout_webview)));
            assertTrue(m.find());
            assertTrue(html(page.findViewById(R.id.layout_webview)).contains("你的答案：B"));
            boolean ok = m.group(1).equals("B");
            rightNow += ok ? 1 : 0;
            assertEquals(ok ? R.drawable.state_right : R.drawable.state_wrong, image((ImageView) page.findViewById(R.id.resutl_img)));
        }
        // Counters go up by the number of questions marked right and wrong in this set. With two
        // of three right, right gains 2 and wrong gains 1.
        assertEquals(right + rightNow, count(drill, R.id.right_count));
        assertEquals(wrong + 3 - rightNow, count(drill, R.id.wrong_count));
        // another set: new questions to answer
        String first = html(page(drill, 0).findViewById(R.id.layout_webview));
        // A new set replaces the questions. The first page's HTML must therefore change and its
        // result mark must be hidden again.
        drill.findViewById(R.id.one_more_tv).performClick();
        waitFor(() -> drill.findViewById(R.id.check_iv).getVisibility() == View.VISIBLE && page(drill, 0) != null
                && page(drill, 0).findViewById(R.id.resutl_img).getVisibility() != View.VISIBLE);
        assertNotEquals(first, html(page(drill, 0).findViewById(R.id.layout_webview)));
    }

    private static View page(TrainingActivity drill, int position) {
        ViewPager pager = (ViewPager) drill.findViewById(R.id.training_pager);
        // ViewPager children are not kept in position order, so a page is identified by its ">N."
        // number in the HTML. A page with an empty type title is not bound yet and is skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pager.getAdapter() != null && position < pager.getAdapter().getCount()
                    && ((TextView) child.findViewById(R.id.titleType)).getText().length() > 0
                    && html(child.findViewById(R.id.layout_webview)).contains(">" + (position + 1) + ".")) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void clozeDrillIsMarkedBlankByBlank() {
        TrainingActivity drill = drillFrom("第一单元测验", 2);
        // The cloze drill shows a single question whose inner pager holds two blanks.
        waitFor(() -> page(drill, 0) != null && ((ViewPager) page(drill, 0).findViewById(R.id.view_pager)).getChildCount() == 2);
        ViewPager blanks = (ViewPager) page(drill, 0).findViewById(R.id.view_pager);
        // blank (1) answered B (right), blank (2) left empty
        for (int i = 0; i < blanks.getChildCount(); i++) {
            View blank = blanks.getChildAt(i);
            if (html(blank.findViewById(R.id.layout_webview)).contains("(1)")) {
                ((RadioGroup) blank.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
            }
        }
        int right = count(drill, R.id.right_count);
        int wrong = count(drill, R.id.wrong_count);
        // Blanks are marked one by one: one answered right adds 1 to right, and the empty one adds
        // 1 to wrong.
        submit(drill, "您还有题目未完成，是否提交");
        waitFor(() -> count(drill, R.id.right_count) == right + 1 && count(drill, R.id.wrong_count) == wrong + 1);
    }

    @Test
    public void noPracticeQuestionsOfThatKind() {
        // No practice questions of this kind exist, so the drill shows a toast and hides its
        // question counter.
        TrainingActivity drill = drillFrom("第二章 极限测验", 0);
        waitFor(() -> "暂无练习题目".equals(lastToast()));
        waitFor(() -> drill.findViewById(R.id.current_num).getVisibility() == View.GONE);
    }

    @Test
    public void firstTimeHintUntilTurnedOff() {
        Intent intent = new Intent(); // the extras ErrorQuestionsActivity puts for its first wrong question
        intent.putExtra("examinationArrangementId", "ea1");
        intent.putExtra("assessmentId", "k1");
        intent.putExtra("topicId", "t1");
        intent.putExtra("uniqueId", "w1");
        logIn("student1", "123456");
        launch(TrainingActivity.class, intent);
        // The first launch shows the hint. Closing it only dismisses it, so the second launch
        // shows it again.
        assertEquals(1, hints());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        launch(TrainingActivity.class, intent);
        assertEquals(2, hints());
        // This button turns the hint off and saves that choice, so the third launch shows no new
        // hint.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        waitFor(() -> CommonSP.getInstance().isHint());
        launch(TrainingActivity.class, intent);
        assertEquals(2, hints());
    }

    /** How many times the drill's hint was shown. */
    private static int hints() {
        int n = 0;
        // Counts every dialog shown that has the hint's cancel button, across all launches so far.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog.findViewById(R.id.cancel_tv) != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void favouriteGoesToTheQuestionTappedThoughThePageChangesBeforeTheAnswer() {
        MainActivity main = openBooks("student1");
        ErrorQuestionsActivity book = openBook(main, "第一单元测验");
        ViewPager pager = (ViewPager) book.findViewById(R.id.error_questions_pager);
        ImageView star = (ImageView) book.findViewById(R.id.colect_iv);
        star.performClick();
        // The page changes while the favourite request is still pending. The result must still
        // apply to the question on page 0.
        pager.setCurrentItem(1); // before the answer arrives
        waitFor(() -> "收藏成功".equals(lastToast()));
        pager.setCurrentItem(0);
        waitFor(() -> book.currentItem == 0);
        assertEquals(R.drawable.colected, image(star));
        // taken out again, as the other tests expect it
        star.performClick();
        waitFor(() -> "取消收藏成功".equals(lastToast()));
    }
}
