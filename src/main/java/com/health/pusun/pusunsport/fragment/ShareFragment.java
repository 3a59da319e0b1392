/*
 * Shows a paged list of topics fetched from the server, sorted by one of three tabs, with
 * pull-to-refresh and load-more. Every entry point (first view, tab click, refresh, load-more and
 * the note-posted event) first sets the shared paging fields tabNum, pageNum, isBottom and
 * topicVos, then calls getTopicData. Its callback either binds a fresh adapter to the first
 * non-empty page or appends later pages to the list the adapter already holds. Replacing topicVos
 * before a request is what marks replies to earlier requests as stale. The fragment registers on
 * EventBus in its constructor and unregisters in onDestroy.
 */
package com.health.pusun.pusunsport.fragment;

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
import com.health.pusun.pusunsport.activities.share.AddNoteActivity;
import com.health.pusun.pusunsport.adapter.TopicRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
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

public class ShareFragment extends Fragment {

    private RecyclerView list_topic;
    /**
     * Replaced whenever a page arrives into an empty list, so it always wraps the current topicVos
     * after the first non-empty page.
     */
    private TopicRvAdapter topicRvAdapter;
    /**
     * Compared by identity in getTopicData's callbacks, so assigning a new list here, rather than
     * clearing it, is what cancels older in-flight replies.
     */
    private List<TopicVo> topicVos = new ArrayList<>();
    /**
     * Page last requested. Load-more raises it before the request, and a failed current request
     * lowers it again.
     */
    private int pageNum = 1;
    /**
     * Set once any page, page 1 included, comes back empty; load-more then stops sending requests
     * until a reset.
     */
    private boolean isBottom = false;
    /**
     * The tab picks the request: tab 1 sends sortType 3 with isRsuv false, tab 2 sends sortType 1
     * with false, and tab 3 sends sortType 1 with true.
     */
    private int tabNum = 2;//1：按热度，2：某时间，3：最佳话题
    private RelativeLayout layout_fragment, no_internet_layout;
    private TextView add_note;
    private TextView hot_text, newest_text, best_text;
    private TextView hot2, new2, best2;
    private LinearLayout hot_layout, newest_layout, best_layout;
    private RefreshLayout refreshLayout;

