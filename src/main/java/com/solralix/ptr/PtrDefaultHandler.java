/*
 * Supplies a default pull-to-refresh gate that allows a pull only when the content is scrolled to
 * its top, and leaves onRefreshBegin to subclasses. checkCanDoRefresh passes its arguments
 * straight to the static check, which can also be called directly.
 */
package com.solralix.ptr;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.utils.Tool;

/**
 * This implementation is used for default.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * Default implementation
     */
    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Content that is not a ViewGroup, and a ViewGroup with no children, may always be pulled. The
     * list and RecyclerView checks can only refuse. Anything that passes them is decided by the
     * version-specific test below.
     */
    @SuppressLint("NewApi")
	public static boolean checkContentCanBePulledDown(final PtrFrameLayout frame, final View content, final View header) {
    	
    	if (content instanceof ViewGroup) {
    		ViewGroup viewGroup = (ViewGroup) content;
        	if (viewGroup.getChildCount() == 0) {
        		return true;
        	}
        	if (viewGroup instanceof AbsListView) {
        		AbsListView listView = (AbsListView) viewGroup;
        		// Child zero exists here because the empty case has already returned. A negative
        		// top means the first row is partly scrolled off.
        		if (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < 0) {
        			return false;
        		}
        	}
        	
        	if (viewGroup instanceof FrameLayout) {
        		View hostView = viewGroup.getChildAt(0);
        		if (hostView instanceof RecyclerView) {
        			RecyclerView recyclerView = (RecyclerView) hostView;
        			View child = recyclerView.getChildAt(0);
        			if (child != null) {
        				int top = child.getTop();
        				// Refuses when the first RecyclerView child sits above the top, or is
        				// between 0 and the dp2px value for 8 below it. If that value is 16, a top
        				// of 10 refuses, while a top of 0 falls through.
        				if (top < 0 || (top <= Tool.dp2px(SolralixSpAppliction.app, 8f) 
        						&& top >0)) {
        					return false;
        				}
        			}
        		}
        	}
        	
        	
        	if (Build.VERSION.SDK_INT >= 14) {
        		return !content.canScrollVertically(-1);
        	} else {
        		if (viewGroup instanceof ScrollView || viewGroup instanceof AbsListView) {
        			return viewGroup.getScrollY() == 0;
        		} else {
        			// Compares the first child's top with where it sits when unscrolled, which is
        			// the padding plus any top margin.
        			View child = viewGroup.getChildAt(0);
                    final ViewGroup.LayoutParams glp = child.getLayoutParams();
                    int top = child.getTop();
                    if (glp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) glp;
                        return top == (viewGroup.getPaddingTop() + mlp.topMargin);
                    }
                    return top == viewGroup.getPaddingTop();
        		}
        	}
        	
        } 
    	
        return true;
    }
}
