package com.blankj.utilcode.util;

import android.view.View;

/** The app's shrunk name for UtilCode's ClickUtils.OnDebouncingClickListener: c(View) is its click. */
public abstract class f_2 extends ClickUtils.OnDebouncingClickListener {
    public f_2(long duration) {
        super(duration);
    }

    public abstract void c(View view);

    @Override
    public void onDebouncingClick(View view) {
        c(view);
    }
}
