/*
 * Shows training videos picked through four tabs (front, middle, back and other) and a row of icon
 * buttons under each tab. Each tap sets the shared fields categary and type, highlights one icon
 * by swapping drawables from parallel arrays, and calls getStudyVideoList. That method posts both
 * fields to the server and fills the grid with the reply. onCreateView must run first: it finds
 * every view, wires the listeners and fills the four icon lists that the highlight methods walk,
 * then makes the first request. Replies for a selection that has since changed are dropped, so the
 * grid matches the icon that is highlighted.
 */
package com.health.pusun.pusunsport.fragment.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.StudyVideoGridViewAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.view.MyGridView;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.VideoListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment itself handles clicks on the 20 icon buttons (8 front, 3 middle, 4 back, 5 other).
 * The four tab labels use their own anonymous listeners, set in onCreateView.
 */
public class StudyVideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Grid that shows the fetched videos. It gets a new adapter after each accepted successful
     * reply.
     */
    private MyGridView gridView;
    private StudyVideoGridViewAdapter studyVideoGridViewAdapter;
    /**
     * Replaced as a whole on each accepted successful reply, never appended to, so the grid only
     * ever holds the latest page.
     */
    private List<VideoListVo> videoVos = new ArrayList<>();

    /**
     * One row of option icons per tab. Each tab click leaves exactly one row VISIBLE and sets the
     * other three to GONE.
     */
    private LinearLayout front_options, middle_options, back_options, other_options;
    private ScrollView scrollView;
    private ImageView serve_ball, receive_ball, put_net, hook_ball, rub_ball, push_ball, catch_ball, lob_ball;
    private ImageView drive_ball, block_ball, smash_ball;
    private ImageView smash_back_ball, split_hang_ball, high_clear_ball, over_lob_ball;
    private ImageView grip_bat, pace_tech, warm_up, start_up, aware;
    /**
     * Tab labels. The selected one is drawn black at 16 and the rest gray at 15.
     */
    private TextView front, middle, back, others;
    /**
     * Divider images under the tabs. The selected tab shows tech_divide1 and the others show
     * divide2.
     */
    private ImageView front_divide, middle_divide, back_divide, other_divide;


    /**
     * Selected tab, 1 to 4 (front, middle, back, other). It is sent as level2 and compared again
     * when a reply arrives.
     */
    private int categary = 1;
    /**
     * 1-based position of the selected icon within its row, sent as level3. It is always one more
     * than the index passed to the highlight method, so catch_ball sets type 7 and calls
     * setfront(6).
     */
    private int type = 1;

    //前场：  发球、接发球、放网、勾球、抹球、推球、吊球、挑球
    private static final int[] fronts = {R.drawable.serve_ball, R.drawable.receive_ball, R.drawable.put_net,
            R.drawable.hook_ball, R.drawable.rub_ball, R.drawable.push_ball, R.drawable.catch_ball,
            R.drawable.lob_ball};

    /**
     * Same length and order as fronts (8 each). Index i here is the highlighted form of fronts[i].
     */
    private static final int[] fronts_selected = {R.drawable.serve_ball_selected, R.drawable.receive_ball_selected,
            R.drawable.put_net_selected, R.drawable.hook_ball_selected, R.drawable.rub_ball_selected,
            R.drawable.push_ball_selected, R.drawable.catch_ball_selected, R.drawable.lob_ball_selected};


    /**
     * Plain middle-row icons; middles_selected below holds the highlighted forms at the same
     * indexes (3 each).
     */
    private static final int[] middles = {R.drawable.drive_ball, R.drawable.block_ball, R.drawable.smash_ball};
    private static final int[] middles_selected = {R.drawable.drive_ball_selected, R.drawable.block_ball_selected,
            R.drawable.smash_ball_selected};


    /**
     * Plain back-row icons, paired by index with backs_selected (4 each).
     */
    private static final int[] backs = {R.drawable.smash_back_ball, R.drawable.split_hang_ball,
            R.drawable.high_clear_ball, R.drawable.over_lob_ball};

    private static final int[] backs_selected = {R.drawable.smash_back_ball_selected, R.drawable.split_hang_ball_selected,
            R.drawable.high_clear_ball_selected, R.drawable.over_lob_ball_selected};

    /**
     * Plain icons for the other row, paired by index with others_selected (5 each).
     */
    private static final int[] others_unsele = {R.drawable.grip_bat, R.drawable.pace_tech, R.drawable.warm_up,
            R.drawable.start_up, R.drawable.aware};

    private static final int[] others_selected = {R.drawable.grip_bat_selected, R.drawable.pace_tech_selected, R.drawable.warm_up_selected,
            R.drawable.start_up_selected, R.drawable.aware_selected};

    /**
     * Icon views in row order. The highlight methods loop over these lists, so they stay empty
     * until onCreateView fills them.
     */
    private List<ImageView> frontImgs = new ArrayList<>();
    private List<ImageView> middleImgs = new ArrayList<>();
    private List<ImageView> backImgs = new ArrayList<>();
    private List<ImageView> otherImgs = new ArrayList<>();


    /**
     * Public no-argument constructor, which the framework needs so it can recreate the fragment
     * itself.
     */
    public StudyVideoFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_study_video, container, false);

        gridView = (MyGridView) view.findViewById(R.id.gridView);
        front_options = (LinearLayout) view.findViewById(R.id.front_options);
        middle_options = (LinearLayout) view.findViewById(R.id.middle_options);
        back_options = (LinearLayout) view.findViewById(R.id.back_options);
        other_options = (LinearLayout) view.findViewById(R.id.other_options);
        front = (TextView) view.findViewById(R.id.front);
        middle = (TextView) view.findViewById(R.id.middle);
        back = (TextView) view.findViewById(R.id.back);
        others = (TextView) view.findViewById(R.id.others);
        front_divide = (ImageView) view.findViewById(R.id.front_divide);
        middle_divide = (ImageView) view.findViewById(R.id.middle_divide);
        back_divide = (ImageView) view.findViewById(R.id.back_divide);
        other_divide = (ImageView) view.findViewById(R.id.other_divide);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // Front tab: sets the label and divider styles, shows only the front row, and resets type
        // to 1 with the first icon highlighted. Switching tabs therefore always starts at the
        // first item of the row and loads its videos.
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                front.setTextColor(getResources().getColor(R.color.title_black_color));
                front.setTextSize(16);
                middle.setTextColor(getResources().getColor(R.color.title_gray_color));
                middle.setTextSize(15);
                back.setTextColor(getResources().getColor(R.color.title_gray_color));
                back.setTextSize(15);
                others.setTextColor(getResources().getColor(R.color.title_gray_color));
                others.setTextSize(15);

                front_divide.setImageResource(R.drawable.tech_divide1);
                middle_divide.setImageResource(R.drawable.divide2);
                back_divide.setImageResource(R.drawable.divide2);
                other_divide.setImageResource(R.drawable.divide2);

                front_options.setVisibility(View.VISIBLE);
                middle_options.setVisibility(View.GONE);
                back_options.setVisibility(View.GONE);
                other_options.setVisibility(View.GONE);
                categary = 1;
                type = 1;
                setfront(0);
                getStudyVideoList();
            }
        });
        // Middle tab: same steps as the front tab, with categary 2 and the first middle icon
        // (drive_ball) highlighted.
        middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                front.setTextColor(getResources().getColor(R.color.title_gray_color));
                front.setTextSize(15);
                middle.setTextColor(getResources().getColor(R.color.title_black_color));
                middle.setTextSize(16);
                back.setTextColor(getResources().getColor(R.color.title_gray_color));
                back.setTextSize(15);
                others.setTextColor(getResources().getColor(R.color.title_gray_color));
                others.setTextSize(15);
                front_divide.setImageResource(R.drawable.divide2);
                middle_divide.setImageResource(R.drawable.tech_divide1);
                back_divide.setImageResource(R.drawable.divide2);
                other_divide.setImageResource(R.drawable.divide2);

                front_options.setVisibility(View.GONE);
                middle_options.setVisibility(View.VISIBLE);
                back_options.setVisibility(View.GONE);
                other_options.setVisibility(View.GONE);
                categary = 2;
                type = 1;
                setMiddle(0);
                getStudyVideoList();
            }
        });

        // Back tab: same steps, with categary 3 and smash_back_ball highlighted.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                front.setTextColor(getResources().getColor(R.color.title_gray_color));
                front.setTextSize(15);
                middle.setTextColor(getResources().getColor(R.color.title_gray_color));
                middle.setTextSize(15);
                back.setTextColor(getResources().getColor(R.color.title_black_color));
                back.setTextSize(16);
                others.setTextColor(getResources().getColor(R.color.title_gray_color));
                others.setTextSize(15);

                front_divide.setImageResource(R.drawable.divide2);
                middle_divide.setImageResource(R.drawable.divide2);
                back_divide.setImageResource(R.drawable.tech_divide1);
                other_divide.setImageResource(R.drawable.divide2);

                front_options.setVisibility(View.GONE);
                middle_options.setVisibility(View.GONE);
                back_options.setVisibility(View.VISIBLE);
                other_options.setVisibility(View.GONE);
                categary = 3;
                type = 1;
                setBack(0);
                getStudyVideoList();
            }
        });

        // Other tab: same steps, with categary 4 and grip_bat highlighted.
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                front.setTextColor(getResources().getColor(R.color.title_gray_color));
                front.setTextSize(15);
                middle.setTextColor(getResources().getColor(R.color.title_gray_color));
                middle.setTextSize(15);
                back.setTextColor(getResources().getColor(R.color.title_gray_color));
                back.setTextSize(15);
                others.setTextColor(getResources().getColor(R.color.title_black_color));
                others.setTextSize(16);

                front_divide.setImageResource(R.drawable.divide2);
                middle_divide.setImageResource(R.drawable.divide2);
                back_divide.setImageResource(R.drawable.divide2);
                other_divide.setImageResource(R.drawable.tech_divide1);

                front_options.setVisibility(View.GONE);
                middle_options.setVisibility(View.GONE);
                back_options.setVisibility(View.GONE);
                other_options.setVisibility(View.VISIBLE);
                categary = 4;
                type = 1;
                setOthers(0);
                getStudyVideoList();
            }
        });

        //前场
        serve_ball = (ImageView) view.findViewById(R.id.serve_ball);
        // All icon buttons route to this fragment's onClick, which tells them apart by view id.
        serve_ball.setOnClickListener(this);
        receive_ball = (ImageView) view.findViewById(R.id.receive_ball);
        receive_ball.setOnClickListener(this);
        put_net = (ImageView) view.findViewById(R.id.put_net);
        put_net.setOnClickListener(this);
        hook_ball = (ImageView) view.findViewById(R.id.hook_ball);
        hook_ball.setOnClickListener(this);
        rub_ball = (ImageView) view.findViewById(R.id.rub_ball);
        rub_ball.setOnClickListener(this);
        push_ball = (ImageView) view.findViewById(R.id.push_ball);
        push_ball.setOnClickListener(this);
        catch_ball = (ImageView) view.findViewById(R.id.catch_ball);
        catch_ball.setOnClickListener(this);
        lob_ball = (ImageView) view.findViewById(R.id.lob_ball);
        lob_ball.setOnClickListener(this);

        //中场
        drive_ball = (ImageView) view.findViewById(R.id.drive_ball);
        drive_ball.setOnClickListener(this);
        block_ball = (ImageView) view.findViewById(R.id.block_ball);
        block_ball.setOnClickListener(this);
        smash_ball = (ImageView) view.findViewById(R.id.smash_ball);
        smash_ball.setOnClickListener(this);


        //后场
        smash_back_ball = (ImageView) view.findViewById(R.id.smash_back_ball);
        smash_back_ball.setOnClickListener(this);
        split_hang_ball = (ImageView) view.findViewById(R.id.split_hang_ball);
        split_hang_ball.setOnClickListener(this);
        high_clear_ball = (ImageView) view.findViewById(R.id.high_clear_ball);
        high_clear_ball.setOnClickListener(this);
        over_lob_ball = (ImageView) view.findViewById(R.id.over_lob_ball);
        over_lob_ball.setOnClickListener(this);

        //其他
        grip_bat = (ImageView) view.findViewById(R.id.grip_bat);
        grip_bat.setOnClickListener(this);
        pace_tech = (ImageView) view.findViewById(R.id.pace_tech);
        pace_tech.setOnClickListener(this);
        warm_up = (ImageView) view.findViewById(R.id.warm_up);
        warm_up.setOnClickListener(this);
        start_up = (ImageView) view.findViewById(R.id.start_up);
        start_up.setOnClickListener(this);
        aware = (ImageView) view.findViewById(R.id.aware);
        aware.setOnClickListener(this);

        // The add order must match the drawable arrays. For example, index 6 here is catch_ball,
        // and it pairs with fronts[6] and fronts_selected[6]. A recreated view starts the lists
        // over.
        frontImgs.clear();
        middleImgs.clear();
        backImgs.clear();
        otherImgs.clear();
        frontImgs.add(serve_ball);
        frontImgs.add(receive_ball);
        frontImgs.add(put_net);
        frontImgs.add(hook_ball);
        frontImgs.add(rub_ball);
        frontImgs.add(push_ball);
        frontImgs.add(catch_ball);
        frontImgs.add(lob_ball);

        middleImgs.add(drive_ball);
        middleImgs.add(block_ball);
        middleImgs.add(smash_ball);

        backImgs.add(smash_back_ball);
        backImgs.add(split_hang_ball);
        backImgs.add(high_clear_ball);
        backImgs.add(over_lob_ball);

        otherImgs.add(grip_bat);
        otherImgs.add(pace_tech);
        otherImgs.add(warm_up);
        otherImgs.add(start_up);
        otherImgs.add(aware);

        // First load uses whatever categary and type hold now. On a new instance that is 1 and 1,
        // the first front icon.
        getStudyVideoList();

        // Scrolls the page back to its top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        return view;
    }


    /**
     * Only calls through to super. Loading does not depend on the visibility hint; requests start
     * in onCreateView and on clicks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        // Each case sets the (categary, type) pair for one icon, highlights it in its row at index
        // type - 1, then reloads. For example, high_clear_ball gives (3, 3) and setBack(2). An id
        // not listed here does nothing, since there is no default branch.
        switch (view.getId()) {
            case R.id.serve_ball:
                categary = 1;
                type = 1;
                setfront(0);
                getStudyVideoList();
                break;
            case R.id.receive_ball:
                categary = 1;
                type = 2;
                setfront(1);
                getStudyVideoList();
                break;
            case R.id.put_net:
                categary = 1;
                type = 3;
                setfront(2);
                getStudyVideoList();
                break;
            case R.id.hook_ball:
                categary = 1;
                type = 4;
                setfront(3);
                getStudyVideoList();
                break;
            case R.id.rub_ball:
                categary = 1;
                type = 5;
                setfront(4);
                getStudyVideoList();
                break;
            case R.id.push_ball:
                categary = 1;
                type = 6;
                setfront(5);
                getStudyVideoList();
                break;
            case R.id.catch_ball:
                categary = 1;
                type = 7;
                setfront(6);
                getStudyVideoList();
                break;
            case R.id.lob_ball:
                categary = 1;
                type = 8;
                setfront(7);
                getStudyVideoList();
                break;
            case R.id.drive_ball:
                categary = 2;
                type = 1;
                setMiddle(0);
                getStudyVideoList();
                break;
            case R.id.block_ball:
                categary = 2;
                type = 2;
                setMiddle(1);
                getStudyVideoList();
                break;
            case R.id.smash_ball:
                categary = 2;
                type = 3;
                setMiddle(2);
                getStudyVideoList();
                break;
            case R.id.smash_back_ball:
                categary = 3;
                type = 1;
                setBack(0);
                getStudyVideoList();
                break;
            case R.id.split_hang_ball:
                categary = 3;
                type = 2;
                setBack(1);
                getStudyVideoList();
                break;
            case R.id.high_clear_ball:
                categary = 3;
                type = 3;
                setBack(2);
                getStudyVideoList();
                break;
            case R.id.over_lob_ball:
                categary = 3;
                type = 4;
                setBack(3);
                getStudyVideoList();
                break;
            case R.id.grip_bat:
                categary = 4;
                type = 1;
                setOthers(0);
                getStudyVideoList();
                break;
            case R.id.pace_tech:
                categary = 4;
                type = 2;
                setOthers(1);
                getStudyVideoList();
                break;
            case R.id.warm_up:
                categary = 4;
                type = 3;
                setOthers(2);
                getStudyVideoList();
                break;
            case R.id.start_up:
                categary = 4;
                type = 4;
                setOthers(3);
                getStudyVideoList();
                break;
            case R.id.aware:
                categary = 4;
                type = 5;
                setOthers(4);
                getStudyVideoList();
                break;
        }
    }

    /**
     * Highlights the icon at position selected in the back row and shows the plain image for all
     * the others. If selected is outside 0..size-1, no icon is highlighted and no array is read out
     * of range, because backs_selected is only read when i == selected.
     */
    private void setBack(int selected) {
        for (int i = 0; i < backImgs.size(); i++) {
            if (i == selected) {
                backImgs.get(i).setImageResource(backs_selected[selected]);
            } else {
                backImgs.get(i).setImageResource(backs[i]);
            }
        }
    }

    /**
     * Same rule as setBack, for the 3 middle icons: only index selected gets its highlighted
     * drawable, and every other index gets its plain one.
     */
    private void setMiddle(int selected) {
        for (int i = 0; i < middleImgs.size(); i++) {
            if (i == selected) {
                // Here selected equals i, so this reads the same slot as middles_selected[i].
                middleImgs.get(i).setImageResource(middles_selected[selected]);
            } else {
                middleImgs.get(i).setImageResource(middles[i]);
            }
        }
    }

    /**
     * Same pattern for the 5 other icons, pairing others_selected with others_unsele by index.
     */
    private void setOthers(int selected) {
        for (int i = 0; i < otherImgs.size(); i++) {
            if (i == selected) {
                otherImgs.get(i).setImageResource(others_selected[selected]);
            } else {
                otherImgs.get(i).setImageResource(others_unsele[i]);
            }
        }
    }

    /**
     * Same pattern for the 8 front icons. For example, setfront(6) gives catch_ball
     * fronts_selected[6] and the other seven their fronts[i].
     */
    private void setfront(int selected) {
        for (int i = 0; i < frontImgs.size(); i++) {
            if (i == selected) {
                frontImgs.get(i).setImageResource(fronts_selected[selected]);
            } else {
                frontImgs.get(i).setImageResource(fronts[i]);
            }
        }
    }

    /**
     * 获取当前所选分类的学习视频列表
     */
    private void getStudyVideoList() {

        // Always asks for page 1 with 20 rows, so at most the first 20 videos of a selection are
        // requested. level1 is fixed at 2, and level2 and level3 carry the current selection as
        // decimal strings.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("rows", "20");
        params.put("level1", "2");
        params.put("level2", categary + "");
        params.put("level3", type + "");
        // Sends the token stored in user preferences under "Token" with each request.
        params.put("token", App.getStringUserPreference("Token"));

        // The request is asynchronous. A quick second click can start another request; only the
        // reply for the selection still current sets the grid.
        final int askedCategary = categary, askedType = type;
        // Posts the form to the web-video paging endpoint. Only the callback below acts on the
        // result; the method returns at once.
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetWebVideoByPage", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {

                // A failed request is only logged. The grid keeps whatever it showed before, even
                // if that belongs to an earlier selection.
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);

            }

            @Override
            public void onResponse(RequestCallVo result) {


                // Logs every reply, stale ones included, because this runs before the selection
                // check.
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + result.toString());
                // Drops the reply if the selection moved on. For example, tapping receive_ball (1,
                // 2) and then put_net (1, 3) makes the first reply see askedType 2 against type 3
                // and return. A reply that arrives after the fragment has left its activity is
                // also dropped, since the adapter and Toast below need a context.
                if (askedCategary != categary || askedType != type || getActivity() == null) {
                    return;
                }

                // A reply type of 1 is the success case. Any other value shows the server's
                // message and leaves the grid as it was.
                if (result.getType() == 1) {
                    // The data payload is turned back into JSON text and parsed as an array of
                    // VideoListVo.
                    videoVos = JSON.parseArray(result.getData().toString(), VideoListVo.class);
                    // A fresh adapter is built around the new list each time rather than updating
                    // the old one, so the grid redraws from the new data.
                    studyVideoGridViewAdapter = new StudyVideoGridViewAdapter(getActivity(), videoVos);
                    gridView.setAdapter(studyVideoGridViewAdapter);
                } else {
                    // Shows the server's message text as a short toast.
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
