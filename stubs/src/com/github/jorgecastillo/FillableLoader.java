// Stands in for FillableLoader: the splash screen only declares a field of it, so a plain view.
package com.github.jorgecastillo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FillableLoader extends View {
    public FillableLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
