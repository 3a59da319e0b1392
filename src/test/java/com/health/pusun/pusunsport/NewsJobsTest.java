/*
 * Exercises the home tab's news feed, a news page with its comment screen and the match video
 * pages, using ContentTestBase helpers to build tabs, count rows and drag the refresh layout.
 * Paging is read through the row count: 10 after the first page, 12 after the second, then a toast
 * once the next page is empty. App.BASE_URL is pointed at a failing path and back to produce a
 * network error, and server.stop() and screens destroyed mid-request check that shown news stays
 * and that late answers cause no crash. A visitor's home tab is checked alongside MainActivity's.
 */
package com.health.pusun.pusunsport;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.news.MatchVideoActivity;
import com.health.pusun.pusunsport.activities.news.MatchVideoListActivity;
import com.health.pusun.pusunsport.activities.news.NewsCommentActivity;
import com.health.pusun.pusunsport.activities.news.NewsDetailActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.visitor.VisitorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 11-13: the home tab's news feed, a news page with its comment, the match videos. */
public class NewsJobsTest extends ContentTestBase {

    @Test
    public void homeTabShowsTheBannerAndFirstPageAndOpensARow() {
        View tab = tab(MainActivity.class, R.id.info_check_layout).getView();
        RecyclerView list = tab.findViewById(R.id.list_rv);
        // The first page must give ten rows before the banner is read, whose first slide must then
        // be the expected article title.
        waitFor(() -> rows(list) == 10);
        // the banner starts with the most-read news
        waitFor(() -> bannerTitle(tab.findViewById(R.id.banner)).startsWith("正确握拍，从基础开始"));
        row(list, 0).performClick();
        assertEquals("N1", waitForStarted(NewsDetailActivity.class).getStringExtra("data"));
    }

