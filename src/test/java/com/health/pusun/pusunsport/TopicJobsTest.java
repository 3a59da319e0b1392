/*
 * Exercises the share tab: its newest, hot and best orderings, paging by pulling up, and posting a
 * topic. It also covers a topic's page with reporting and a visitor's comment, the topic row
 * adapter's head image, and the local checks that keep an empty post or comment from being sent.
 * The screens talk to the in-process server, so each step polls with waitFor until the list holds
 * the expected rows and titles.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.activities.EnterActivity;
import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.share.AddNoteActivity;
import com.health.pusun.pusunsport.activities.share.CommentActivity;
import com.health.pusun.pusunsport.activities.share.ShareDetailActivity;
import com.health.pusun.pusunsport.adapter.TopicRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.visitor.VisitorActivity;
import com.health.pusun.pusunsport.vo.TopicVo;
import com.health.pusun.pusunsport.vo.eventmsg.AddNoteMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (a topic's page) and 19 (the share tab, posting), and the rules under them. */
public class TopicJobsTest extends ContentTestBase {

    @Test
    public void shareTabOpensATopicAndShowsANewPostOnTheNewestTab() {
        // a visitor's share tab first, its screen gone before the post
        Robolectric.buildActivity(VisitorActivity.class).setup().destroy();
        View tab = tab(MainActivity.class, R.id.share_check_layout).getView();
        RecyclerView list = tab.findViewById(R.id.list_topic);
        waitFor(() -> rows(list) == 6);
        row(list, 0).performClick();
        // Clicking a row passes its topic id in the data extra. On the newest tab the first row is
        // T1.
        assertEquals("T1", waitForStarted(ShareDetailActivity.class).getStringExtra("data"));
        // Switching to hot reorders the list, which shows up as a different first title with the
        // same six rows.
        tab.findViewById(R.id.hot_layout).performClick();
        waitFor(() -> rows(list) == 6 && "一个月训练记录分享".equals(text(row(list, 0), R.id.title)));
        tab.findViewById(R.id.add_note).performClick();
        AddNoteActivity post = openStarted(AddNoteActivity.class);
        ((EditText) post.findViewById(R.id.edittext_title)).setText("周六上午约双打");
        ((EditText) post.findViewById(R.id.edittext_content)).setText("南山馆，十点开始，还差两位。");
        post.findViewById(R.id.send_button).performClick();
        waitFor(post::isFinishing);
        // After posting, the list is back on the newest ordering even though hot was selected. The
        // new topic is first and the new2 view is shown.
        waitFor(() -> rows(list) == 6 && "周六上午约双打".equals(text(row(list, 0), R.id.title)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.new2).getVisibility());
    }

    @Test
    public void shareTabsAskForTheirOrderAndATabChangeRestartsPaging() {
        // The same steps run on both hosts, since each host shows a share tab of its own.
        for (Class<? extends VisitorActivity> host : Arrays.asList(MainActivity.class, VisitorActivity.class)) {
            Fragment share = tab(host, R.id.share_check_layout);
            View tab = share.getView();
            RecyclerView list = tab.findViewById(R.id.list_topic);
            ViewGroup refresh = tab.findViewById(R.id.refreshLayout);
            waitFor(() -> rows(list) == 6);
            assertEquals("今晚八点南山馆约球", text(row(list, 0), R.id.title));
            // Pulling up asks for page two, so six rows grow to eight.
            pull(refresh, -400);
            waitFor(() -> rows(list) == 8);
            pull(refresh, -400); // the empty third page: the end
            AddNoteMsg posted = new AddNoteMsg();
            posted.result = 1;
            EventBus.getDefault().post(posted); // a new post: the newest tab from page 1, paging again
            waitFor(() -> rows(list) == 6);
            pull(refresh, -400);
            waitFor(() -> rows(list) == 8);
            tab.findViewById(R.id.hot_layout).performClick();
            waitFor(() -> rows(list) == 6 && "一个月训练记录分享".equals(text(row(list, 0), R.id.title)));
            pull(refresh, -400);
            waitFor(() -> rows(list) == 8);
            tab.findViewById(R.id.newest_layout).performClick();
            tab.findViewById(R.id.best_layout).performClick(); // before the newest tab answers
            list.scrollBy(0, -3000); // before either answers
            // Newest and best are clicked and the list is scrolled to the top before any answer
            // arrives. Only best's answer of three rows may stand: the count is still 3 after half
            // a second, so a later answer for newest did not replace it.
            waitFor(() -> rows(list) == 3);
            settle(500);
            assertEquals(3, rows(list));
            assertEquals("发球机练杀球心得", text(row(list, 0), R.id.title));

            rebuildView(share); // the new view shows the newest tab
            // The old RecyclerView went with the detached view, so the list is looked up again in
            // the rebuilt one.
            RecyclerView again = share.getView().findViewById(R.id.list_topic);
            waitFor(() -> rows(again) == 6);
            assertEquals("今晚八点南山馆约球", text(row(again, 0), R.id.title));
        }
    }

