/*
 * A bottom-tab screen for visitors: four fragments sit in a ViewPager, and four tab layouts below
 * it switch between them. A tap calls setCurrentItem and restyles the tabs, and a swipe reaches
 * the same styling through onPageSelected, so both paths must show the same highlighted text color
 * and icon for a given page. The activity registers with AppManager and EventBus on creation and
 * leaves EventBus on destroy. Pressing back twice within two seconds posts a CloseAppMsg and ends
 * the process.
 */
package com.health.pusun.pusunsport.visitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.MainCategaryAdapter;
import com.health.pusun.pusunsport.utils.AppManager;
import com.health.pusun.pusunsport.view.NoScrollViewPager;
import com.health.pusun.pusunsport.vo.eventmsg.CloseAppMsg;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class VisitorActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * 第一个界面
     **/
    public static final int PAGE_ONE = 0;
    /**
     * 第二个界面
     **/
    public static final int PAGE_TWO = 1;
    /**
     * 第三个界面
     **/
    public static final int PAGE_THREE = 2;
    /**
     * 第四个界面
     **/
    public static final int PAGE_FOUR = 3;


    /**
     * The adapter is built from mTabs, so its positions follow the PAGE_ constant order.
     */
    private MainCategaryAdapter mAdapter;
    private NoScrollViewPager mViewPager;
    private List<Fragment> mTabs = new ArrayList<>();

    /**
     * Tab labels; the selected one is tinted icon_blue and the others icon_gray.
     */
    private TextView info_check;
    private TextView train_check;
    private TextView share_check;
    private TextView mine_manage;
    /**
     * Tab icons; each has a _yes drawable for the selected state and a _no drawable otherwise.
     */
    private ImageView icon_info_check;
    private ImageView icon_train_check;
    private ImageView icon_share_check;
    private ImageView icon_mine_manage;

    /**
     * Clickable wrappers for the tabs; their ids decide the page in onClick.
     */
    private LinearLayout info_check_layout;
    private LinearLayout train_check_layout;
    private LinearLayout share_check_layout;
    private LinearLayout mine_manage_layout;

    /**
     * 上一次按返回键的时间
     **/
    private long firstTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        //状态栏与APP融为一体
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Joins the app's activity list; the EventBus registration on the next line is undone in
        // onDestroy.
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        train_check = (TextView) findViewById(R.id.train_check);
        info_check = (TextView) findViewById(R.id.info_check);
        share_check = (TextView) findViewById(R.id.share_check);
        mine_manage = (TextView) findViewById(R.id.mine_manage);

        icon_info_check = (ImageView) findViewById(R.id.icon_info_check);
        icon_train_check = (ImageView) findViewById(R.id.icon_train_check);
        icon_share_check = (ImageView) findViewById(R.id.icon_share_check);
        icon_mine_manage = (ImageView) findViewById(R.id.icon_mine_manage);

        train_check_layout = (LinearLayout) findViewById(R.id.train_check_layout);
        info_check_layout = (LinearLayout) findViewById(R.id.info_check_layout);
        share_check_layout = (LinearLayout) findViewById(R.id.share_check_layout);
        mine_manage_layout = (LinearLayout) findViewById(R.id.mine_manage_layout);

        // All four layouts share this activity as their listener, so onClick tells them apart by
        // view id.
        train_check_layout.setOnClickListener(this);
        info_check_layout.setOnClickListener(this);
        share_check_layout.setOnClickListener(this);
        mine_manage_layout.setOnClickListener(this);
        mViewPager = (NoScrollViewPager) findViewById(R.id.fragmentContent);
        mViewPager.setNoScroll(false);

        //添加子Fragment
        mTabs = new ArrayList<Fragment>();
        // Must run before the adapter is built, because the adapter receives this list.
        addTabs(mTabs);

        mAdapter = new MainCategaryAdapter(this, getSupportFragmentManager(), mTabs);
        mViewPager.setAdapter(mAdapter);
        // With four pages, any limit of 3 or more keeps every page attached, so switching tabs
        // does not tear down a page.
        mViewPager.setOffscreenPageLimit(4);
        // Page changes, from swipes or from setCurrentItem, come back to onPageSelected, which
        // restyles the tab bar.
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * 四个页面，按底部标签的顺序；MainActivity换成登录后的页面
     */
    protected void addTabs(List<Fragment> tabs) {
        VisitorInfoFragment infoFragment = new VisitorInfoFragment();
        VisitorNewsFragment newsFragment = new VisitorNewsFragment();
        VisitorShareFragment shareFragment = new VisitorShareFragment();
        VisitorMineFragment mineFragment = new VisitorMineFragment();
        tabs.add(infoFragment);
        tabs.add(newsFragment);
        tabs.add(shareFragment);
        tabs.add(mineFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each case moves the pager and sets all four labels and icons; when the page really changes,
     * setCurrentItem also fires onPageSelected, which applies the same styling, so a change to
     * colors or icons has to be made in both methods.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The train tab opens index 1, the news fragment; tab ids and page indexes are named
            // differently, so this mapping exists only in these cases.
            case R.id.train_check_layout:
                mViewPager.setCurrentItem(PAGE_TWO);
                info_check.setTextColor(getResources().getColor(R.color.icon_gray));
                train_check.setTextColor(getResources().getColor(R.color.icon_blue));
                share_check.setTextColor(getResources().getColor(R.color.icon_gray));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_gray));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_no));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_yes));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_no));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_no));

                break;
            case R.id.info_check_layout:
                mViewPager.setCurrentItem(PAGE_ONE);
                info_check.setTextColor(getResources().getColor(R.color.icon_blue));
                train_check.setTextColor(getResources().getColor(R.color.icon_gray));
                share_check.setTextColor(getResources().getColor(R.color.icon_gray));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_gray));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_yes));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_no));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_no));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_no));
                break;
            case R.id.share_check_layout:
                mViewPager.setCurrentItem(PAGE_THREE);
                train_check.setTextColor(getResources().getColor(R.color.icon_gray));
                info_check.setTextColor(getResources().getColor(R.color.icon_gray));
                share_check.setTextColor(getResources().getColor(R.color.icon_blue));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_gray));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_no));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_no));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_yes));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_no));
                break;
            case R.id.mine_manage_layout:
                mViewPager.setCurrentItem(PAGE_FOUR);
                train_check.setTextColor(getResources().getColor(R.color.icon_gray));
                info_check.setTextColor(getResources().getColor(R.color.icon_gray));
                share_check.setTextColor(getResources().getColor(R.color.icon_gray));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_blue));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_no));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_no));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_no));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_yes));
                break;
            default:
                break;
        }
    }

    /**
     * Required by OnPageChangeListener; nothing happens during a drag.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Runs after a swipe or a setCurrentItem; a position outside 0 to 3 matches no case and leaves
     * the tab bar unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case PAGE_ONE:
                info_check.setTextColor(getResources().getColor(R.color.icon_blue));
                train_check.setTextColor(getResources().getColor(R.color.icon_gray));
                share_check.setTextColor(getResources().getColor(R.color.icon_gray));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_gray));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_yes));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_no));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_no));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_no));
                break;
            case PAGE_TWO:
                info_check.setTextColor(getResources().getColor(R.color.icon_gray));
                train_check.setTextColor(getResources().getColor(R.color.icon_blue));
                share_check.setTextColor(getResources().getColor(R.color.icon_gray));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_gray));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_no));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_yes));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_no));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_no));
                break;
            case PAGE_THREE:
                train_check.setTextColor(getResources().getColor(R.color.icon_gray));
                info_check.setTextColor(getResources().getColor(R.color.icon_gray));
                share_check.setTextColor(getResources().getColor(R.color.icon_blue));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_gray));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_no));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_no));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_yes));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_no));
                break;
            case PAGE_FOUR:
                train_check.setTextColor(getResources().getColor(R.color.icon_gray));
                info_check.setTextColor(getResources().getColor(R.color.icon_gray));
                share_check.setTextColor(getResources().getColor(R.color.icon_gray));
                mine_manage.setTextColor(getResources().getColor(R.color.icon_blue));
                icon_info_check.setBackground(getResources().getDrawable(R.drawable.ic_zhangmu_no));
                icon_train_check.setBackground(getResources().getDrawable(R.drawable.ic_taocan_no));
                icon_share_check.setBackground(getResources().getDrawable(R.drawable.ic_tucao_no));
                icon_mine_manage.setBackground(getResources().getDrawable(R.drawable.ic_me_yes));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Two presses within 2000 ms exit. The very first press compares against a firstTime of 0, so
     * the gap is the whole epoch time and only the toast shows. Example: a press at 10,000 ms
     * shows the toast and stores that time; a press at 11,500 (gap 1,500) exits, while one at
     * 12,100 (gap 2,100) shows the toast again and restarts the window. A gap of exactly 2000
     * exits, since the test is strictly greater than.
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            // result is set to 1 before the message goes to EventBus subscribers; the post comes
            // before System.exit(0), which ends the whole process rather than just finishing this
            // activity.
            CloseAppMsg msg = new CloseAppMsg();
            msg.result = 1;
            EventBus.getDefault().post(msg);
            System.exit(0);
        }
    }
}
