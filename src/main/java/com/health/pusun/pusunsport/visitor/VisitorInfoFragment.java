/*
 * Runs a guest-mode information screen with two panes that the user switches between: a paged news
 * list inside a refresh layout, and a child MatchFragment hosted in content_video. onCreateView
 * binds the views and wires the pane toggle. It also wires four entry tiles, each of which sends
 * the guest to EnterActivity and finishes the host activity. It then starts two requests: the
 * carousel list and page 1 of news. Scrolling the nested scroll view drives paging through the
 * shared fields pageNum, isBottom and newsVos, which the asynchronous reply handlers read and
 * update. A scan result arriving through onActivityResult posts the device number and either
 * reports that the device is starting or opens package selection.
 */
package com.health.pusun.pusunsport.visitor;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.EnterActivity;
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
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.NewsVo;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.TopicVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Of the three listener interfaces, only the banner one has a body here. The click and page-change
 * callbacks are empty, so registering this fragment for them changes nothing.
 */
public class VisitorInfoFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, OnBannerListener{

    private View mFakeStatusBar;
    private AppBarLayout appbar;
    private RecyclerView list_rv;
    private Banner banner;
    /**
     * The plain and "2" tile pairs behave identically; both sets are wired to the same guest
     * redirect.
     */
    private LinearLayout scan_layout,book_layout;
    private LinearLayout scan_layout2,book_layout2;
    private LinearLayout btn_match_video;
    private LinearLayout btn_match_bg;
    private LinearLayout btn_news;
    private LinearLayout btn_news_bg;
    private Toolbar toolbar;
    private LinearLayout toolbar_top;
    private CollapsingToolbarLayout collapsing_toolbar;
    private InformationCategaryAdapter mAdapter;
    private NestedScrollView nested_scroll_view;
    private SmartRefreshLayout refreshLayout;
    private List<Fragment> mTabs = new ArrayList<>();

    private NewsRvAdapter newsRvAdapter;
    /**
     * Rows backing newsRvAdapter. Its identity marks a paging generation: a return to the top
     * swaps in a new list, and replies still in flight compare their captured list against this
     * one.
     */
    private List<NewsVo>  newsVos = new ArrayList<>();

