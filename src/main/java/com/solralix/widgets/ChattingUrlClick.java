/*
 * Handles URL taps on the IM chat page. Share links carrying ft= are split into an ft code and a
 * params value: ft=13 opens ContentActivity, ft=16 shows a Taobao item detail, ft=19 runs a login
 * step and then broadcasts a square update or shows a dialog, and other codes do nothing. Any
 * other URL opens in RecommendActivity; every path returns false.
 */
package com.solralix.widgets;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.solralix.request.InitTaskRequest;
import com.solralix.x908.ContentActivity;
import com.solralix.x908.RecommendActivity;
import com.solralix.x908.SquareActivity;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.TaobaoUtils;

/**
 * 聊天页面点击URL事件
 *
 */
public class ChattingUrlClick extends IMChattingPageOperateion {

    public ChattingUrlClick(Pointcut pointcut) {
        super(pointcut);
    }
    
    @Override
    public boolean onUrlClick(final Fragment fragment,YWMessage msg, String url,
            YWConversation conversation) {
    	
    	if (url.contains("share.host.example")&&url.contains("ft=")) {
    		// Expects a link of the form ...?ft=N&params=X. strings[0] is "ft=N" only when ft is
    		// the first query parameter.
    		String[] strings=url.substring(url.indexOf("?")+1).split("&params=");
    		String ft;
    		String params;
    		// 链接必须同时带有ft和params，否则不处理
    		try {
    			// ft is compared as a whole, so a link like ?ft=13&x=1&params=5 gives "ft=13&x=1"
    			// and matches no branch.
    			ft=strings[0];
    			params=strings[1];
    		} catch (Exception e) {
    			e.printStackTrace();
    			return false;
    		}
    		// Recognised codes with no action here; the same holds for ft=14, 15, 17 and 18 below.
    		if (ft.equals("ft=1") ||
    				ft.equals("ft=2") || 
    				ft.equals("ft=3") || 
    				ft.equals("ft=4") || 
    				ft.equals("ft=11") ||
    				ft.equals("ft=12")) {

    		}else if(ft.equals("ft=13")){
    			// Everything after "&params=" becomes the pid passed to ContentActivity.
    			String[] split = url.split("&params=");
    			// Splits the whole URL; if &params= occurs twice, only the text between the first
    			// and second occurrence becomes the pid.
    			if (split.length>=2) {
    				String mid=split[1];
    				Intent intent=new Intent(fragment.getActivity(), ContentActivity.class);
                	intent.putExtra("pid", mid);
                	intent.putExtra("type", 1);
                	fragment.getActivity().startActivity(intent);
    			}
    		}else if(ft.equals("ft=14")||ft.equals("ft=15")){
    		}else if (ft.equals("ft=16")) {//商品详情
    			// Everything after "params=" must parse as a long item id, e.g. params=12345;
    			// otherwise Long.parseLong throws NumberFormatException, which this method does
    			// not catch.
    			String[] split = url.split("params=");
				if (split.length>=2) {
					String mid=split[1];
					TaobaoUtils.showTaoKeItemDetail(fragment.getActivity(), Long.parseLong(mid), 1);
				}
			}else if (ft.equals("ft=17")) {
			}else if (ft.contentEquals("ft=18")) {
			}else if (ft.equals("ft=19")) {
				// Declared final so the click listener can still read split when LoginHelp.login
				// calls it.
				final String[] split = url.split("params=");
				if (split.length>=2) {
					LoginHelp.login(fragment.getActivity(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String mid=split[1];
							Intent intent=new Intent(fragment.getActivity(), SquareActivity.class);
				    		intent.putExtra("type", 1);
				    		// With goodTaskId 0 the pid goes out as a local broadcast with action
				    		// com.solralix.square.update rather than starting an activity;
				    		// otherwise a dialog says an unfinished super-buy item must be
				    		// completed or abandoned before a new one can be bought.
				    		if (InitTaskRequest.goodTaskId==0) {
				    			intent.putExtra("pid", mid);
								intent.setAction("com.solralix.square.update");
				    			LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
							}else {
								DialogMag.showPromoteDialog(fragment.getActivity(), "您还有未完成的超级购商品，需要完成或放弃后，才能购买新的超级购商品！", false, "");
							}
						}
					}, "superbuy");
					
				}
			}
    		
    		
    		
    		
		}else{
			// Links that are not share links open in RecommendActivity, with the full URL in the
			// "url" extra.
			Intent intent=new Intent(fragment.getActivity(), RecommendActivity.class);
			intent.putExtra("url", url);
			fragment.getActivity().startActivity(intent);
		}

        return false;
    }
    
}
