// Stand-in for the Alibaba IM SDK's conversation screen: the title view of the bound IMConversationListUI, then one row per contact with messages, which opens the chat.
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
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

public class YWConversationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commit();
		}
	}

	public static class ConversationFragment extends Fragment {

		private LinearLayout mList;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			IMConversationListUI ui = (IMConversationListUI) AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT);
			if (!ui.needHideTitleView(this)) {
				layout.addView(ui.getCustomConversationListTitle(this, getActivity(), inflater));
			}
			mList = new LinearLayout(getActivity());
			mList.setOrientation(LinearLayout.VERTICAL);
			layout.addView(mList);
			return layout;
		}

		@Override
		public void onResume() {
			super.onResume();
			final YWIMKit kit = YWAPI.kit(getActivity().getIntent().getStringExtra("userId"));
			mList.removeAllViews();
			for (final String contactId : kit.messages.keySet()) {
				TextView row = new TextView(getActivity());
				row.setText(contactId + " (" + kit.unread.get(contactId) + ")");
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(kit.getChattingActivityIntent(contactId));
					}
				});
				mList.addView(row);
			}
		}
	}
}