    //消息处理
    public ShareFragment() {
        // Registering in the constructor means events can arrive while no view exists, which is
        // why the handler checks getView().
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        list_topic = view.findViewById(R.id.list_topic);
        layout_fragment = view.findViewById(R.id.layout_fragment);

        add_note = view.findViewById(R.id.add_note);
        add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddNoteActivity.class));
            }
        });

        // Starts over on every view creation, on the newest tab that the new views show, so a
        // recreated view can page again and gets its own adapter.
        isBottom = false;
        pageNum = 1;
        tabNum = 2;
        topicVos = new ArrayList<>();

        // Loads page 1 of tab 2, the same request the newest tab sends.
        getTopicData(pageNum,1,false);


        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A new list before the request so the page-1 response rebuilds the list rather
                // than appending to old rows; the shown adapter keeps the old one meanwhile.
                topicVos = new ArrayList<>();
                pageNum =1;
                isBottom = false;
                if(tabNum == 1){
                    getTopicData(1,3,false);
                }else if(tabNum == 2){
                    getTopicData(1,1,false);
                }else{
                    getTopicData(1,1,true);
                }

                // Closes the header after a fixed 500 ms instead of waiting for the reply.
                refreshlayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!isBottom) {
                    // Raised before the request. For example, with page 2 shown this asks for page
                    // 3, and if that fails onError sets the field back to 2.
                    pageNum++;
                    if(tabNum == 1){
                        getTopicData(pageNum,3,false);
                    }else if(tabNum == 2){
                        getTopicData(pageNum,1,false);
                    }
                    else{
                        getTopicData(pageNum,1,true);
                    }
                    refreshlayout.finishLoadmore(500);
                } else {
                    // Once the end was reached, the gesture ends at once and no request is sent.
                    refreshlayout.finishLoadmore(true);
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
            public void onClick(View view) {
                // Marks the chosen tab: its text turns white and its second view shows, while the
                // other two turn gray and are hidden.
                hot_text.setTextColor(getResources().getColor(R.color.white));
                newest_text.setTextColor(getResources().getColor(R.color.title_gray));
                best_text.setTextColor(getResources().getColor(R.color.title_gray));
                hot2.setVisibility(View.VISIBLE);
                new2.setVisibility(View.INVISIBLE);
                best2.setVisibility(View.INVISIBLE);
                // Resets paging and starts a new list before requesting, so the response takes the
                // fresh-adapter path.
                tabNum = 1;
                pageNum = 1;
                isBottom = false;
                topicVos = new ArrayList<>();
                getTopicData(pageNum, 3, false);
            }
        });


        no_internet_layout = view.findViewById(R.id.no_internet_layout);


        newest_layout = view.findViewById(R.id.newest_layout);
        newest_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                getTopicData(pageNum,1,false);
            }
        });

        best_layout = view.findViewById(R.id.best_layout);
        best_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                getTopicData(pageNum,1,true);
            }
        });
        return view;

    }

    /**
     * Reacts to a note-post result of 1 by switching to the newest tab and reloading from page 1,
     * so the new note can show up. With no view, the next view creation loads that tab anyway.
     */
    @Subcriber
    private void ChangeGridView(AddNoteMsg msg){
        // Only a result of 1 reloads. The view check keeps the handler off the view fields while
        // the fragment has no view.
        if(msg.result == 1 && getView() != null){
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
            getTopicData(pageNum,1,false);
        }

    }

    /**
     * Posts one page request. Rows is fixed at 6, so page 3 asks for the third group of six. The
     * boolean goes out as the text "true" or "false". A reply that comes after the list was
     * replaced (a refresh or tab change), or after the fragment left, is dropped.
     */
    private void getTopicData(final int pageNum, int sortType,boolean isRsuv) {
        // The list current at call time, checked later by identity and not by content.
        final List<TopicVo> target = topicVos;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", pageNum + "");
        paramsMap.put("rows", "6");
        paramsMap.put("sortType", sortType + "");
        paramsMap.put("isRsuv", isRsuv + "");
        // The user's token read from the app's stored preferences.
        paramsMap.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetTopicByPage", paramsMap, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // Any request failure shows the no-connection overlay. The list is left as it was,
                // and the failed page is asked for again on the next load-more.
                no_internet_layout.setVisibility(View.VISIBLE);
                // Only a reply for the current list rolls the counter back. For example, a failed
                // page 1 leaves pageNum at 0, so the next load-more asks for page 1 again.
                if (target == topicVos) {
                    ShareFragment.this.pageNum = pageNum - 1;
                }

            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Also stops the callback from using getActivity() after the fragment has
                // detached.
                if (target != topicVos || getActivity() == null) {
                    return;
                }
                no_internet_layout.setVisibility(View.GONE);
                if (response.getType() == 1) {
                    List<TopicVo> topicVos_new = JSON.parseArray(response.getData().toString(), TopicVo.class);

                    // An empty first page binds an adapter with a null list, which clears old rows
                    // from the view. The code below then sets isBottom.
                    if (pageNum == 1 && topicVos_new.size() == 0) {
                        topicRvAdapter = new TopicRvAdapter(null, getActivity());
                        list_topic.setNestedScrollingEnabled(false);
                        list_topic.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        list_topic.setAdapter(topicRvAdapter);
                    }
                    if (topicVos_new.size() > 0) {
                        // A non-empty list means an earlier page of this same list is already
                        // bound, so the rows are appended and the adapter notified. Otherwise this
                        // is the first non-empty page, and a new adapter is bound to the list.
                        if (topicVos.size() > 0) {
                            topicVos.addAll(topicVos_new);
                            topicRvAdapter.notifyDataSetChanged();
                        } else {
                            topicVos.addAll(topicVos_new);
                            topicRvAdapter = new TopicRvAdapter(topicVos, getActivity());
                            list_topic.setNestedScrollingEnabled(false);
                            list_topic.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            list_topic.setAdapter(topicRvAdapter);
                        }

                    } else {
                        // Any empty page marks the end, so later load-more gestures send nothing.
                        isBottom = true;
                    }
                } else {

                    // Any reply type other than 1 shows the server's message and leaves the list
                    // and paging as they are.
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
