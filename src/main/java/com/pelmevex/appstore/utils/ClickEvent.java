/*
 * Drops taps so that singleClick runs only when at least 800 ms have passed since the previous
 * tap.
 */
package com.pelmevex.appstore.utils;

import android.view.View;

/**
 *
 * 商城防双击事件
 *
 */
public abstract class ClickEvent implements View.OnClickListener

{

    /**
     * Static, so every ClickEvent shares the same window, and a tap on one view right after a tap
     * on another is dropped.
     */
    public static long lastTime = 0;

    @Override
    public void onClick(View v)
    {
        if (!IsDoubClick())
        {
            singleClick(v);
        }
    }

    // 判断是否双击
    public boolean IsDoubClick()
    {
        boolean flag = false;
        if (System.currentTimeMillis() - lastTime < 800)
        {
            flag = true;
        }
        // Updated even for a rejected tap, so taps 500 ms apart stay blocked after the first.
        lastTime = System.currentTimeMillis();
        return flag;
    }

    public abstract void singleClick(View v);

}