    @Test
    public void newsPagingStopsAtTheEndAndRefreshStartsOver() {
        View tab = tab(MainActivity.class, R.id.info_check_layout).getView();
        RecyclerView list = tab.findViewById(R.id.list_rv);
        ViewGroup refresh = tab.findViewById(R.id.refreshLayout);
        waitFor(() -> rows(list) == 10);
        String up = App.BASE_URL;
        // The next upward pull goes to BASE_URL plus down/, and the no-internet layout turning
        // visible is the sign that it failed; BASE_URL is put back before the retry, which then
        // adds two rows.
        App.BASE_URL = up + "down/"; // the second page fails, and is asked for again
        // In these tests a pull of -400 asks for more rows and a pull of 400 refreshes from the
        // top, as the row counts after each show.
        pull(refresh, -400);
        waitFor(() -> tab.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
        App.BASE_URL = up;
        pull(refresh, -400);
        waitFor(() -> rows(list) == 12);
        pull(refresh, -400);
        waitForToast("亲，没有更多数据了。");
        // The toast count is taken after the end toast; a further pull that left it unchanged
        // shows that no request went out once the end was reached.
        int toasts = ShadowToast.shownToastCount();
        pull(refresh, -400);
        assertEquals("no request once at the end", toasts, ShadowToast.shownToastCount());
        pull(refresh, 400);
        // Refreshing brings the list back to its first ten rows and clears the end state, so the
        // next upward pull loads two rows again.
        waitFor(() -> rows(list) == 10);
        pull(refresh, -400);
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void aVisitorsReturnToTheTopWithNoNetworkKeepsTheNews() {
        View tab = tab(VisitorActivity.class, R.id.info_check_layout).getView();
        RecyclerView list = tab.findViewById(R.id.list_rv);
        waitFor(() -> rows(list) == 10);
        // With the server stopped after the first page, the scroll down and back to the top can
        // fetch nothing; the ten rows already shown must stay.
        server.stop();
        NestedScrollView scroll = tab.findViewById(R.id.nested_scroll_view);
        scroll.scrollTo(0, 300);
        scroll.scrollTo(0, 0);
        settle(500);
        // requestLayout and a second settle make the RecyclerView lay out again, so getChildCount
        // counts the row views still bound after the scroll.
        list.requestLayout();
        settle(100);
        assertEquals(10, list.getChildCount());
    }

    @Test
    public void theLastPageAnsweringAfterTheScreenIsGoneCrashesNothing() {
        loginAsDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = shown(main.get()).getView().findViewById(R.id.list_rv);
        ViewGroup refresh = shown(main.get()).getView().findViewById(R.id.refreshLayout);
        waitFor(() -> rows(list) == 10);
        pull(refresh, -400);
        waitFor(() -> rows(list) == 12);
        drag(refresh, -400); // the empty third page
        // The activity is torn down while the third page's request may still be open; settle(1000)
        // then lets a late answer arrive with no screen to update.
        main.pause().stop().destroy();
        settle(1000);

        ActivityController<VisitorActivity> visitor = Robolectric.buildActivity(VisitorActivity.class).setup();
        RecyclerView visitorsList = shown(visitor.get()).getView().findViewById(R.id.list_rv);
        NestedScrollView scroll = shown(visitor.get()).getView().findViewById(R.id.nested_scroll_view);
        waitFor(() -> rows(visitorsList) == 10);
        // 1 << 20 is 1048576 pixels, far past the content's height, so the scroll view lands at
        // its bottom, which is what makes the visitor's list ask for its next page.
        scroll.scrollTo(0, 1 << 20);
        waitFor(() -> rows(visitorsList) == 12);
        scroll.scrollTo(0, 1 << 20); // the empty third page
        // The same late-answer check as for MainActivity, now with the visitor screen destroyed
        // after its empty third page was asked for.
        visitor.pause().stop().destroy();
        settle(1000);
    }

    @Test
    public void homeTabShowsTheNoNetworkViewWhenTheServerIsDown() {
        // The server is stopped before the tab is built, so even the first request fails: the
        // no-internet layout shows and the list is GONE.
        server.stop();
        View tab = tab(MainActivity.class, R.id.info_check_layout).getView();
        waitFor(() -> tab.findViewById(R.id.no_internet_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.list_rv).getVisibility());
    }

    @Test
    public void newsPageLoadsItsArticleAndCountsANewComment() {
        RecyclerView list = tab(MainActivity.class, R.id.info_check_layout).getView().findViewById(R.id.list_rv);
        waitFor(() -> rows(list) == 10);
        row(list, 0).performClick();
        NewsDetailActivity news = openStarted(NewsDetailActivity.class);
        // The news page's URL is built from BASE_URL and the first row's id, N1, and page() reads
        // it from the layout_web view.
        assertEquals(App.BASE_URL + "ForntEnd/Pages/article.html?id=N1", page(news, R.id.layout_web));
        news.findViewById(R.id.evaluate).performClick();
        NewsCommentActivity comment = openStarted(NewsCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edittext_comment)).setText("讲得很清楚");
        comment.findViewById(R.id.send_button).performClick();
        // The comment screen finishes once the comment is sent; a new home tab then shows a
        // comment count of 1 on the first row.
        waitFor(comment::isFinishing);
        RecyclerView again = tab(MainActivity.class, R.id.info_check_layout).getView().findViewById(R.id.list_rv);
        waitFor(() -> rows(again) == 10);
        assertEquals("1", text(row(again, 0), R.id.comment_num));
    }

    @Test
    public void matchSwitchLeadsToACategoryAndAVideoPage() {
        View tab = tab(MainActivity.class, R.id.info_check_layout).getView();
        tab.findViewById(R.id.btn_match_video).performClick();
        View match = tab.findViewById(R.id.content_video);
        // The match switch swaps content: content_video becomes visible and content_news is gone,
        // before the match banner is checked.
        assertEquals(View.VISIBLE, match.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.content_news).getVisibility());
        waitFor(() -> bannerTitle(match.findViewById(R.id.banner)).startsWith("奥运会男单决赛集锦"));
        match.findViewById(R.id.world_cup_layout).performClick();
        MatchVideoListActivity category = openStarted(MatchVideoListActivity.class);
        RecyclerView list = category.findViewById(R.id.list_rv);
        // The category screen lists two videos; the first is checked by title and opens the video
        // page for id M3.
        waitFor(() -> rows(list) == 2);
        assertEquals("世锦赛女单决赛", text(row(list, 0), R.id.title));
        row(list, 0).performClick();
        MatchVideoActivity video = openStarted(MatchVideoActivity.class);
        assertEquals(App.BASE_URL + "ForntEnd/Pages/video.html?id=M3", page(video, R.id.layout_web));
        // Switching back must show content_news again; a visitor's home tab is then checked to
        // show the match content, with its refresh layout hidden.
        tab.findViewById(R.id.btn_news).performClick();
        assertTrue(tab.findViewById(R.id.content_news).isShown());
        View visitorsTab = tab(VisitorActivity.class, R.id.info_check_layout).getView();
        visitorsTab.findViewById(R.id.btn_match_video).performClick();
        assertTrue(visitorsTab.findViewById(R.id.world_cup_layout).isShown());
        assertFalse(visitorsTab.findViewById(R.id.refreshLayout).isShown());
    }
}
