/*
 * Exercises the question-and-answer screens. Questions are seeded over HTTP with a colleague's
 * token through the office helper. Then a member signs in, opens the Q&A app from its launcher
 * entry and works through the list, release and detail screens. The results are checked against
 * the ShareArea records for questions, answers, votes and collectors. chooseType retries until the
 * categories have loaded, and question looks records up by exact title.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fenlario.Global;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.activity.topic.question.QuestionMainActivity;
import com.fenlario.activity.topic.question.QuestionReleaseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import backend.ShareArea;

/** Job J86: questions and answers. */
public class QuestionJobsTest extends Office {

    /** A question asked with the token, in the category qc1 (技术) or qc2 (行政). */
    static void ask(String token, String category, String title) throws Exception {
        // Calls the create endpoint with an empty description; the title is URL-encoded as UTF-8
        // so non-ASCII text survives the form body.
        office(token, "mobile/umcommunity/createumquestion.json",
                "categoryId=" + category + "&questionDesc=&title=" + URLEncoder.encode(title, "UTF-8"));
    }

    static ShareArea.Question question(String title) {
        // Returns the first question with exactly this title; get() throws NoSuchElementException
        // when there is none.
        return backend.area(ShareArea.class).questions.stream().filter(q -> title.equals(q.title)).findFirst().get();
    }

    /** The Q&A app; the lists of its pager are 0 all, 1 mine, 2 answered by me, 3 my favourites. */
    static QuestionMainActivity openQuestions(MainActivity main) throws Exception {
        return openApp(main, "问答", QuestionMainActivity.class);
    }

    // J86
    @Test
    public void aMemberAsksAQuestionAndFiltersByCategory() throws Exception {
        ask(colleague("13800000901"), "qc2", "年假怎么算");
        QuestionMainActivity qa = openQuestions(signInAsMember("13800000902"));
        // Page 0 of the pager is the list of all questions.
        ListView all = pageList(qa.findViewById(R.id.viewpager), 0);
        waitFor("the questions", () -> listShows(all, "年假怎么算"));

        ((TitleBar) qa.findViewById(R.id.bar)).getRightBtn().performClick();
        QuestionReleaseActivity asking = awaitNext(QuestionReleaseActivity.class);
        type(asking, R.id.my_question_title_et, "打印机怎么连");
        type(asking, R.id.my_question_des_et, "三楼那台");
        chooseType(asking, "技术");
        click(asking, R.id.share_release_btn);
        // Hands the release screen's result back to the main screen, which then reloads.
        returnResult(qa, asking);
        assertEquals("三楼那台", question("打印机怎么连").desc);
        // After asking, the pager moves to page 1, the member's own questions.
        assertEquals(1, ((ViewPager) qa.findViewById(R.id.viewpager)).getCurrentItem());
        ListView mine = pageList(qa.findViewById(R.id.viewpager), 1);
        waitFor("my question", () -> listShows(mine, "打印机怎么连"));
        // A colleague's question must not appear among the member's own.
        assertFalse(listShows(mine, "年假怎么算"));
        click(qa, R.id.tab1);
        waitFor("my question among all", () -> listShows(all, "打印机怎么连"));

        qa.findViewById(R.id.class_log).performClick();
        // The category chooser is the latest popup window; its list view holds the categories.
        ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        clickRow(categories, "行政");
        assertEquals("行政", ((TitleBar) qa.findViewById(R.id.bar)).getTitleTv().getText().toString());
        // Once a category is chosen, the list of all questions shows only that category's
        // questions.
        waitFor("only 行政", () -> listShows(all, "年假怎么算") && !listShows(all, "打印机怎么连"));
    }

    /** Taps the type row and picks the category, once the categories have come. */
    static void chooseType(QuestionReleaseActivity asking, String name) throws Exception {
        // Each try taps the type row and inspects the latest dialog. It counts as loaded only when
        // the list holds exactly two entries; otherwise the dialog is dismissed so retries do not
        // stack dialogs.
        waitFor("the categories", () -> {
            click(asking, R.id.layout_question_type);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            boolean loaded = dialog.getListView() != null && dialog.getListView().getAdapter().getCount() == 2;
            if (!loaded) {
                dialog.dismiss();
            }
            return loaded;
        });
        // Picks from the dialog left open by the successful try.
        clickRow(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView(), name);
        assertEquals(name, text(asking, R.id.tv_type_result));
    }

    // J86
    @Test
    public void aQuestionNeedsACategory() throws Exception {
        QuestionMainActivity qa = openQuestions(signInAsMember("13800000911"));
        ((TitleBar) qa.findViewById(R.id.bar)).getRightBtn().performClick();
        QuestionReleaseActivity asking = awaitNext(QuestionReleaseActivity.class);
        type(asking, R.id.my_question_title_et, "打印机怎么连");
        click(asking, R.id.share_release_btn);
        // Without a category the release is refused with a toast, the screen stays open and
        // nothing reaches the backend.
        assertEquals(asking.getString(R.string.question_type), lastToast());
        assertFalse(asking.isFinishing());
        assertTrue(backend.area(ShareArea.class).questions.isEmpty());
    }

