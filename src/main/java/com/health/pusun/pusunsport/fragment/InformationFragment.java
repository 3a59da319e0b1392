/*
 * Shows a news feed under a rotating banner, with a switch between the news list and a match-video
 * child fragment and shortcut buttons for scanning, booking and videos. onCreateView binds the
 * views and their listeners, then starts the banner request and the first news page request.
 * Pull-to-refresh and load-more change the shared pageNum, newsVos and isBottom fields and call
 * getNewsListByPage, whose callbacks append to newsVos or bind a new adapter over it. A scan
 * result comes back through onActivityResult to startDevice, which posts the scanned device number
 * and either shows a message or opens package selection with the returned prices. Banner clicks
 * read newsPagesVos, which holds the items from the last successful banner reply.
 */
package com.health.pusun.pusunsport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.home.DeviceBookActivity;
import com.health.pusun.pusunsport.activities.mine.MyTrainingVideoActivity;
import com.health.pusun.pusunsport.activities.news.NewsDetailActivity;
import com.health.pusun.pusunsport.activities.train.PackageSelectActivity;
import com.health.pusun.pusunsport.adapter.InformationCategaryAdapter;
import com.health.pusun.pusunsport.adapter.NewsRvAdapter;
import com.health.pusun.pusunsport.fragment.information.MatchFragment;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.GlideImageLoader;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.NewsVo;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.TopicVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Click handling is done by anonymous listeners created in onCreateView, so this class's onClick
 * and ViewPager callbacks have empty bodies; only OnBannerClick does work.
 */
public class InformationFragment extends Fragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, OnBannerListener {


    private InformationCategaryAdapter mAdapter;
    private List<Fragment> mTabs = new ArrayList<>();
    public final static int PAGE_ONE = 0;
    public final static int PAGE_TWO = 1;

    /**
     * Set to true when a requested page comes back empty and cleared by pull-to-refresh; while it
     * is true, load-more closes the footer without sending a request.
     */
    private boolean isBottom = false;

    private LinearLayout btn_news, btn_match_video, btn_match_bg,
            btn_news_bg, scan_layout, book_layout, video_layout,scan_layout2,
            book_layout2, video_layout2;

    private SmartRefreshLayout refreshLayout;
    private NestedScrollView nested_scroll_view;
    private PromptDialog promptDialog;
    private Banner banner;


    private NewsRvAdapter newsRvAdapter;
    /**
     * Banner items in the same order as the banner's images and titles, so a banner position can
     * be used directly as an index here.
     */
    private List<NewsVo> newsPagesVos = new ArrayList<>();
    private int restartnews = 0;
    /**
     * The list the news adapter is bound to. Refresh replaces it with a new list object, and the
     * news callbacks compare identities with this field to tell whether their reply is stale.
     */
    private List<NewsVo> newsVos = new ArrayList<>();
    /**
     * Holds the last parsed page only; each successful response overwrites it before its items are
     * copied into newsVos.
     */
    private List<NewsVo> newsVoList = new ArrayList<>();
    /**
     * Prices parsed from a scan reply; the whole list is passed on to PackageSelectActivity.
     */
    private List<PriceListVo> priceListVos = new ArrayList<>();
    private RecyclerView list_rv;
    private RelativeLayout no_internet_layout;
    /**
     * 1-based page number for the next news request; load-more increments it before requesting,
     * and a failed request for the current list puts it back.
     */
    private int pageNum = 1;
    private AppBarLayout appbar;
    private Toolbar toolbar;
    private LinearLayout toolbar_top, content_news, content_video;
    private CollapsingToolbarLayout collapsing_toolbar;
    private View mFakeStatusBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        btn_news = (LinearLayout) view.findViewById(R.id.btn_news);
        btn_match_video = (LinearLayout) view.findViewById(R.id.btn_match_video);
        btn_match_bg = (LinearLayout) view.findViewById(R.id.btn_match_bg);
        btn_news_bg = (LinearLayout) view.findViewById(R.id.btn_news_bg);
        mFakeStatusBar = view.findViewById(R.id.fake_status_bar);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        list_rv = (RecyclerView) view.findViewById(R.id.list_rv);
        nested_scroll_view = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        toolbar_top = (LinearLayout) view.findViewById(R.id.toolbar_top);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        banner = (Banner) view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(5);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置点击事件
        banner.setOnBannerListener(this);
        no_internet_layout = (RelativeLayout) view.findViewById(R.id.no_internet_layout);


