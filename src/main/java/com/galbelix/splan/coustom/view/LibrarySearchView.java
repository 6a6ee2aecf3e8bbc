/*
 * A search bar that inflates one of two layouts depending on the app's final language, then wires
 * up an input box, a clear icon and a cancel control, and reports what the user does to one
 * registered listener. Touching the input shows the cancel control and focuses the input. After
 * each edit, afterTextChanged shows or hides the clear icon. The IME search action passes
 * non-empty text to toSearch. Cancelling, by tapping the control or by calling setCancel, hides
 * the control, restores the default background, empties the input, makes it unfocusable, hides the
 * keyboard and calls onSearchCancelListener. KEYBOARD_SHOW is set from outside through
 * refreshKeyboardState and decides whether the clear icon calls the keyboard helper.
 */
package com.galbelix.splan.coustom.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galbelix.splan.R;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.utils.SoftKeyboardUtils;

public class LibrarySearchView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {

    private Context mContext;
    private View rootView;
    private EditText searchEt;
    private ImageView clearIv;
    private View shadowView;
    private Scroller scroller;
    private MyTextView cancelTv;

    private ConstraintLayout rootOne, rootTwo;

    private Animation outAnimation, inAnimation;
    private int scroll_x = 0;
    // 动画时长
    private int duration = 400;
    // 是否恢复默认状态
    boolean RECOVER_DEFAULT = false;
    // 虚拟键盘是否显示
    boolean KEYBOARD_SHOW = false;

    boolean IN_SEARCHING = false;

    /**
     * The single receiver of cancel, clear and search events; it stays null until
     * setSearchCancelListener, and every call site checks for null first.
     */
    private searchCancelListener searchCancelListener = null;


    public LibrarySearchView(Context context) {
        super(context);
    }