    @Test
    public void topicPageReportsAndSendsAVisitorsCommentToEnter() {
        loginAsDemo();
        // as TopicRvAdapter opens it
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class)
                .putExtra("data", "T2").putExtra("title", "发球机练杀球心得");
        ShareDetailActivity page = open(ShareDetailActivity.class, topic);
        // The web view loads the topic page under BASE_URL, with the id taken from the data extra.
        assertEquals(App.BASE_URL + "ForntEnd/Pages/topic.html?id=T2", page(page, R.id.layout_web));
        page.findViewById(R.id.share_img).performClick();
        // The share dialog's report entry opens a list of reasons. Reason 2 is picked, and a
        // successful report also closes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.report_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitForToast("举报成功，我们会尽快处理");
        assertTrue(page.isFinishing());

        // With the VISITOR preference set, tapping evaluate sends the user to the entry screen
        // instead of to commenting, and the page closes.
        App.saveUserPreference("VISITOR", 1);
        ShareDetailActivity visitorsPage = open(ShareDetailActivity.class, topic);
        visitorsPage.findViewById(R.id.evaluate).performClick();
        waitForStarted(EnterActivity.class);
        assertTrue(visitorsPage.isFinishing());
    }

    @Test
    public void aRowWithNoHeadImageKeepsNoOtherAuthorsAvatar() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two rows of hand-made JSON, where only the first has a HeadImg.
        TopicRvAdapter adapter = new TopicRvAdapter(JSON.parseArray(
                "[{\"ID\":\"T1\",\"Substance\":\"\",\"HeadImg\":\"data/img/head.png\"},{\"ID\":\"T2\",\"Substance\":\"\"}]", TopicVo.class), host);
        // One holder is bound first to the row with an image and then to the row without. The
        // second bind must clear the ImageView rather than leave the first author's loaded image
        // in place.
        TopicRvAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        ImageView head = holder.itemView.findViewById(R.id.headimg);
        adapter.onBindViewHolder(holder, 0);
        waitFor(() -> head.getDrawable() != null);
        adapter.onBindViewHolder(holder, 1);
        settle(500);
        assertNull(head.getDrawable());
    }

    @Test
    public void emptyPostOrCommentSendsNothing() {
        loginAsDemo();
        AddNoteActivity post = Robolectric.setupActivity(AddNoteActivity.class);
        ((EditText) post.findViewById(R.id.edittext_title)).setText("只有标题");
        post.findViewById(R.id.send_button).performClick();
        // The toast is already there without any waiting, which shows the check runs before any
        // request is made.
        assertEquals("请输入标题和内容！", ShadowToast.getTextOfLatestToast());
        CommentActivity comment = open(CommentActivity.class, new Intent().putExtra("id", "T1"));
        ((EditText) comment.findViewById(R.id.edittext_comment)).setText("   ");
        comment.findViewById(R.id.send_button).performClick();
        settle(500);
        // a request would have brought the server's message
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        // Two toasts, one from each screen's local check, and both screens stay open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(post.isFinishing() || comment.isFinishing());
    }
}
