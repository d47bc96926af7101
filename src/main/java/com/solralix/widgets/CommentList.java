/*
 * Customises the IM conversation list page with its own title view from massage_title and leaves
 * the choice of hiding the title view to the base class.
 */
package com.solralix.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.solralix.x908.R;

/**
 * 会话列表页面，自定义Title
 */
public class CommentList extends IMConversationListUI {

    public CommentList(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomConversationListTitle(Fragment fragment,Context context,
            LayoutInflater inflater) {
        // Inflated without a parent, so layout parameters on the XML root are not applied here.
        return inflater.inflate(R.layout.massage_title, null);
    }

    /**
     * 是否隐藏该Activity的titleView
     */
    @Override
    public boolean needHideTitleView(Fragment fragment){
    	return super.needHideTitleView(fragment);
    }
}
