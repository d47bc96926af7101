/*
 * Shows a pull-to-refresh product list whose headers are a poster carousel with page dots, a
 * rotating purchase ticker and a divider line, plus a back-to-top button driven by drag direction.
 * onCreateView builds the headers and footer and sends the first page request, then wires the
 * listeners. The request callback fills the poster pager, its dots and the product adapter, and
 * moves mHotStart forward so the next scroll-triggered request continues where the list ends. One
 * Handler, handler, carries the five-second carousel advance, the four-second ticker roll and the
 * marquee fetch that onResume posts. isLoading and isRefresh are shared between the scroll and
 * refresh listeners and the request callback.
 */
package com.solralix.x908.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.CommodityDetail;
import com.solralix.entity.Posters;
import com.solralix.entity.PurchaseInfo;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.CommodityRequest;
import com.solralix.widgets.AutoTextView;
import com.solralix.widgets.library.PullToRefreshBase;
import com.solralix.widgets.library.PullToRefreshListView;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.adapter.PosterAdapter;
import com.solralix.x908.adapter.SuperBuyAdapter;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperBuyFragment extends Fragment{
    private AQuery mAquery;
    private PullToRefreshListView ptr;
    private View view;
    private View headerView1,footView;
    private ListView mListView;
    /**
     * Backing list for the product adapter; pages are appended to it, and it is cleared only when
     * a refresh's response brings items.
     */
    private ArrayList<CommodityDetail> datas = new ArrayList<CommodityDetail>();
    /**
     * Ticker entries; each successful marquee fetch replaces the list, and the roll runnable reads
     * it modulo its size.
     */
    private ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<PurchaseInfo>();
    private SuperBuyAdapter adapter;
    private LinearLayout mPoints,mFooterViewLyout,mHeader_pmd,mHeader_line;
    private ViewPager mViewPager;
    /**
     * One dot view per poster, kept the same length as mPostData so initPoints can tell when the
     * dots must be rebuilt.
     */
    private ArrayList<View> mPointList = new ArrayList<View>();
    private ArrayList<Posters> mPostData = new ArrayList<Posters>();
    private PosterAdapter mPosterAdapter;
    /**
     * mHotStart is the start offset sent with the next item request; it equals the number of
     * loaded items, and a refresh resets it to 0. currentPurchaseInfoIndex only grows and is
     * reduced modulo the ticker size when read.
     */
    private int mHotStart = 0,currentPurchaseInfoIndex;
    /**
     * isLoading is set when an item request is sent and cleared in its callback, which blocks
     * duplicate scroll loads; isRefresh tells that callback to drop the old items first.
     */
    private boolean isLoading,isRefresh;
    private ImageView mBackToTop;
    private AutoTextView purchaseInfoAutoText;
    private Animation mBackToTopAlphaIn, mBacktoTopAlphaOut;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_super_buy, null);
        mAquery = new AQuery(view);
        initView(inflater);
        // First page: mHotStart is still 0, and -1 is handed to the ajax call as requestValue.
        requestForSuperBuy(-1);
        setListener();
        // If no posters have arrived yet, the initPoints call inside finds zero posters and zero
        // dots, so it only installs the page-change listener.
        initViewPager();
        initBackTopAnimation(mListView);
        return view;
    }


    private void initViewPager() {
        // Width is the application's stored screen width; height is 85dp converted to pixels.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(SolralixSpAppliction.screenWidth, Tool.dp2px(getActivity(), 85));
        mViewPager.setLayoutParams(fl);
        initPoints();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts the marquee fetch at once; that runnable then schedules the ticker
        // roll.
        handler.post(requestPurchaseInfoRun);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticker, the marquee fetch and the pager's auto-advance go with the view.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Inflates the poster, ticker and line headers and the footer and attaches them to the
     * refreshable ListView. Adapter positions 0 to 2 are therefore headers and products start at
     * 3, which the scroll listener's position checks count in.
     */
    private void initView(LayoutInflater inflater) {
        mAquery.id(R.id.title).getTextView().setText("超级购");
        mBackToTop = (ImageView)mAquery.findView(R.id.back_top);
        mBackToTop.setVisibility(View.GONE);
        ptr = (PullToRefreshListView) mAquery.findView(R.id.superbuy_list);
        headerView1 = inflater.inflate(R.layout.fragment_sbuy_header_title, null);
        mHeader_pmd = (LinearLayout)inflater.inflate(R.layout.pao_ma_deng_layout, null);
        mHeader_line = (LinearLayout)inflater.inflate(R.layout.line_view, null);
        purchaseInfoAutoText = (AutoTextView)mHeader_pmd.findViewById(R.id.purchase_info);
        footView = inflater.inflate(R.layout.bbbuy_list_footview, null);
        mViewPager = (ViewPager) headerView1.findViewById(R.id.vp_super_item_poster);
        mPoints = (LinearLayout) headerView1.findViewById(R.id.ll_points);
        mFooterViewLyout = (LinearLayout)footView.findViewById(R.id.footview_layout);
        mListView = ptr.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // The poster header is added on its own, so it can later be removed alone when a response
        // has no poster list.
        mListView.addHeaderView(headerView1);
        mListView.addHeaderView(mHeader_pmd);
        mListView.addHeaderView(mHeader_line);
        mListView.addFooterView(footView);
        // The whole footer stays hidden; the request callback only toggles its inner
        // footview_layout.
        footView.setVisibility(View.GONE);
    }

    private void setListener() {
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Refresh marks the next response to replace the list and restarts paging at
                // offset 0.
                isRefresh = true;
                mHotStart = 0;
                requestForSuperBuy(-1);
                // This runs right after the request is sent, so the pull indicator closes before
                // the response arrives.
                ptr.onRefreshComplete();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Positions include the three headers and the footer. Example: 20 items give
                // getCount 24 and needLoadCount 21, so the next page is requested once position 21
                // or later is visible at rest, provided the list has scrolled past its first two
                // headers.
                int pos = absListView.getLastVisiblePosition();
                int total = absListView.getCount();
                int first = absListView.getFirstVisiblePosition();
                int needLoadCount = total - 3;
                if(first>1){
                    // needLoadCount > 6 means a list with fewer than 10 rows in total never
                    // triggers a load.
                    if(pos>=needLoadCount && needLoadCount > 6 && scrollState == SCROLL_STATE_IDLE)
                    {
                        if(isLoading == false){
                            requestForSuperBuy(-1);
                        }
                    }
                }
                // Scrolling back to the top hides the back-to-top button.
                if (first==0 && mBackToTop.isShown()) {
                    mBackToTop.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        mBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The smooth scroll is animated; 200 ms later setSelection(0) puts the list
                // exactly at the top wherever the animation has got to, then hides the button.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.smoothScrollToPosition(0);
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                            mBackToTop.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Requests one page of 20 items starting at mHotStart, passing requestValue to the ajax call
     * unchanged. The callback replaces the poster data, appends or replaces items and finally
     * clears isLoading.
     */
    private void requestForSuperBuy(final int requestValue){
        isLoading = true;
        String url = "http://api.shop.example/store/purchase/getSuperItemList.json?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(mHotStart));
        params.put("size", "20");
        url = HttpUtils.buildURL(params, url);

        mAquery.ajax(url, CommodityRequest.class, requestValue, new AjaxCallback<CommodityRequest>(){
            @Override
            public void callback(String url, CommodityRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if(object != null){
                    ArrayList<Posters> posterDatas = object.getmListPosters();
                    // The else branch runs when the response's poster list is null, and it drops
                    // the carousel header.
                    if(posterDatas != null && posterDatas.size() >= 0){
                        mPostData.clear();
                        mPostData.addAll(posterDatas);
                        // mPostData is filled before initPoints so its count comparison sees the
                        // new number of posters.
                        initPoints();
                        // Adapters are created on the first response and only notified afterwards,
                        // so the pager and list keep using the same mPostData and datas instances.
                        if(mViewPager.getAdapter() == null){
                            mPosterAdapter = new PosterAdapter(getActivity(), mPostData);
                            mViewPager.setAdapter(mPosterAdapter);
                        }else{
                            mPosterAdapter.notifyDataSetChanged();
                        }
                    }else{
                        mListView.removeHeaderView(headerView1);
                    }
                    ArrayList<CommodityDetail> lists = object.getmLists();
                    if(lists.size() > 0){
                        // A page shorter than 20 items is treated as the last one and shows the
                        // footer layout.
                        if(lists.size()<20){
                            mFooterViewLyout.setVisibility(View.VISIBLE);
                        }
                        if(isRefresh){
                            datas.clear();
                        }
                        for (int i = 0; i < lists.size(); i++) {
                            datas.add(lists.get(i));
                        }
                        // Example: after two full pages datas holds 40, so the next request sends
                        // start=40; after a refresh returning 20 items it is back at 20.
                        mHotStart = datas.size();
                        if(mListView.getAdapter()==null){
                            adapter = new SuperBuyAdapter(datas, getActivity());
                            mListView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared whether or not the page had items, but only when a response object
                    // arrived.
                    isRefresh = false;
                }
                // Cleared even for a null response, so a later scroll can try again.
                isLoading = false;
            }
        }, new CommodityRequest());
    }

    /**
     * Fetches the marquee list, parsed by a BaseJsonRequest subclass that hands the object to
     * parseBaseConstructure. On status 200 the marqueeModels array goes through
     * PurchaseInfo.fillThis and becomes the new ticker list, and the ticker restarts.
     */
    private void requestDataFromServer() {
        mAquery.ajax("http://api.shop.example/store/marquee/list.json", BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

            @Override
            public void callback(String url, BaseJsonRequest object,
                    AjaxStatus status) {
                super.callback(url, object, status);
                if(object != null && object.getStatus() == 200){
                    JSONArray jsonArray = object.getAvailableJsonObject().optJSONArray("marqueeModels");
                    if (jsonArray != null) {
                        purchaseInfos.clear();
                        PurchaseInfo info = new PurchaseInfo();
                        info.fillThis(jsonArray);
                        purchaseInfos = info.getPurchaseInfos();
                    }
                    // Removing before posting leaves a single roll pending from this path, and the
                    // zero delay shows an entry at once.
                    handler.removeCallbacks(purhcaseInfoRollRun);
                    handler.postDelayed(purhcaseInfoRollRun,0);
                }
            }
        }, new BaseJsonRequest() {

            @Override
            public void parse(JSONObject jobject) {
                parseBaseConstructure(jobject);
            }
        });
    }

    /**
     * Builds one 9dp dot per poster, highlights the dot at mIndex and restarts the five-second
     * auto-advance when it rebuilds. Every call installs a new page-change listener, replacing the
     * previous one.
     */
    private void initPoints() {
        // Dots are built again whenever the number of posters differs from the number of dots.
        if (mPointList.size() != mPostData.size()) {
            mPoints.removeAllViews();
            mPointList.clear();
            for (int i = 0; i < mPostData.size(); i++) {
                View v = new View(getActivity());
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(Tool.dp2px(getActivity(), 9),Tool.dp2px(getActivity(), 9));
                // The margin is 15 raw pixels, not converted from dp like the dot size.
                ll.rightMargin = 15;
                v.setLayoutParams(ll);
                // If mIndex is past the last poster, no dot starts out selected until the next
                // page change.
                if (i == mIndex) {
                    v.setBackgroundResource(R.drawable.point_select);
                } else {
                    v.setBackgroundResource(R.drawable.point_unselect);
                }
                mPointList.add(v);
                mPoints.addView(v);
            }

            if (handler!=null) {
                handler.removeCallbacks(runnable);
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(runnable, 5000);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndex = position;
                int index = 0;
                if(mPostData.size() != 0) {
                    // The page position is reduced modulo the poster count to pick the dot, and
                    // the size check avoids division by zero. Example: position 7 with 3 posters
                    // lights dot 1.
                    index = mIndex % mPostData.size();
                }
                for (int i = 0; i < mPointList.size(); i++) {
                    if (index == i) {
                        mPointList.get(i).setBackgroundResource(R.drawable.point_select);
                    } else {
                        mPointList.get(i).setBackgroundResource(R.drawable.point_unselect);
                    }
                }
                //取消之前的任务
                if (handler!=null) {
                    handler.removeCallbacks(runnable);
                }
                if (handler==null) {
                    handler=new Handler();
                }
                // Because the advance is rescheduled after every selection, a manual swipe pushes
                // the next automatic advance back a full five seconds.
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

    }

    Handler handle = new Handler();
    /**
     * Moves the pager one page past mIndex and reposts itself every five seconds until its
     * callbacks are removed. mIndex never wraps here, so the positions it sends keep growing; the
     * dot listener maps them back with a modulo.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mIndex ++;
            mViewPager.setCurrentItem(mIndex);
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Last page position, set by onPageSelected and by the auto-advance.
     */
    private int mIndex = 0;
    /**
     * 10000 marks that no starting Y has been recorded yet in the current gesture.
     */
    private int lasty=10000;

    /**
     * Shows or hides the back-to-top button from the drag direction. It returns false, so the list
     * still handles every touch and scrolls.
     */
    private void initBackTopAnimation(ListView listView) {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lasty=10000;
                    break;

                case MotionEvent.ACTION_UP:
                    lasty=10000;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int currY=(int) event.getY();
                    // The first MOVE of a gesture only records its Y, and lasty isn't updated
                    // after that, so dis is the distance from that first move. Example: first move
                    // at 200 and finger now at 240 gives dis 40.
                    if (lasty==10000) {
                        lasty=(int) event.getY();
                        break;
                    }
                    int dis=currY-lasty;
                    // A downward drag of more than 30 pixels, which moves the list toward its top,
                    // shows the button.
                    if(dis>30 && mListView.getSelectedItemPosition()!=0){
                        if (mBackToTop.isShown()==false) {
                            mBackToTop.setVisibility(View.VISIBLE);
                        }
                    }else if(mListView.getFirstVisiblePosition()==0 || dis < -30){
                        if (mBackToTop.isShown()) {
                            mBackToTop.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }

    Handler handler = new Handler();
    /**
     * Shows the next ticker entry and always reposts itself after 4000 ms, including when the list
     * is empty or the entry is null.
     */
    private Runnable purhcaseInfoRollRun = new Runnable() {
        @Override
        public void run() {
            // The index is incremented before use, so with 3 entries the ticker shows indices 1,
            // 2, 0, 1 and so on.
            currentPurchaseInfoIndex++;
            if(purchaseInfos.size() > 0){
                StringBuffer content = new StringBuffer();

                PurchaseInfo pinfo = purchaseInfos.get(currentPurchaseInfoIndex % purchaseInfos.size());
                if (pinfo==null) {
                    handler.postDelayed(purhcaseInfoRollRun, 4000);
                    return;
                }

                String userNick = pinfo.getMobile();
                // Whole hours since createTime, rounded down: 30 minutes gives 0, which is shown
                // as 1, and 150 minutes gives 2.
                int timeGap = (int) ((System.currentTimeMillis()-pinfo.getCreateTime())/3600000);
                String timeStr = String.valueOf(timeGap);
                if (timeGap < 1) {
                    timeStr = "1";
                }
                timeStr += SolralixSpAppliction.resources.getString(R.string.long_time_ago) + " ";

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_gray_font));
                content.append(userNick).append("  ");
                content.append(timeStr).append("  ");
                content.append(pinfo.getContent());
                SpannableString spannStr = new SpannableString(content);
                // Both span offsets come from the lengths of userNick and timeStr; the gray span
                // starts at the beginning of the text and the red span runs to its end.
                spannStr.setSpan(colorSpan, userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannStr.setSpan(colorSpan1, 0, userNick.length()+timeStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                purchaseInfoAutoText.setText(spannStr);
            }

            handler.postDelayed(purhcaseInfoRollRun,4000);

        }
    };

    /**
     * Fetches only when a network is available, but always schedules a roll 4000 ms later, so
     * entries from earlier fetches keep rotating while offline.
     */
    private Runnable requestPurchaseInfoRun=new Runnable() {
        @Override
        public void run() {
            if (NetUtil.getInstance(SolralixSpAppliction.app).checkNetwork()) {
                requestDataFromServer();
            }

            handler.postDelayed(purhcaseInfoRollRun,4000);

        }
    };
}
