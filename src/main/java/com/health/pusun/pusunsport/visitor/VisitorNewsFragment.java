package com.health.pusun.pusunsport.visitor;

import com.health.pusun.pusunsport.fragment.information.NewsFragment;

/**
 * 游客的第二页：轮播与最新资讯，同NewsFragment
 */
public class VisitorNewsFragment extends NewsFragment {
}
