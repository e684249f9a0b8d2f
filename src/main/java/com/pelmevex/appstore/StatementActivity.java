/*
 * Static statement page: it sets the layout, sizes the back icon, hides the title bar's right
 * button and sets the title. Tapping the back view calls onBackPressed.
 */
package com.pelmevex.appstore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.appstore.widget.BaseActivity;

public class StatementActivity extends BaseActivity {
    // 设置程序页面左侧返回文本框
    private TextView mBackTextView;
    // 程序中间的标题
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement);
        initView();
    }

    /**
     * 初始化控件，并绑定事件
     * 
     */
    private void initView() {
        // 导航栏返回button
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setOnClickListener(mBackClickEvent);

        // 左上角返回按钮布局设置
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);// 设置图片大小
        // setCompoundDrawables uses the bounds set just above; without them the icon would not
        // take the size from the dimension resources.
        mBackTextView.setCompoundDrawables(dw, null, null, null);// 设置图到文本框左边

        // 导航栏右边的更多按钮
        TextView moreTextView = (TextView) findViewById(R.id.comm_bar_right_btn);
        moreTextView.setVisibility(View.GONE);

        // 导航栏中间的标题
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.about_statement);
    }
    
    //返回按钮点击事件
    View.OnClickListener mBackClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Default back handling, which finishes this page.
            onBackPressed();
        }
    };
}