    // J86
    @Test
    public void anAnswerToAQuestionDeletedMeanwhileIsRefused() throws Exception {
        String asker = colleague("13800000931");
        ask(asker, "qc2", "食堂几点开");
        QuestionMainActivity qa = openQuestions(signInAsMember("13800000932"));
        ListView all = pageList(qa.findViewById(R.id.viewpager), 0);
        waitFor("the question", () -> listShows(all, "食堂几点开"));
        clickRow(all, "食堂几点开");
        QuesDetailActivity detail = awaitNext(QuesDetailActivity.class);
        waitFor("the question", () -> shows(detail, "食堂几点开"));
        click(detail, R.id.bottom_respond_ll);
        QuestionReleaseActivity answering = awaitNext(QuestionReleaseActivity.class);
        // The asker deletes the question through the endpoint while the answer screen is already
        // open.
        office(asker, "mobile/umcommunity/deleteumquestion.json", "questionId=" + question("食堂几点开").id);

        type(answering, R.id.my_question_title_et, "十一点");
        click(answering, R.id.share_release_btn);
        // The answer fails with the release-failure toast, and the screen stays open so the text
        // is not lost.
        waitForToast(answering.getString(R.string.fail_release));
        assertFalse(answering.isFinishing());
    }

    // J86
    @Test
    public void aMemberAnswersVotesAndCollects() throws Exception {
        ask(colleague("13800000921"), "qc2", "周五团建去哪");
        ShareArea.Question question = question("周五团建去哪");
        QuestionMainActivity qa = openQuestions(signInAsMember("13800000922"));
        // The member's id is what the collectors set records.
        String me = memberOf("13800000922");
        ListView all = pageList(qa.findViewById(R.id.viewpager), 0);
        waitFor("the question", () -> listShows(all, "周五团建去哪"));
        clickRow(all, "周五团建去哪");
        QuesDetailActivity detail = awaitNext(QuesDetailActivity.class);
        waitFor("the question", () -> shows(detail, "周五团建去哪"));

        click(detail, R.id.bottom_respond_ll);
        QuestionReleaseActivity answering = awaitNext(QuestionReleaseActivity.class);
        type(answering, R.id.my_question_title_et, "去爬山");
        click(answering, R.id.share_release_btn);
        returnResult(detail, answering);
        ListView answers = (ListView) detail.findViewById(R.id.lv_question);
        waitFor("the answer", () -> listShows(answers, "去爬山"));

        rowOf(answers, "去爬山").findViewById(R.id.layout_vote).performClick();
        waitForToast(detail.getString(R.string.vote_success));
        // The vote is stored on the first answer, and the row's counter reads 1.
        assertEquals(1, question.answers.get(0).votes.size());
        assertEquals("1", text(rowOf(answers, "去爬山"), R.id.tv_total_vote));

        click(detail, R.id.bottom_collect_ll);
        waitForToast(detail.getString(R.string.success_favorite));
        assertTrue(question.collectors.contains(me));

        rowOf(answers, "去爬山").findViewById(R.id.delete_reply_tv).performClick();
        // Confirms the deletion in the dialog before the test waits on the data.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // the answer leaves the list's data off the main thread, so the rows are looked at only after
        waitFor("the answer deleted", () -> question.answers.isEmpty()
                && answers.getAdapter().getCount() == answers.getHeaderViewsCount() + answers.getFooterViewsCount());
        assertFalse(listShows(answers, "去爬山"));

        // A volume key must not close the detail screen; back does, and it returns result code 5.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(detail.isFinishing());
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        assertEquals(5, shadowOf(detail).getResultCode());
    }

    // J86
    @Test
    public void theAskerDeletesTheirQuestion() throws Exception {
        MainActivity main = signInAsMember("13800000931");
        // Asking with the signed-in member's own token makes them the asker, which is what lets
        // them delete the question.
        ask(Global.getAccessToken(), "qc1", "会议室投影坏了");
        QuestionMainActivity qa = openQuestions(main);
        ListView all = pageList(qa.findViewById(R.id.viewpager), 0);
        waitFor("the question", () -> listShows(all, "会议室投影坏了"));
        clickRow(all, "会议室投影坏了");
        QuesDetailActivity detail = awaitNext(QuesDetailActivity.class);
        waitFor("the question", () -> shows(detail, "会议室投影坏了"));
        click(detail, R.id.topic_delete_ll);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Passing the detail screen's result back lets the list drop the deleted question.
        returnResult(qa, detail);
        assertFalse(listShows(all, "会议室投影坏了"));
        assertTrue(backend.area(ShareArea.class).questions.isEmpty());
    }
}