    public LibrarySearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor stores the context and runs init; mContext is later used for
        // inflation, the input method service and the cast to Activity.
        mContext = context;
        init();
    }

    public LibrarySearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // The language code "ja" selects the alternate layout; any other value uses the default
        // one.
        if (SpCon.app().getFinalLanguage().equals("ja"))
            rootView = LayoutInflater.from(mContext).inflate(R.layout.include_action_library_search_two, null);
        else
            rootView = LayoutInflater.from(mContext).inflate(R.layout.include_action_library_search, null);
        rootOne = rootView.findViewById(R.id.view_action_library_search_one);
        rootTwo = rootView.findViewById(R.id.view_action_library_search_two);
        searchEt = rootView.findViewById(R.id.et_action_library_search);
        cancelTv = rootView.findViewById(R.id.tv_action_library_cancel);
        clearIv = rootView.findViewById(R.id.iv_action_library_clear);
        shadowView = rootView.findViewById(R.id.view_action_library_search);


        // The scroller feeds computeScroll, which scrolls rootView rather than this frame.
        scroller = new Scroller(mContext);


        outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(duration);

        inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(duration);


        // 触摸输入框时显示取消按钮并获取焦点
        searchEt.setOnTouchListener((v, event) -> {
            cancelTv.setVisibility(VISIBLE);
            searchEt.setFocusable(true);
            //设置可获得焦点
            searchEt.requestFocus();
            //请求获得焦点
            searchEt.setFocusableInTouchMode(true);

            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // itself, for example placing the cursor.
            return false;
        });


        searchEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Gaining focus switches to the checked background; losing focus does not switch
                // back, since only the cancel paths restore the default background.
                shadowView.setBackgroundResource(R.drawable.view_login_edit_check_bg);
            }
            // RECOVER_DEFAULT is set by clearFocus and is reset to false on the next focus change
            // in either direction.
            if (hasFocus) {
                RECOVER_DEFAULT = false;
            } else {
                if (RECOVER_DEFAULT) {
                    //复原
                    RECOVER_DEFAULT = false;
                }
            }
        });

        /** 回车键处理事件 */
        searchEt.setOnEditorActionListener(this);
        searchEt.addTextChangedListener(this);

        clearIv.setOnClickListener(v -> {
            // The listener is told before the text is emptied; setText("") then runs
            // afterTextChanged, which hides the clear icon.
            if (searchCancelListener != null) searchCancelListener.onClearClick();
            searchEt.setText("");
            //设置可获得焦点
            searchEt.setFocusableInTouchMode(true);
            searchEt.setFocusable(true);
            //请求获得焦点
            searchEt.requestFocus();
            // The keyboard helper is called only when KEYBOARD_SHOW is false, so this relies on
            // the host keeping that flag current; the cast also requires the context to be an
            // Activity.
            if (!KEYBOARD_SHOW) {
                SoftKeyboardUtils.showORhideSoftKeyboard((Activity) mContext);
            }
        });


        cancelTv.setMyIbClickListener(v -> {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // The keyboard is hidden with the tapped view's window token.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            cancelTv.setVisibility(GONE);
            shadowView.setBackgroundResource(R.drawable.view_login_edit_default_bg);
            searchEt.setText("");
            // Making the input unfocusable removes its focus; the touch listener makes it
            // focusable again on the next touch.
            searchEt.setFocusable(false);
            Log.i("RR", "init: --->setMyIbClickListener");
            if (searchCancelListener != null) searchCancelListener.onSearchCancelListener();
        });

        // The layout was inflated without a parent, so it becomes this frame's child only here.
        addView(rootView);

    }


    public void smoothScrollTo(boolean right) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void computeScroll() {

        if (scroller.computeScrollOffset()) {
            // The scroller reports true from computeScrollOffset while a scroll is in progress,
            // and each frame moves rootView to the current position.
            rootView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
        super.computeScroll();
        invalidate();
    }

    @Override
    public void clearFocus() {
        // This does not call the superclass. It marks RECOVER_DEFAULT and makes the input
        // unfocusable, so the input cannot keep focus.
        RECOVER_DEFAULT = true;
        searchEt.setFocusable(false);
    }

    public void refreshKeyboardState(boolean isShow) {
        // This is the only place KEYBOARD_SHOW is written; the clear icon reads it.
        KEYBOARD_SHOW = isShow;
    }

    public EditText getSearchEt() {
        return searchEt;
    }

    public MyTextView getCancelTv() {
        return cancelTv;
    }

    /**
     * This does the same reset as tapping cancel, but tells the listener before hiding the
     * keyboard, and uses rootView's window token because there is no tapped view.
     */
    public void setCancel() {
        cancelTv.setVisibility(GONE);
        shadowView.setBackgroundResource(R.drawable.view_login_edit_default_bg);
        searchEt.setText("");
        searchEt.setFocusable(false);
        if (searchCancelListener != null) searchCancelListener.onSearchCancelListener();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public View getSearchView() {
        return shadowView;
    }

    /**
     * 如果editText为空的时候，设置为不可获得焦点
     */
    public void setEtNoFocusable() {
        if (searchEt.getText().toString().length() == 0) {
            searchEt.setFocusable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is visible only while the input holds at least one character; for
        // example, typing "a" shows it, and deleting it hides it again.
        if (s.toString().length() > 0) {

            if (clearIv.getVisibility() == GONE)
                clearIv.setVisibility(VISIBLE);
        } else {
            clearIv.setVisibility(GONE);
        }


    }

    public void setSearchCancelListener(searchCancelListener searchCancelListener) {
        this.searchCancelListener = searchCancelListener;
    }

    /**
     * 软键盘监听
     * search按钮监听事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // With no listener, false lets the IME handle the action itself. With a listener, the
            // action is consumed even when the input is empty, and in that case toSearch is not
            // called.
            if (searchCancelListener == null) return false;
            if (searchEt.getText().toString().length() > 0)
                searchCancelListener.toSearch(searchEt.getText().toString());
            return true;
        }


        return false;
    }


    public interface searchCancelListener {
        void onSearchCancelListener();

        void onClearClick();

        void toSearch(String keyWord);
    }
}
