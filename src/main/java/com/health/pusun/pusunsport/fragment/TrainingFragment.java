/*
 * Hosts two child pages, a device page at index 0 and a study-video page at index 1, in a
 * NoScrollViewPager. Two buttons switch between them with setCurrentItem and swap their background
 * drawables to mark the selected one. The view opens on the device page.
 */
package com.health.pusun.pusunsport.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.TrainingCategaryAdapter;
import com.health.pusun.pusunsport.fragment.train.DeviceFragment;
import com.health.pusun.pusunsport.fragment.train.StudyVideoFragment;
import com.health.pusun.pusunsport.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TrainingFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The order of this list sets the pager index, and both button handlers rely on it: 0 is the
     * device page, 1 the study-video page.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    private TrainingCategaryAdapter mAdapter;
    private NoScrollViewPager fragmentPager;
    private LinearLayout book_field_layout,layout_fragment;
    private LinearLayout scan_code_layout;
    private LinearLayout content_video, content_train, btn_study_video, btn_train;
    private LinearLayout back_study_video, back_train;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training, container, false);

        layout_fragment = view.findViewById(R.id.layout_fragment);

        btn_train = view.findViewById(R.id.btn_train);
        btn_study_video = view.findViewById(R.id.btn_study_video);
        fragmentPager = (NoScrollViewPager) view.findViewById(R.id.fragmentPager);
        // Page changes here come from the two buttons, which call setCurrentItem.
        fragmentPager.setNoScroll(true);
        // A new list on each view creation, so a recreated view does not add the two pages a
        // second time.
        mTabs = new ArrayList<>();

        DeviceFragment deviceFragment = new DeviceFragment();
        StudyVideoFragment studyVideoFragment = new StudyVideoFragment();
        mTabs.add(deviceFragment);
        mTabs.add(studyVideoFragment);

        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        mAdapter = new TrainingCategaryAdapter(getActivity(), getChildFragmentManager(), mTabs);
        fragmentPager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both loaded, so switching does not rebuild
        // either one.
        fragmentPager.setOffscreenPageLimit(2);
        fragmentPager.setOnPageChangeListener(this);

        back_study_video = view.findViewById(R.id.back_study_video);
        back_train = view.findViewById(R.id.back_train);

        btn_study_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the right-hand study-video button as selected and returns the left-hand
                // train button to default.
                back_study_video.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_right_selected));
                back_train.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_left_default));

                fragmentPager.setCurrentItem(1);
            }
        });


        btn_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror of the study-video handler: left selected, right default, then page
                // 0.
                back_study_video.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_right_default));
                back_train.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_left_selected));

                fragmentPager.setCurrentItem(0);
            }
        });

        // Opening state, matching what the train button sets: train marked and page 0 shown.
        back_study_video.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_right_default));
        back_train.setBackground(getResources().getDrawable(R.drawable.switch_button_bg_left_selected));
        fragmentPager.setCurrentItem(0);

        return view;
    }

    /**
     * Empty bodies that the implemented listener interfaces require; clicks are handled by the
     * anonymous listeners above.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * The page-change callbacks do nothing, so switching pages causes no work beyond the button
     * handlers.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