        content_news = (LinearLayout) view.findViewById(R.id.content_news);
        content_video = (LinearLayout) view.findViewById(R.id.content_video);
        // The child fragment manager restores its fragments when the view is recreated, so adding
        // only when none is found in content_video keeps a single MatchFragment there.
        if (getChildFragmentManager().findFragmentById(R.id.content_video) == null)
            getChildFragmentManager().beginTransaction().add(R.id.content_video, new MatchFragment()).commit();
        // These two handlers swap the selected and default backgrounds of the switch and show the
        // news list or the match videos.
        btn_match_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_news.setVisibility(View.GONE);
                content_video.setVisibility(View.VISIBLE);
                btn_match_bg.setBackground(getResources().
                        getDrawable(R.drawable.switch_button_bg_right_selected));
                btn_news_bg.setBackground(getResources().
                        getDrawable(R.drawable.switch_button_bg_left_default));
            }
        });
        btn_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_video.setVisibility(View.GONE);
                content_news.setVisibility(View.VISIBLE);
                btn_match_bg.setBackground(getResources().
                        getDrawable(R.drawable.switch_button_bg_right_default));
                btn_news_bg.setBackground(getResources().
                        getDrawable(R.drawable.switch_button_bg_left_selected));
            }
        });
        //扫码
        scan_layout = (LinearLayout)view.findViewById(R.id.scan_layout);
        scan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // 6 is the request code onActivityResult checks before reading the scanned text.
                startActivityForResult(intent, 6);
            }
        });
        scan_layout2 = (LinearLayout)view.findViewById(R.id.scan_layout2);
        scan_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Uses the same request code as scan_layout, so results from both buttons follow
                // one path into startDevice.
                startActivityForResult(intent, 6);
            }
        });
        //场次预定
        book_layout = (LinearLayout)view.findViewById(R.id.book_layout);
        book_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceBookActivity.class);
                startActivity(intent);
            }
        });
        //场次预定
        book_layout2 = (LinearLayout)view.findViewById(R.id.book_layout2);
        book_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceBookActivity.class);
                startActivity(intent);
            }
        });
        //视频
        video_layout = (LinearLayout)view.findViewById(R.id.video_layout);
        video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTrainingVideoActivity.class);
                startActivity(intent);
            }
        });
        //视频
        video_layout2 = (LinearLayout)view.findViewById(R.id.video_layout2);
        video_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTrainingVideoActivity.class);
                startActivity(intent);
            }
        });
        // These start with pageNum 1 and an empty newsVos, so the first successful news reply
        // takes the branch that creates and binds the adapter.
        getBannerList();
        getNewsListByPage();
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded and the toolbar is hidden;
                // every other offset, partly or fully collapsed, shows it. Offsets are zero or
                // negative, hence Math.abs in the comparison with the scroll range.
                if (verticalOffset == 0) {
                    toolbar.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets paging to page 1 with an empty list and clears the end flag, so
                // load-more works again after the end was reached. The header is closed after 500
                // ms whether or not the requests have returned. The shown adapter keeps the old
                // list until page 1 comes.
                newsVos = new ArrayList<>();
                isBottom = false;
                pageNum = 1;
                getNewsListByPage();
                getBannerList();
                refreshlayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with pageNum 3 and isBottom false, pageNum becomes 4 and page 4 is
                // requested; if that request fails for the same list, the error callback sets
                // pageNum back to 3. With isBottom true no request is sent and the footer is
                // closed with success.
                if (!isBottom) {
                    pageNum = pageNum + 1;
                    getNewsListByPage();
                    // The footer is closed after 500 ms whether or not the reply has arrived.
                    refreshlayout.finishLoadmore(500);
                } else {
                    refreshlayout.finishLoadmore(true);
                }
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Requests news page pageNum with 10 rows per page. On failure it shows the no-network layout
     * in place of the list and puts pageNum back; on success it swaps them back before reading
     * the data. A reply that comes after a refresh replaced the list is dropped.
     */
    private void getNewsListByPage() {
        // The list and page are captured so the callbacks can tell whether a refresh has happened
        // meanwhile. Example: load-more asks for page 4 while target is list A; a refresh then
        // sets newsVos to list B and pageNum to 1; when the page 4 reply arrives, target differs
        // from newsVos, so a failure leaves pageNum at 1 and a success is ignored.
        final List<NewsVo> target = newsVos;
        final int page = pageNum;
        HashMap<String, String> params = new HashMap<>();
        // pageNum equals page here, since both are read in the same call before any callback can
        // run.
        params.put("page", "" + pageNum);
        params.put("rows", "10");
        // The stored user token is sent with every request in this class.
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetNewsByPage", params,
                new MyJsonCallbalk() {
                    @Override
                    public void onError(Exception e, int id) {
                        AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                        if (promptDialog != null) {
                            promptDialog.dismissImmediately();
                        }
                        no_internet_layout.setVisibility(View.VISIBLE);
                        list_rv.setVisibility(View.GONE);
                        // Only rolls pageNum back when no refresh has replaced the list; otherwise
                        // it would undo the refresh's reset to page 1.
                        if (target == newsVos) {
                            pageNum = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(RequestCallVo response) {

                        AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                        // getActivity is null once the fragment is detached, and the code below
                        // needs it for the adapter context and for toasts.
                        if (target != newsVos || getActivity() == null) {
                            return;
                        }
                        if (promptDialog != null) {
                            promptDialog.dismissImmediately();
                        }
                        no_internet_layout.setVisibility(View.GONE);
                        list_rv.setVisibility(View.VISIBLE);
                        if (response.getType() == 1) {
                            newsVoList = JSON.parseArray(response.getData().toString(), NewsVo.class);
                            // An empty page is the end signal: it sets isBottom so later load-more
                            // calls stop incrementing pageNum. A failed request does not set it,
                            // and puts pageNum back, so the next pull-up asks for that page again.
                            if (newsVoList.size() > 0) {
                                // A non-empty newsVos means an adapter already holds this same
                                // list object, so appending and notifying is enough. Example:
                                // after a refresh, page 1 with 10 items takes the else branch and
                                // binds a new adapter; page 2 with 10 items is appended here,
                                // giving 20 rows.
                                if (newsVos.size() > 0) {
                                    newsVos.addAll(newsVoList);
                                    newsRvAdapter.notifyDataSetChanged();
                                } else {
                                    newsVos.addAll(newsVoList);
                                    // The adapter is given newsVos itself, so the later addAll
                                    // calls above are seen by it after notifyDataSetChanged.
                                    newsRvAdapter = new NewsRvAdapter(newsVos, getActivity());
                                    list_rv.setNestedScrollingEnabled(false);
                                    // A GridLayoutManager with a span count of 1 lays the news out
                                    // as a single column.
                                    list_rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                                    list_rv.setAdapter(newsRvAdapter);
                                }
                            } else {
                                // Also reached when a page beyond the last is requested, so the
                                // end is found one request after the final full page.
                                isBottom = true;
                                Toast.makeText(getActivity(), "亲，没有更多数据了。", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * Loads 6 rows of page 1 in one call and replaces newsVos with the parsed list, so any pending
     * getNewsListByPage reply for the previous list is treated as stale by its identity check. It
     * rebinds the adapter without touching pageNum, isBottom or the no-network layout.
     */
    private void getNewsList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("rows", "6");
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetNewsByPage", params,
                new MyJsonCallbalk() {
                    @Override
                    public void onError(Exception e, int id) {

                        AppLog.e("okHttpUtil.getAsync failed! request = " + e);

                    }

                    @Override
                    public void onResponse(RequestCallVo response) {
                        AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.getType() == 1) {
                            newsVos = JSON.parseArray(response.getData().toString(), NewsVo.class);
                            newsRvAdapter = new NewsRvAdapter(newsVos, getActivity());
                            list_rv.setNestedScrollingEnabled(false);
                            list_rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            list_rv.setAdapter(newsRvAdapter);
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void getBannerList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.getStringUserPreference("Token"));
        // A failed request hides the banner; a reply that reaches the success path after the
        // activity check makes it visible again, even if the server reports an error type.
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetNewsByReadCount", params,
                new MyJsonCallbalk() {
                    @Override
                    public void onError(Exception e, int id) {

                        AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(RequestCallVo response) {
                        AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        banner.setVisibility(View.VISIBLE);
                        if (response.getType() == 1) {
                            newsPagesVos = JSON.parseArray(response.getData().toString(), NewsVo.class);
                            // An empty list leaves the banner as it was, with whatever images it
                            // last started with.
                            if (newsPagesVos.size() > 0) {
                                List<String> images = new ArrayList<>();
                                for (int i = 0; i < newsPagesVos.size(); i++) {
                                    // Image paths that do not contain "http" anywhere are treated
                                    // as server-relative. Example: "img/a.jpg" becomes BASE_URL +
                                    // "/img/a.jpg", while a path already holding "http" is used
                                    // unchanged.
                                    if (!newsPagesVos.get(i).getImage1().contains("http")) {
                                        images.add(App.BASE_URL + "/" + newsPagesVos.get(i).getImage1());
                                    } else {
                                        images.add(newsPagesVos.get(i).getImage1());
                                    }
                                }
                                // Titles are added in the same order as the images, so banner
                                // position i maps to newsPagesVos item i for both.
                                List<String> titles = new ArrayList<>();
                                for (int i = 0; i < newsPagesVos.size(); i++) {
                                    titles.add(newsPagesVos.get(i).getTitle());
                                    AppLog.e("title:i" + newsPagesVos.get(i).getTitle());
                                }

                                //设置标题并开始轮播
                                banner.setBannerTitles(titles)
                                        .setImages(images)
                                        .setImageLoader(new GlideImageLoader()).start();
                            }
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch depends only on the request code and on data being non-null, not on
        // resultCode.
        if (requestCode == 6 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The scanned text stored under the key result_string is used as the device number.
            startDevice(bundle.getString("result_string"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the scanned device number. Reply type 1 shows a starting message; type 0 whose message
     * contains a given marker carries a price list and opens PackageSelectActivity; any other
     * reply shows the server message. devNum is final so the callback can put it in the bundle.
     */
    private void startDevice(final String devNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("devNum", devNum);
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/ScanAndStart", params,
                new MyJsonCallbalk() {
                    @Override
                    public void onError(Exception e, int id) {

                        AppLog.e("okHttpUtil.getAsync failed! request = " + e);

                    }

                    @Override
                    public void onResponse(RequestCallVo response) {
                        AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.getType() == 1) {
                            Toast.makeText(getActivity(), "设备启动中...", Toast.LENGTH_SHORT).show();
                        } else if (response.getType() == 0) {
                            if (response.getMessage().contains("可预定")) {
                                // The list is read at index 0 below, so this branch expects at
                                // least one price entry.
                                priceListVos = JSON.parseArray(response.getData().toString(), PriceListVo.class);
                                Intent intent = new Intent(getActivity(), PackageSelectActivity.class);
                                Bundle bundle = new Bundle();
                                // The device id comes from the first price entry; the reply's
                                // other field is passed as the name.
                                bundle.putString("devId", priceListVos.get(0).getDevInfoID());
                                bundle.putString("devNum", devNum);
                                bundle.putString("name", response.getOther());
                                // The cast relies on the runtime list being Serializable so the
                                // bundle can carry it to PackageSelectActivity.
                                bundle.putSerializable("selectedPrices", (Serializable) priceListVos);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Requests a page of topics with 10 rows. The sort type and the isRsuv flag are sent as
     * strings. On success the parsed list is counted and then discarded.
     */
    private void getTopicData(final int page, int sortType, boolean isRsuv) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("rows", "10");
        params.put("sortType", "" + sortType);
        // Values are made strings by concatenation. Example: sortType 2 and isRsuv true are sent
        // as "2" and "true".
        params.put("isRsuv", "" + isRsuv);
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetTopicByPage ", params,
                new MyJsonCallbalk() {
                    @Override
                    public void onError(Exception e, int id) {

                        AppLog.e("okHttpUtil.getAsync failed! request = " + e);

                    }

                    @Override
                    public void onResponse(RequestCallVo response) {
                        AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.getType() == 1) {
                            JSON.parseArray(response.getData().toString(), TopicVo.class).size();
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * position indexes newsPagesVos, which must still hold the items the banner was started with;
     * the item's ID is passed to NewsDetailActivity under the key "data".
     */
    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("data", newsPagesVos.get(position).getID());
        getActivity().startActivity(intent);
    }
}
