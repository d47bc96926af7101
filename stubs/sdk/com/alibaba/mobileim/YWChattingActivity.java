// Stand-in for the Alibaba IM SDK's chat screen: the messages from one contact (now read); tapping one with a link hands the link to the bound IMChattingPageOperateion.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;

public class YWChattingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commit();
		}
	}

	public static class ChattingFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			YWIMKit kit = YWAPI.kit(getActivity().getIntent().getStringExtra("userId"));
			String targetId = getActivity().getIntent().getStringExtra("targetId");
			final IMChattingPageOperateion operation = (IMChattingPageOperateion) AdviceBinder
					.getAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT);
			final YWConversation conversation = new YWConversation();

			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			ArrayList<YWMessage> messages = kit.messages.get(targetId);
			if (messages != null) {
				kit.unread.put(targetId, 0);
				for (final YWMessage message : messages) {
					TextView row = new TextView(getActivity());
					row.setText(message.getContent());
					final String url = findUrl(message.getContent());
					if (url != null) {
						row.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								operation.onUrlClick(ChattingFragment.this, message, url, conversation);
							}
						});
					}
					layout.addView(row);
				}
			}
			return layout;
		}

		/**
		 * The first http(s) link in text, up to the next space; null when there is none.
		 */
		private static String findUrl(String text) {
			int start = text.indexOf("http");
			if (start < 0) {
				return null;
			}
			int end = text.indexOf(' ', start);
			return end < 0 ? text.substring(start) : text.substring(start, end);
		}
	}
}
