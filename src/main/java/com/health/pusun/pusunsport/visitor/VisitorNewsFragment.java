package com.health.pusun.pusunsport.visitor;

import android.support.v4.app.Fragment;

public class VisitorNewsFragment extends Fragment {
}
