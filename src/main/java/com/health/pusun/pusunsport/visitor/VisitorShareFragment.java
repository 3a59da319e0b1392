/*
 * Shows a visitor a paged list of topics under three tabs, loading six at a time from the server's
 * GetTopicByPage endpoint. Tab clicks, pull-to-refresh, load-more and the AddNoteMsg event each
 * set the shared fields tabNum, pageNum, isBottom and topicVos, then call getTopicData. The reply
 * either appends its page to topicVos and notifies the adapter, or builds a new adapter when the
 * list is still empty. Each request keeps the list that was current when it was sent. Replacing
 * topicVos is therefore what makes older replies still in flight be ignored.
 */
package com.health.pusun.pusunsport.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.EnterActivity;
import com.health.pusun.pusunsport.adapter.TopicRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.TopicVo;
import com.health.pusun.pusunsport.vo.eventmsg.AddNoteMsg;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 我要分享
 */
public class VisitorShareFragment extends Fragment {

    /**
     * Guest-mode topic list. The fragment registers with the EventBus in its constructor and
     * unregisters in onDestroy.
     */
    private RefreshLayout refreshLayout;
    /**
     * Given a one-column GridLayoutManager, a new adapter and disabled nested scrolling each time
     * a first page arrives, or when page 1 comes back empty.
     */
    private RecyclerView list_topic;
    private RelativeLayout layout_fragment;
    private TextView hot_text, newest_text, best_text;
    /**
     * Replaced whenever a page lands in an empty list; otherwise the same instance is only
     * notified after rows are appended.
     */
    private TopicRvAdapter topicRvAdapter;
    /**
     * The identity of this list acts as a request token: getTopicData compares the list it
     * captured with this field and drops the reply if they differ. It is reassigned rather than
     * cleared, so the adapter on screen keeps the old list until a reply installs a new adapter.
     */
    private List<TopicVo> topicVos = new ArrayList<>();
    /**
     * The highest page requested so far, starting at 1. Load-more raises it before sending, and
     * onError lowers it again if the request still belongs to the current list.
     */
    private int pageNum = 1;
    /**
     * Set when any page comes back empty. Load-more then stops sending requests until a refresh, a
     * tab change or an AddNoteMsg clears it.
     */
    private boolean isBottom = false;
    /**
     * Chooses the query that refresh and load-more repeat: 1 sends sortType 3, 2 sends sortType 1,
     * and 3 sends sortType 1 with isRsuv true.
     */
    private int tabNum = 2; // 1.热门 2.最新 3.精华
    private TextView add_note;
    private LinearLayout best_layout,  hot_layout,  newest_layout;
    /**
     * Tab markers: each click handler makes only the selected tab's marker visible and leaves the
     * other two INVISIBLE, so they still take up their space.
     */
    private TextView best2, new2, hot2;

