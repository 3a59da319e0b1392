/*
 * The visitor's version of the mine tab; its only action is a login button. The tap starts
 * EnterActivity and finishes the host activity, so back does not return to the visitor screens.
 */
package com.health.pusun.pusunsport.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.EnterActivity;

/**
 * 游客的“我的”：需注册登录
 */
public class VisitorMineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_mine, container, false);
        view.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EnterActivity.class));
                getActivity().finish();
            }
        });
        return view;
    }
}
