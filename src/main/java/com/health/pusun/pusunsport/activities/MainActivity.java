/*
 * Logged-in main screen that reuses VisitorActivity's screen but supplies its own four fragments
 * through addTabs. It also clears the visitor flag when created.
 */
package com.health.pusun.pusunsport.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.fragment.InformationFragment;
import com.health.pusun.pusunsport.fragment.MineFragment;
import com.health.pusun.pusunsport.fragment.ShareFragment;
import com.health.pusun.pusunsport.fragment.TrainingFragment;
import com.health.pusun.pusunsport.visitor.VisitorActivity;

import java.util.List;

/**
 * 登录后的主界面：首页、训练、分享、我的，标签栏与游客界面相同
 */
public class MainActivity extends VisitorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written after super.onCreate, replacing the 1 that the visitor route on the entry screen
        // stores.
        App.saveUserPreference("VISITOR", 0);
    }

    @Override
    protected void addTabs(List<Fragment> tabs) {
        tabs.add(new InformationFragment());
        tabs.add(new TrainingFragment());
        tabs.add(new ShareFragment());
        tabs.add(new MineFragment());
    }
}