    /**
     * Registering here means events can arrive before onCreateView has bound the views, so
     * ChangeGridView acts only while there is a view.
     */
    public VisitorShareFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_visitor_share, container, false);
        list_topic = view.findViewById(R.id.list_topic);
        layout_fragment = view.findViewById(R.id.layout_fragment);
        add_note = view.findViewById(R.id.add_note);
        // Visitors cannot post. The button shows a toast, opens EnterActivity and finishes the
        // host activity, so back does not return to this list.
        add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHelper.toastShort(getActivity(), "请注册登录后使用该功能！");
                Intent intent = new Intent(getActivity(), EnterActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Starts over on every view creation, on the newest tab that the new views show.
        isBottom = false;
        pageNum = 1;
        tabNum = 2;
        // A fresh list also makes any reply still pending from an earlier view be dropped, because
        // those requests hold the old list.
        topicVos = new ArrayList<>();
        // Page 1 of the newest query (sortType 1, isRsuv false), matching tabNum 2. The reply
        // arrives asynchronously, after the refresh layout below has been set up.
        getTopicData(pageNum, 1, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A new list before the page-1 request. The response then sees an empty list and
                // builds a fresh adapter rather than appending; the shown adapter keeps the old one.
                topicVos = new ArrayList<>();
                pageNum = 1;
                isBottom = false;
                if (tabNum == 1) {
                    getTopicData(pageNum, 3, false);
                } else if (tabNum == 2) {
                    getTopicData(pageNum, 1, false);
                } else {
                    getTopicData(pageNum, 1, true);
                }
                // Closes the header after 500 ms whether or not the page-1 reply has arrived yet.
                refreshLayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Worked case: with pages 1 and 2 loaded, pageNum is 2 and this requests page 3.
                // If page 3 fails, onError sets pageNum back to 2, so the next pull asks for 3
                // again.
                if (!isBottom) {
                    pageNum = pageNum + 1;
                    if (tabNum == 1) {
                        getTopicData(pageNum, 3, false);
                    } else if (tabNum == 2) {
                        getTopicData(pageNum, 1, false);
                    } else {
                        getTopicData(pageNum, 1, true);
                    }
                    // As with refresh, the footer closes after 500 ms, independent of the reply.
                    refreshLayout.finishLoadmore(500);
                } else {
                    // Already at the end, so the footer closes right away and no request is sent.
                    refreshLayout.finishLoadmore(true);
                }
            }
        });

        new2 = view.findViewById(R.id.new2);
        hot2 = view.findViewById(R.id.hot2);
        best2 = view.findViewById(R.id.best2);
        hot_text = view.findViewById(R.id.hot_text);
        newest_text = view.findViewById(R.id.newest_text);
        best_text = view.findViewById(R.id.best_text);
        hot_layout = view.findViewById(R.id.hot_layout);
        hot_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click recolours the labels and moves the marker, then resets paging on
                // a new list. The new list also discards replies still pending for the previous
                // tab.
                hot_text.setTextColor(getResources().getColor(R.color.white));
                newest_text.setTextColor(getResources().getColor(R.color.title_gray));
                best_text.setTextColor(getResources().getColor(R.color.title_gray));
                hot2.setVisibility(View.VISIBLE);
                new2.setVisibility(View.INVISIBLE);
                best2.setVisibility(View.INVISIBLE);
                tabNum = 1;
                pageNum = 1;
                isBottom = false;
                topicVos = new ArrayList<>();
                // The hot tab is the only one that sends sortType 3.
                getTopicData(pageNum, 3, false);
            }
        });
        newest_layout = view.findViewById(R.id.newest_layout);
        newest_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the hot tab, but for the newest query (sortType 1, isRsuv false),
                // the same query onCreateView loads.
                hot_text.setTextColor(getResources().getColor(R.color.title_gray));
                newest_text.setTextColor(getResources().getColor(R.color.white));
                best_text.setTextColor(getResources().getColor(R.color.title_gray));
                hot2.setVisibility(View.INVISIBLE);
                new2.setVisibility(View.VISIBLE);
                best2.setVisibility(View.INVISIBLE);
                tabNum = 2;
                pageNum = 1;
                isBottom = false;
                topicVos = new ArrayList<>();
                getTopicData(pageNum, 1, false);
            }
        });
        best_layout = view.findViewById(R.id.best_layout);
        best_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The best tab differs from newest only by isRsuv true; both send sortType 1.
                hot_text.setTextColor(getResources().getColor(R.color.title_gray));
                newest_text.setTextColor(getResources().getColor(R.color.title_gray));
                best_text.setTextColor(getResources().getColor(R.color.white));
                hot2.setVisibility(View.INVISIBLE);
                new2.setVisibility(View.INVISIBLE);
                best2.setVisibility(View.VISIBLE);
                tabNum = 3;
                pageNum = 1;
                isBottom = false;
                topicVos = new ArrayList<>();
                getTopicData(pageNum, 1, true);
            }
        });

        return view;
    }

    /**
     * Received through the EventBus after a note is added. A result of 1 switches to the newest
     * tab and reloads from page 1 so the new post appears. With no view, the next view creation
     * loads that tab anyway.
     */
    @Subcriber
    private void ChangeGridView(AddNoteMsg msg) {
        if (msg.result == 1 && getView() != null) {
            hot_text.setTextColor(getResources().getColor(R.color.title_gray));
            newest_text.setTextColor(getResources().getColor(R.color.white));
            best_text.setTextColor(getResources().getColor(R.color.title_gray));
            hot2.setVisibility(View.INVISIBLE);
            new2.setVisibility(View.VISIBLE);
            best2.setVisibility(View.INVISIBLE);
            // tabNum is set to 2 so that later refreshes and load-mores keep using the newest
            // query after this reload.
            tabNum = 2;
            pageNum = 1;
            isBottom = false;
            topicVos = new ArrayList<>();
            getTopicData(pageNum, 1, false);
        }

    }

    /**
     * Requests one page of 6 topics. All four parameters are sent as strings, and the boolean
     * becomes "true" or "false". A reply that comes after the list was replaced (a refresh or tab
     * change), or after the fragment left, is dropped.
     */
    private void getTopicData(final int pageNum, int sortType, boolean isRsuv) {
        // Captured before sending; both callbacks compare this reference with the field to tell
        // whether the request is still current.
        final List<TopicVo> target = topicVos;
        Map<String, String> map = new HashMap<>();
        // "" + pageNum turns the int into its decimal string, since the map holds only strings.
        map.put("page", "" + pageNum);
        map.put("rows", "6");
        map.put("sortType", "" + sortType);
        map.put("isRsuv", "" + isRsuv);
        // The full URL is App.BASE_URL followed by the endpoint path.
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetTopicByPage", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // the failed page is asked for again on the next load-more
                if (target == topicVos) {
                    // The field is qualified because the parameter pageNum hides it. The new value
                    // comes from the page that failed: a failed page 1 sets the field to 0, so the
                    // next load-more asks for page 1.
                    VisitorShareFragment.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Stale replies are dropped before any view work. Without the getActivity check, a
                // reply arriving after the fragment detached would pass a null Context to the
                // adapter and the Toast.
                if (target != topicVos || getActivity() == null) {
                    return;
                }
                // Any type other than 1 is treated as a failure and shows the server's message.
                // The page and the list stay as they were.
                if (response.getType() == 1) {

                    // The callback reads the page parameter pageNum, the page this reply is for.
                    List<TopicVo> onePageTopiclist = JSON.parseArray(response.getData().toString(), TopicVo.class);

                    // Page 1 with no topics installs a new adapter given null, in place of
                    // whatever adapter the previous tab left. Because the size is 0, the else
                    // branch below also sets isBottom.
                    if (pageNum == 1 && onePageTopiclist.size() == 0) {
                        topicRvAdapter = new TopicRvAdapter(null, getActivity());
                        list_topic.setNestedScrollingEnabled(false);
                        list_topic.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        list_topic.setAdapter(topicRvAdapter);
                    }
                    if (onePageTopiclist.size() > 0) {
                        // A non-empty list already has its adapter, built from this same list when
                        // its first page arrived, so appending and notifying is enough.
                        if (topicVos.size() > 0) {
                            topicVos.addAll(onePageTopiclist);
                            topicRvAdapter.notifyDataSetChanged();
                        } else {
                            // First rows for this list: the page fills the list first, and only
                            // then is a new adapter built over it and attached.
                            topicVos.addAll(onePageTopiclist);
                            topicRvAdapter = new TopicRvAdapter(topicVos, getActivity());
                            list_topic.setNestedScrollingEnabled(false);
                            list_topic.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            list_topic.setAdapter(topicRvAdapter);
                        }
                    } else {
                        // Any empty page, including one past the last, marks the bottom so
                        // load-more stops requesting.
                        isBottom = true;
                    }
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Balances the register call in the constructor. Without it the bus would keep delivering
        // AddNoteMsg to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