    /**
     * Carousel items in slide order. OnBannerClick indexes it by slide position, so it must stay
     * aligned with the images and titles handed to the banner.
     */
    private List<NewsVo> newsPagesVos = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_info, container, false);
        btn_news = view.findViewById(R.id.btn_news);
        btn_match_video = view.findViewById(R.id.btn_match_video);
        btn_match_bg = view.findViewById(R.id.btn_match_bg);
        btn_news_bg = view.findViewById(R.id.btn_news_bg);
        mFakeStatusBar = view.findViewById(R.id.fake_status_bar);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        list_rv = view.findViewById(R.id.list_rv);
        nested_scroll_view = view.findViewById(R.id.nested_scroll_view);
        appbar = view.findViewById(R.id.appbar);
        toolbar_top = (LinearLayout)view.findViewById(R.id.toolbar_top);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        //轮播图
        banner = (Banner)view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(5);
        //设置轮播时间
        banner.setDelayTime(5000);

        banner.setOnBannerListener(this);
        final View content_video = view.findViewById(R.id.content_video);
        // When the view is created again and the child manager already holds a fragment for
        // content_video, adding another would stack a second MatchFragment in the same container.
        if (getChildFragmentManager().findFragmentById(R.id.content_video) == null)
            getChildFragmentManager().beginTransaction().add(R.id.content_video, new MatchFragment()).commit();
        // The two pane buttons mirror each other. Each one hides the other pane and sets both
        // backgrounds, so the selected drawable shows on exactly one side.
        btn_match_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.GONE);
                content_video.setVisibility(View.VISIBLE);

                btn_match_bg.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_right_selected));
                btn_news_bg.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_left_default));
            }
        });
        btn_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_video.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                btn_match_bg.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_right_default));
                btn_news_bg.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_left_selected));
            }
        });
        // Scanning and booking are closed to guests. Each tile shows a prompt to register and log
        // in, opens EnterActivity and finishes the host activity, so pressing back does not return
        // to this screen.
        scan_layout = (LinearLayout)view.findViewById(R.id.scan_layout);
        scan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHelper.toastShort(getActivity(),"请注册登录后使用该功能！");
                Intent intent = new Intent(getActivity(), EnterActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        scan_layout2 = (LinearLayout)view.findViewById(R.id.scan_layout2);
        scan_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHelper.toastShort(getActivity(),"请注册登录后使用该功能！");
                Intent intent = new Intent(getActivity(), EnterActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        book_layout = (LinearLayout)view.findViewById(R.id.book_layout);
        book_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHelper.toastShort(getActivity(),"请注册登录后使用该功能！");
                Intent intent = new Intent(getActivity(), EnterActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        book_layout2 = (LinearLayout)view.findViewById(R.id.book_layout2);
        book_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHelper.toastShort(getActivity(),"请注册登录后使用该功能！");
                Intent intent = new Intent(getActivity(), EnterActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        // The two loads run concurrently with no fixed order between their replies. The banner
        // reply and the list reply write to separate fields.
        getBannerList();
        getNewsListByPage();
        nested_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom test uses exact equality: scrollY equals the child's height minus the
                // viewport's height only when the view is scrolled fully down. For example, a 3000
                // px child in a 1200 px viewport reaches the bottom at scrollY 1800.
                if (scrollY==(v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight())){
                    //已经到底部啦
                    AppLog.e("test nestedScrollView!");
                    // While isBottom is false, each bottom hit advances pageNum and requests the
                    // next page right away.
                    if(!isBottom){
                        pageNum +=1;
                        getNewsListByPage();
                    }else{
                        // Once an empty page has set isBottom, later bottom hits only repeat this
                        // toast until a return to the top clears the flag.
                        Toast.makeText(getActivity(), "亲，没有更多数据了。", Toast.LENGTH_SHORT).show();
                    }

                }
                // Returning to the top resets paging: the list is replaced by an empty one,
                // isBottom drops, and page 1 is fetched again. The replacement must come before
                // the fetch, because the response handler uses an empty newsVos to decide it
                // should build a new adapter instead of appending.
                if(scrollY==0){
                    //已经到顶部啦
                    restartnews +=1;
                    // A new list: the old adapter stays attached with the old rows until page 1
                    // arrives.
                    newsVos = new ArrayList<>();
                    isBottom = false;
                    pageNum =1;

                    getNewsListByPage();
                }

            }
        });

        // App bar offsets are zero or negative, so Math.abs is needed before comparing with the
        // total scroll range. Only the fully expanded state (offset 0) hides the toolbar. Both a
        // partial and a full collapse show it.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    toolbar.setVisibility(View.GONE);
                }else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    toolbar.setVisibility(View.VISIBLE);
                }else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {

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

    private int restartnews = 0;
    /**
     * The 1-based page number sent as "page". A bottom hit raises it, a return to the top sets it
     * back to 1, and a failed request rolls it back by one.
     */
    private int pageNum = 1;
    /**
     * Set when a successful reply holds an empty page, and cleared only by the reset at the top.
     */
    private boolean isBottom = false;
    /**
     * Holds the most recently parsed page. It is overwritten on each successful reply, and its
     * rows are copied into newsVos by addAll.
     */
    private List<NewsVo> newsVoList = new ArrayList<>();
    /**
     * Loads one page of 10 news items for the current pageNum and appends it to newsVos. The first
     * non-empty page, when newsVos is empty, creates the adapter and sets up the list. Later pages
     * only notify it. An empty page marks the end of the list through isBottom. A failed page is
     * asked for again next time, and a reply that comes after a return to the top replaced the
     * list is dropped.
     */
    private void getNewsListByPage() {
        // Captured before the request so the reply can tell whether a reset replaced newsVos in
        // the meantime. The comparison is by identity, not by contents.
        final List<NewsVo> target = newsVos;
        // Records the page this request asks for, so onError can roll back relative to it.
        // Example: a bottom hit raises pageNum to 3, and the request for page 3 fails. pageNum
        // becomes 2, so the next bottom hit asks for page 3 again.
        final int page = pageNum;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", pageNum+"");
        // A page with fewer than 10 rows does not set isBottom. The end is detected only when the
        // next page comes back empty.
        params.put("rows", "10");
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetNewsByPage", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // A failure from an earlier generation must not roll back the pageNum that the
                // reset set for the new one.
                if (target == newsVos) {
                    pageNum = page - 1;
                }
            }

            @Override
            public void onResponse(RequestCallVo resVo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + resVo.toString());
                if (target != newsVos || getActivity() == null) {
                    return;
                }
                // Type 1 is the success case. Any other type shows the server message and leaves
                // pageNum, isBottom and the list unchanged.
                if (resVo.getType() == 1) {
                    newsVoList = JSON.parseArray(resVo.getData().toString(), NewsVo.class);
                    if(newsVoList.size()>0 ) {
                        // The size of newsVos decides whether an adapter already exists. Pages are
                        // only ever appended, never replaced; a page that arrives late after a
                        // reset was dropped above.
                        if (newsVos.size() > 0) {
                            newsVos.addAll(newsVoList);
                            newsRvAdapter.notifyDataSetChanged();
                        } else {
                            newsVos.addAll(newsVoList);
                            newsRvAdapter = new NewsRvAdapter(newsVos, getActivity());


                            // Turning off nested scrolling lets the enclosing NestedScrollView do
                            // all the scrolling. The paging listener watches that view to detect
                            // the top and the bottom.
                            list_rv.setNestedScrollingEnabled(false);

                            // A GridLayoutManager with a span count of 1 lays the news out as a
                            // single column.
                            list_rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                            list_rv.setAdapter(newsRvAdapter);
                        }
                    }else{

                        isBottom = true;

                        Toast.makeText(getActivity(), "亲，没有更多数据了。", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), resVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Fetches one page of 6 rows with the stored token. Unlike the paged loader, it replaces
     * newsVos and the adapter outright instead of appending.
     */
    private void getNewsList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("rows", "6");
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetNewsByPage", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);

            }

            @Override
            public void onResponse(RequestCallVo resVo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + resVo.toString());
                if (getActivity() == null) {
                    return;
                }
                if (resVo.getType() == 1) {
                    // Assigning a new list changes the identity of newsVos. Any paged reply still
                    // in flight then fails its target check and is dropped.
                    newsVos = JSON.parseArray(resVo.getData().toString(), NewsVo.class);
                    newsRvAdapter = new NewsRvAdapter(newsVos,getActivity());



                    list_rv.setNestedScrollingEnabled(false);

                    list_rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    list_rv.setAdapter(newsRvAdapter);

                } else {
                    Toast.makeText(getActivity(), resVo.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

        });
    }
    /**
     * 获取轮播图
     */
    private void getBannerList(){
        // The carousel request is posted with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetNewsByReadCount", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);

            }

            @Override
            public void onResponse(RequestCallVo resVo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + resVo.toString());
                if (getActivity() == null) {
                    return;
                }


                if(resVo.getType() == 1){
                    newsPagesVos = JSON.parseArray(resVo.getData().toString(), NewsVo.class);

                    // An empty result leaves the banner unstarted and newsPagesVos empty, so there
                    // are no slides to click.
                    if(newsPagesVos.size()>0){

                        List<String> images = new ArrayList<>();
                        for (int i=0;i<newsPagesVos.size();i++){

                            // An image path that does not contain "http" anywhere is treated as
                            // relative to the server. It gets BASE_URL and a slash in front:
                            // "img/a.jpg" becomes BASE_URL + "/img/a.jpg". Paths containing "http"
                            // are used as they are.
                            if(!newsPagesVos.get(i).getImage1().contains("http")){
                                images.add(App.BASE_URL+"/"+newsPagesVos.get(i).getImage1());
                            }else{
                                images.add(newsPagesVos.get(i).getImage1());
                            }

                        }
                        // Titles are built in the same order as the images, so slide i shows title
                        // i and a click on it maps back to newsPagesVos entry i.
                        List<String> bannerTitle = new ArrayList<>();
                        for (int i=0;i<newsPagesVos.size();i++){

                           bannerTitle.add(newsPagesVos.get(i).getTitle());
                            AppLog.e("title:i"+newsPagesVos.get(i).getTitle());

                        }
                        // The titles, images and loader are all set before start(), so the banner
                        // begins with a complete configuration.
                        banner.setBannerTitles(bannerTitle)
                                .setImages(images)
                                .setImageLoader(new GlideImageLoader())
                                .start();
                    }

                }else{

                    Toast.makeText(getActivity(),resVo.getMessage(),Toast.LENGTH_SHORT).show();

                }
            }

        });
    }
    /**
     * Packages parsed from a "bookable" reply in startDevice. The whole list goes to
     * PackageSelectActivity, and only the first entry supplies the device ID.
     */
    private List<PriceListVo> priceListVos = new ArrayList<>();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 6 is handled: the "result_string" extra in its data is taken as the
        // device number. If the extras bundle is missing, the method returns before reaching the
        // superclass call.
        if (requestCode == 6 && data != null) {

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            startDevice(bundle.getString("result_string"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Posts the scanned device number with the stored token. Type 1 reports that the device is
     * starting. Type 0 with a message containing "可预定" (bookable) opens package selection with the
     * returned prices. Every other reply just shows the server message.
     */
    private void startDevice(String devNum) {

        HashMap<String, String> params = new HashMap<>();
        params.put("devNum", devNum);
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/ScanAndStart", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);

            }

            @Override
            public void onResponse(RequestCallVo resVo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + resVo.toString());
                if (getActivity() == null) {
                    return;
                }


                if(resVo.getType() == 1){
                    Toast.makeText(getActivity(),"设备启动中...",Toast.LENGTH_SHORT).show();
                }else if(resVo.getType() == 0) {
                    if(resVo.getMessage().contains("可预定")){
                        priceListVos = JSON.parseArray(resVo.getData().toString(), PriceListVo.class);

                        Intent intent = new Intent(getActivity(), PackageSelectActivity.class);
                        Bundle bundle = new Bundle();
                        // Reading get(0) requires the bookable reply to carry at least one price
                        // entry.
                        bundle.putString("devId",priceListVos.get(0).getDevInfoID());
                        bundle.putString("devNum",devNum);
                        // The display name passed to package selection comes from the reply's
                        // "other" field, not from the price list.
                        bundle.putString("name",resVo.getOther());
                        // The parsed list is passed whole as a Serializable extra, alongside the
                        // device ID and number taken separately above.
                        bundle.putSerializable("selectedPrices", (Serializable) priceListVos);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),resVo.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }else{

                    Toast.makeText(getActivity(),resVo.getMessage(),Toast.LENGTH_SHORT).show();

                }
            }

        });
    }
    /**
     * Requests a page of 10 topics. Each argument is sent in its string form, with the stored
     * token. A successful reply is parsed and its size read into a local; nothing is stored in a
     * field or shown.
     */
    private void  getTopicData(int page,int sortType,boolean isRsuv){

        HashMap<String, String> params = new HashMap<>();
        params.put("page",page+"");
        params.put("rows","10");
        params.put("sortType",sortType+"");
        // Concatenating a boolean with an empty string sends the literal "true" or "false".
        params.put("isRsuv",isRsuv+"");
        params.put("token",App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetTopicByPage ", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);

            }

            @Override
            public void onResponse(RequestCallVo resVo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + resVo.toString());
                if (getActivity() == null) {
                    return;
                }
                if (resVo.getType() == 1) {
                    List<TopicVo> respones = JSON.parseArray(resVo.getData().toString(), TopicVo.class);
                    int num = respones.size();
                } else {
                    Toast.makeText(getActivity(), resVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("data", newsPagesVos.get(position).getID());
        getActivity().startActivity(intent);
    }
}
