/*
 * Supplies an abstract Fragment base that inflates the subclass layout once, keeps that view
 * across view recreation, binds it with ButterKnife and then calls init followed by
 * someRefreshAndLoad from onViewCreated. Around that it offers hide/show switching of fragments by
 * tag through an optional generator, and a transparent status bar applied on each onCreateView
 * while STATUS_BAR_TRANS is true. It also offers pull-refresh header and footer views whose image
 * and visibility helpers are driven together with a ChildSuperSwipeRefreshLayout through
 * loadFinally. A lazily created StaticHandler holds the fragment weakly and drops queued work once
 * the fragment is gone, and onDestroy releases it together with the ButterKnife binding.
 */
package com.galbelix.splan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.swiperefreshlayout.ChildSuperSwipeRefreshLayout;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.StatusBarUtils;
import com.galbelix.splan.utils.Utils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description: base核心处理组件——继承Fragment<br>
 *               1,IFragmentGenerator——按Tag切换Fragment<br>
 *               2,StaticHandler——内部handler，消息交由handleStaticMessage处理<br>
 * 
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Overwritten with the inflater passed to every onCreateView call.
	 */
	public LayoutInflater		inflater		= null;
	/**
	 * Cached across view recreation so onCreateView reuses the same tree instead of inflating
	 * getLayoutId() again.
	 */
	public View					rootView		= null;
	/**
	 * Created on first use by staticHandler() and torn down in onDestroy.
	 */
	private StaticHandler<? extends BaseFragment> mStaticHandler	= null;
	private IFragmentGenerator mFragmentGenerator = null;
	/**
	 * The fragment last shown by doSwitchFragmentWithTag; it is hidden before the next switch
	 * shows another.
	 */
	protected Fragment mCurFragment = null;
	public boolean firstNet					= true;
	/**
	 * Set by loadFinally; while true, loadViewVisible hides the refresh footer.
	 */
	public boolean LOAD_FINAL					= false;
    /**
     * Inflated with no parent by setHeadView, setEmpty and setFooterView respectively, then read
     * back through the getListXxx getters.
     */
    private View headView;
    private View emptyView;
	private View footerView;

	protected Unbinder unbinder;
	
    /**
     * @Description: 供外部使用，如是否只是替换掉某个tag标识的布局onCreateFragmentWithTag(String tag)
     * @param tag
     * @return: void
     * 
     */
    protected void doSwitchFragmentWithTag(String tag){
        // Does nothing until a generator is set through configFragmentGenerator or
        // tryAutoConfigFragmentGenerator; this class never calls either of them itself.
        if(mFragmentGenerator == null){
            return;
        }
        // Tags are looked up in the activity's fragment manager, not this fragment's child
        // manager, and getActivity() must be non-null, so the fragment has to be attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment targetFragment = fm.findFragmentByTag(tag);
        if(mCurFragment != null){
            // Hiding instead of removing keeps the previous fragment's views and state, so
            // switching back shows it without recreating it.
            fm.beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        mCurFragment = targetFragment;
        // Example: switching to a, then b, then a adds a, hides a and adds b, then hides b and
        // shows the existing a found by its tag.
        if(mCurFragment == null){
            mCurFragment = mFragmentGenerator.onCreateFragmentWithTag(tag);
            // Adding under the tag is what lets a later findFragmentByTag for the same tag find
            // this instance instead of asking the generator again.
            fm.beginTransaction().add(mFragmentGenerator.getFragmentContainerId(tag), mCurFragment, tag).commitAllowingStateLoss();
        }else{
            fm.beginTransaction().show(mCurFragment).commitAllowingStateLoss();
        }
    }

    /**
     * @Description: 是否自动注册IFragmentGenerator以切换Tag对应的Fragment对象
     * @return
     * @return: boolean
     *
     */
    protected boolean isAutoConfigFragmentGenerator(){
        // Subclasses return false to stop tryAutoConfigFragmentGenerator from registering them as
        // their own generator.
        return true;
    }
    
    /**
     *  @Description: 内部自动注册IFragmentGenerator——若切换框架则需要判断此逻辑
     *  @return: void
     * 
     */
    public void tryAutoConfigFragmentGenerator(){
        // Auto-configures only when the subclass itself implements IFragmentGenerator and does not
        // override isAutoConfigFragmentGenerator to return false.
        if(IFragmentGenerator.class.isInstance(this) && isAutoConfigFragmentGenerator()){
            configFragmentGenerator((IFragmentGenerator)this);
        }
    }
    
    /**
     *  @Description: 可以自己注册帮助生成Tag所指向的Fragment的管理接口实现 
     *  @param generator
     *  @return: void
     *
     */
    protected void configFragmentGenerator(IFragmentGenerator generator){
        mFragmentGenerator = generator;
    }
    
	/**
	 * Same result as returning the field; null until the first switch.
	 */
	public Fragment getmCurFragment(){
		if(mCurFragment != null){
			return mCurFragment;
		}
		return null;
	}
	
	/**
	 * @Description: 自己做onCreateView的逻辑控制
	 *               getLayoutId() 父类已经做了处理只要子类实现此方法包含layoutId即可
	 * @param: @param inflater
	 * @param: @param container
	 * @param: @param savedInstanceState
	 * @return: View
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		// Inflating with attachToRoot false leaves attaching to the container, which the framework
		// does with the returned view.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
		}
		ViewGroup parent = (ViewGroup)rootView.getParent();
		// A reused rootView can still hang on an earlier container; adding a view that already has
		// a parent throws IllegalStateException, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Rebinds annotated fields to the reused rootView on each call; the Unbinder kept here is
		// the one onDestroy releases.
		unbinder = ButterKnife.bind(this, rootView);
		// The flag is read at view creation, so setSTATUS_BAR_TRANS must be called before
		// onCreateView for it to affect that view.
		if(STATUS_BAR_TRANS){
			setStatusBarTrans();
		}
		return rootView;
	}
	
	/**
	 * @Description: 调用init和someRefreshAndLoad
	 * @param: @param savedInstanceState
	 * @return: void
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init runs before someRefreshAndLoad, so any refresh code in the hook sees the views
		// already set up.
		init(savedInstanceState);
		someRefreshAndLoad();
	}
	
	protected abstract int getLayoutId();
	//业务逻辑代码
	protected abstract void init(Bundle savedInstanceState);
	
	protected void someRefreshAndLoad(){/* 不推荐使用，但是抽象出来较好，供部分出现例如手动刷新等代码 */}

    /******** 系统状态栏透明处理 *********/
	/** BaseFragment嵌进activity的状态栏是否透明？ **/
	public boolean STATUS_BAR_TRANS = true;
	/** 获取顶部导航栏距离顶部距离 **/
	int top_bar_bottom = 0;
	protected void setStatusBarTrans(){
		// Below Lollipop nothing changes and the activity keeps its own status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
			// the reported insets fixed while bars show or hide.
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			getActivity().getWindow().getDecorView().setSystemUiVisibility(option);
			getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            StatusBarUtils.setStatusBarLightMode(getActivity());
		}
	}
	
	/** 设置BaseFragment嵌进activity的状态栏是否透明？ **/
	public void setSTATUS_BAR_TRANS(boolean statusBarTrans) {
		this.STATUS_BAR_TRANS = statusBarTrans;
	}
	
	public View getRootView(){
		if(rootView != null){
			return rootView;
		}
		return null;
	}
	
	/****************   HeaderView  *******************/
	private AnimationDrawable animationDrawable;
	private View refreshHeaderView, refreshFooterView;
	public View createHeaderView(){
		// Each call inflates a new header with no parent and replaces refreshHeaderView, so later
		// helpers act on the latest one.
		refreshHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_header, null, false);
		return refreshHeaderView;
	}
	
	public View getHeaderView(){
		if(refreshHeaderView != null){
			return refreshHeaderView;
		}
		return null;
	}
	
	/**
	 * Puts the header back to the static ic_1 image after a refresh.
	 */
	public void headerDefaultRefresh(){
		if(refreshHeaderView != null){
			refreshHeaderView.clearAnimation();
			ImageView img = (ImageView) refreshHeaderView.findViewById(R.id.iv_refresh_header);
			img.setImageResource(R.mipmap.ic_1);
		}
	}
	
	public void viewRefreshing(View childView){
		ImageView refresh = (ImageView) childView.findViewById(R.id.iv_refresh_header);
		// A new AnimationDrawable is loaded each time into the shared field, so
		// viewRefreshLoadStop stops whichever of the refresh or load animation started last.
		animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim);
		animationDrawable.start();
		refresh.setImageDrawable(animationDrawable);
	}
	
	public void viewRefreshLoadStop(){
		if(animationDrawable != null){
			animationDrawable.stop();
		}
	}
	
	/****************   FooterView  *******************/
	public void loadViewVisible() {
		if (refreshFooterView == null) {
			return;
		}
		// Example: after loadFinally(swipe, true), this sets the footer to GONE; after
		// loadFinally(swipe, false) it becomes VISIBLE again.
		refreshFooterView.setVisibility(LOAD_FINAL ? View.GONE : View.VISIBLE);
	}
	
	public View createFooterView(){
		refreshFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_footer, null, false);
		ImageView img  = (ImageView) refreshFooterView.findViewById(R.id.iv_refresh_footer);
		img.setImageResource(R.mipmap.ic_1);
		return refreshFooterView;
	}
	
	public View getFooterView(){
		if(refreshFooterView != null){
			return refreshFooterView;
		}
		return null;
	}
	
	public void loadDefaultRefresh(){
		if(refreshFooterView != null){
			refreshFooterView.clearAnimation();
			ImageView img = (ImageView) refreshFooterView.findViewById(R.id.iv_refresh_footer);
			img.setImageResource(R.mipmap.ic_1);
		}
	}
	
	public void viewLoading(View childView){
		ImageView load = (ImageView) childView.findViewById(R.id.iv_refresh_footer);
		animationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.refresh_anim);
		animationDrawable.start();
		load.setImageDrawable(animationDrawable);
	}
	
	/**
	 * Ends both the refresh and load-more spinners and stops the running animation;
	 * loadViewVisible must be called afterwards for the flag to reach the footer.
	 */
	public void loadFinally(ChildSuperSwipeRefreshLayout swipe, boolean flag) {
		LOAD_FINAL = flag;
		swipe.setRefreshing(false);
		swipe.setLoadMore(false);
		viewRefreshLoadStop();
	}
	
    /****************   HeadView  *******************/
    public BaseFragment setHeadView(int layoutRes) {
        // Returns this so setHeadView, setEmpty and setFooterView calls can be chained.
        headView = getLayoutInflater().inflate(layoutRes, null);
        return this;
    }
    
    public View getListHeadView(){
    	if(headView != null){
    		return headView;
    	}
    	return null;
    }
    
    public void setHeadText(String notice, int tvHeadId){
    	if(headView == null){
    		return;
    	}
    	final LinearLayout llActionHead = (LinearLayout) headView.findViewById(R.id.ll_layout_action_head);
    	TextView tvActionHeadSituation = (TextView) headView.findViewById(tvHeadId);
    	// Example: with notice "12" and a first string of length 5, the text is first + " 12 " +
    	// second, and the range passed to Utils.fixType is 5 to 9, covering the notice with its
    	// two spaces.
    	String actionHeadNotice = getString(R.string.action_head_notice_1) + " " + notice + " " + getString(R.string.action_head_notice_2);
    	int startPoint = getString(R.string.action_head_notice_1).length();
    	Utils.fixType(tvActionHeadSituation, actionHeadNotice, startPoint, startPoint + notice.length() + 2);
    	// Posting waits for layout so getHeight() returns the measured text height, to which 20dp
    	// is added for the container.
    	tvActionHeadSituation.post(() -> {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tvActionHeadSituation.getHeight() + ScreenUtils.dp2px(20));
			llActionHead.setLayoutParams(lp);
		});
	}

    /****************   EmptyView  *******************/
    public BaseFragment setEmpty(int layoutRes) {
        emptyView = getLayoutInflater().inflate(layoutRes, null);
        return this;
    }

	/****************   FooterView  *******************/
	public BaseFragment setFooterView(int layoutRes) {
		footerView = getLayoutInflater().inflate(layoutRes, null);
		return this;
	}

	public View getListEmptyView(){
    	if(emptyView != null){
    		return emptyView;
    	}
    	return null;
    }

	public View getListFooterView(){
		if(footerView != null){
			return footerView;
		}
		return null;
	}

	public void setListFooterViewTitle(int tvTitleId, String title) {
		((TextView)getListFooterView().findViewById(tvTitleId)).setText(title);
	}

	/**
	 * 设置EmptyView与列表距离
	 * */
	public void setListEmptyViewLp(int marginTop){
		// Example: marginTop 40 becomes ScreenUtils.dp2px(40) pixels of top margin; nothing is
		// applied if setEmpty has not been called yet.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ScreenUtils.dp2px(marginTop);
		if(emptyView != null){
			emptyView.setLayoutParams(lp);
		}
	}

	/**
	 * Resources.getDrawable without a theme is used here, which the lint check would otherwise
	 * flag.
	 */
	@SuppressLint("UseCompatLoadingForDrawables")
	public BaseFragment setListEmptyViewTitle(int tvTitleId, String title, int drawableRes){
		TextView tvTitle = (TextView) getListEmptyView().findViewById(tvTitleId);
		tvTitle.setText(title);
		Drawable drawableNoData = getResources().getDrawable(drawableRes);
		// Intrinsic bounds place the image above the text at its natural size, with a 20dp gap
		// below it.
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, drawableNoData, null, null);
		tvTitle.setCompoundDrawablePadding(ScreenUtils.dp2px(20));
		return this;
	}

	public void setListEmptyViewTipVisible(int listEmptyViewId){
		getListEmptyView().findViewById(listEmptyViewId).setVisibility(View.VISIBLE);
	}

	public void setListEmptyViewTip(int tvTipId, String tipText, boolean isVisible){
		TextView tvTip = (TextView) getListEmptyView().findViewById(tvTipId);
		// Visibility and text are set independently, so a hidden tip still gets its new text.
		tvTip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		tvTip.setText(tipText);
	}

	public void setListEmptyViewTipGone(int listEmptyViewId){
		getListEmptyView().findViewById(listEmptyViewId).setVisibility(View.GONE);
	}

    /********************************************************************
     **************************    Utils    *****************************
     ********************************************************************/
    public void launch(Class activity) {
        startActivity(new Intent(getActivity(), activity));
    }
    
    public void launch(Class activity, String key, int iValue) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(key, iValue);
        startActivity(intent);
    }
    
    public void launch(Class activity, String key, List lValue) {
        Intent intent = new Intent(getActivity(), activity);
        // The list must be a Serializable implementation or the cast throws ClassCastException.
        intent.putExtra(key, (Serializable)lValue);
        startActivity(intent);
    }
    
    public void launch(Class activity, String[] key, String[] sValue) {
        Intent intent = new Intent(getActivity(), activity);
        // Keys and values pair up by index; sValue needs at least key.length entries, or the loop
        // throws ArrayIndexOutOfBoundsException.
        for(int i = 0 ; i < key.length ; i ++){
        	intent.putExtra(key[i], sValue[i]);
        }
        startActivity(intent);
    }

    public void launchForResult(Class activity, int requestCode){
        // The result is delivered to this fragment's onActivityResult with the same requestCode.
        startActivityForResult(new Intent(getActivity(), activity), requestCode);
    }
    
    /**
     * Default does nothing; subclasses override it to receive messages sent through
     * staticHandler().
     */
    public void handleStaticMessage (Message msg){}
    
	/**
	 * Being static, the handler holds no implicit reference to the fragment; the WeakReference
	 * lets the fragment be collected while messages are still queued.
	 */
	protected static class StaticHandler<T extends BaseFragment> extends Handler{
		private WeakReference<T> mActRef = null;
		
		/**
		 * The no-argument Handler constructor binds to the calling thread's Looper, so
		 * staticHandler() must first be called on a thread that has one.
		 */
		StaticHandler(T fg){
			mActRef = new WeakReference<T>(fg);
		}

		@Override
		public void dispatchMessage(Message msg) {
            // Posted Runnables also pass through here, so once the fragment is collected,
            // detached or destroyed, pending work is dropped and the queue is cleared.
            if (!aliveOrDie()) return;
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg == null) return ;
			// Forwards each message to the fragment's handleStaticMessage.
			mActRef.get().handleStaticMessage(msg);
		}
		
		/**
		 * Alive means the reference is set, still holds the fragment and it is not detached;
		 * otherwise the null token removes every queued message and callback.
		 */
		private boolean aliveOrDie() {
			if (mActRef!=null && mActRef.get() != null && !mActRef.get().isDetached()) return true;
			removeCallbacksAndMessages(null);
			return false;
		}
		
		void goToDie() {
			// Clearing the reference first makes every later aliveOrDie check fail, so nothing new
			// can be queued.
			mActRef.clear();
			removeCallbacksAndMessages(null);
		}
		
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// post, postDelayed and sendMessageDelayed all reach this method, so once the fragment
			// is gone the message is not queued and false is returned.
			return aliveOrDie() && super.sendMessageAtTime(msg, uptimeMillis);
		}
	}
	
	/** be sure you need to make "static" decoration for "Runnable" instance **/
	protected void staticPost(int secondaryEventDelay, Runnable what) {
		// A null Runnable is ignored; secondaryEventDelay is passed to postDelayed as
		// milliseconds.
		if (what == null) return ;
		staticHandler().postDelayed(what, secondaryEventDelay);
	}
	
	protected StaticHandler<? extends BaseFragment> staticHandler(){
		// Lazily creates one handler per fragment; later calls return the same instance until
		// onDestroy.
		if(mStaticHandler == null)
			mStaticHandler = new StaticHandler<>(this);
		return mStaticHandler;
	}

	/**
	 * 对部分控件处理是否 隐藏和显示，类似关注卡片布局的内容是否显示
	 * */
	public void viewFollowVisible(Object objScroll, View childMini, View discriminNext, View linShadow){
		// One Rect is shared by every scroll callback and refilled on each call.
		Rect rect = new Rect();
		if(objScroll instanceof  ScrollView){
			// The View scroll-change listener needs API 23, so below M no listener is set and the
			// views keep their current visibility.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				((ScrollView)objScroll).setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
						// True while any part of childMini is on screen; then discriminNext and
						// the optional shadow are hidden, and once childMini scrolls fully off
						// they are shown.
						if(childMini.getGlobalVisibleRect(rect)){
							discriminNext.setVisibility(View.GONE);
							if(linShadow != null && linShadow.getVisibility() == View.VISIBLE)
								linShadow.setVisibility(View.GONE);
						}else{
							discriminNext.setVisibility(View.VISIBLE);
							if(linShadow != null && linShadow.getVisibility() == View.GONE)
								linShadow.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}else if(objScroll instanceof NestedScrollView){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				((NestedScrollView)objScroll).setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
						if(childMini.getGlobalVisibleRect(rect)){
							discriminNext.setVisibility(View.GONE);
							if(linShadow != null && linShadow.getVisibility() == View.VISIBLE)
								linShadow.setVisibility(View.GONE);
						}else{
							discriminNext.setVisibility(View.VISIBLE);
							if(linShadow != null && linShadow.getVisibility() == View.GONE)
								linShadow.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	/**
	 * 滚动时检测控件距离顶部距离，当超过顶部时即可显示悬浮效果
	 * @param tagView	目标控件
	 * @param childCeiling	顶悬浮部视图
	 * */
	public void viewCeiling(Object objScroll, View tagView, View childCeiling){
		// setOnScrollChangeListener replaces any earlier listener, so using viewFollowVisible and
		// viewCeiling on the same scroll view keeps only the last one.
		if(objScroll instanceof ScrollView){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				((ScrollView)objScroll).setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
						int[] location = new int[2];
						tagView.getLocationOnScreen(location);
						int actionContent = location[1];
						childCeiling.getLocationOnScreen(location);
						// Overwritten on every scroll with the ceiling view's current screen top.
						top_bar_bottom = location[1];
						// Example: with the ceiling at y=120, tagView at y=300 keeps the ceiling
						// hidden; scrolling tagView up to y=110 (≤120) shows it.
						if(actionContent <= top_bar_bottom){
							if(childCeiling.getVisibility() == View.GONE){
								childCeiling.setVisibility(View.VISIBLE);
							}
						}else{
							if(childCeiling.getVisibility() == View.VISIBLE){
								childCeiling.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		}else if(objScroll instanceof NestedScrollView){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				((NestedScrollView)objScroll).setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
						int[] location = new int[2];
						tagView.getLocationOnScreen(location);
						int actionContent = location[1];
						childCeiling.getLocationOnScreen(location);
						// Same comparison as the ScrollView branch; only the cast differs.
						top_bar_bottom = location[1];
						if(actionContent <= top_bar_bottom){
							if(childCeiling.getVisibility() == View.GONE){
								childCeiling.setVisibility(View.VISIBLE);
							}
						}else{
							if(childCeiling.getVisibility() == View.VISIBLE){
								childCeiling.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the ButterKnife view bindings made in onCreateView.
		if(unbinder != null) {
			unbinder.unbind();
		}
		// isDetached stays false after removal, so pending posts are dropped here.
		if(mStaticHandler != null) {
			mStaticHandler.goToDie();
		}
	}
}
