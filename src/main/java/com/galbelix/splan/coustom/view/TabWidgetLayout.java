/*
 * Builds a row of equally wide tabs. Each tab is inflated from one item layout and kept in a map
 * from its view to its Tab settings. A tab shows as selected when its selected background, icon
 * and text colour are swapped in. This happens on a click, from defaultSelect without clearing the
 * others, or from curSelect, which also resets the rest. Each of these reports the selected tag to
 * the listener if one is set. Styling relies on the item root being a ConstraintLayout whose
 * children 0 to 3 are the background, icon, label and tip badge.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galbelix.splan.R;

import java.util.HashMap;
import java.util.Map;

public class TabWidgetLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * A HashMap keyed by item view, so the loops below visit tabs in no fixed order, not in the
     * order they were added.
     */
    private Map<View,Tab> tabs;
    /**
     * Counts addTab calls and is the value tagSize returns.
     */
    private int size=0;
    /**
     * back and src are the unselected background and icon resources, and sback and ssrc are the
     * selected ones. A background of 0 is never swapped in when the selection changes.
     */
    public static class Tab{
        public String tag;
        public String name;
        public int back=0;
        public int src;
        public int sback=0;
        public int ssrc;
        public int default_color= 0xFF999999;
        public int select_color= 0xFFA6D02F;
        public boolean tips=false;
        /**
         * When false, clicking this tab leaves the look of the other tabs unchanged.
         */
        public boolean other_tab_change=true;
        public Tab(String tag,String name,int src,int ssrc){
            this.tag=tag;
            this.name=name;
            this.src=src;
            this.ssrc=ssrc;
        }
        public Tab(String tag,String name,int back,int src,int sback,int ssrc){
            this.tag=tag;
            this.name=name;
            this.back=back;
            this.src=src;
            this.sback=sback;
            this.ssrc=ssrc;
        }
        public Tab(String tag,String name,int src,int ssrc,boolean other_tab_change){
            this.tag=tag;
            this.name=name;
            this.src=src;
            this.ssrc=ssrc;
            this.other_tab_change=other_tab_change;
        }

        public String getTag() {
            return tag;
        }

        public String getName() {
            return name;
        }
        /**
         * Only sets the field, so a tab that is already added needs setTabTipsShown to update its
         * badge.
         */
        public void setTips(boolean isShow){
            this.tips=isShow;
        }

    }
    public interface OnTabSelectedListener {
        void onTabSelected(String tag);
    }
    public TabWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        this.context = context;
        this.tabs=new HashMap<>();
        setOrientation(HORIZONTAL);
    }
    /**
     * A new tab starts with its unselected look; defaultSelect or curSelect must be called to mark
     * one as selected.
     */
    public void addTab(Tab tab){
        View view= LayoutInflater.from(context).inflate(R.layout.tab_widget_layout,null);
        // Zero width with a weight of 1 gives every tab an equal share of the row.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
        view.setLayoutParams(layoutParams);
        ImageView background=view.findViewById(R.id.background);
        ImageView icon=view.findViewById(R.id.src);
        TextView label=view.findViewById(R.id.tv);
        MsgTipView tip=view.findViewById(R.id.tip);
        background.setImageResource(tab.back);
        icon.setImageResource(tab.src);
        label.setText(tab.name);
        view.setTag(tab.getTag());
        view.setOnClickListener(this);
        addView(view);
        // This runs before the put, so it equals the new tab count: adding a third tab to a map of
        // two gives a weight sum of 3.
        setWeightSum(tabs.size()+1);
        tabs.put(view,tab);
        tip.setVisibility(tab.tips?VISIBLE:GONE);
        this.size++;
    }
    /**
     * Restyles only the matching tabs and leaves the others as they are. tag must be non-null
     * because equals is called on it. If several tabs share the tag, each is selected and the
     * listener fires once for each.
     */
    public void defaultSelect(String tag){
        for(View view:tabs.keySet()) {
            if (tag.equals(tabs.get(view).tag)) {
                if(tabs.get(view).sback!=0){
                    ((ImageView) ((ConstraintLayout) view).getChildAt(0)).setImageResource(tabs.get(view).sback);
                }
                ((ImageView) ((ConstraintLayout) view).getChildAt(1)).setImageResource(tabs.get(view).ssrc);
                ((TextView) ((ConstraintLayout) view).getChildAt(2)).setTextColor(tabs.get(view).select_color);
                if(onTabSelectedListener!=null){
                    onTabSelectedListener.onTabSelected(tag);
                }
            }
        }
    }
    /**
     * Selects the matching tab and returns every other tab to its unselected icon, colour and
     * non-zero background.
     */
    public void curSelect(String tag){
         for(View view:tabs.keySet()) {
            if (tag.equals(tabs.get(view).tag)) {
                if(tabs.get(view).sback!=0){
                    ((ImageView) ((ConstraintLayout) view).getChildAt(0)).setImageResource(tabs.get(view).sback);
                }
                ((ImageView) ((ConstraintLayout) view).getChildAt(1)).setImageResource(tabs.get(view).ssrc);
                ((TextView) ((ConstraintLayout) view).getChildAt(2)).setTextColor(tabs.get(view).select_color);
                if(onTabSelectedListener!=null){
                    onTabSelectedListener.onTabSelected(tag);
                }
            } else {
                 if(tabs.get(view).back!=0){
                     ((ImageView) ((ConstraintLayout) view).getChildAt(0)).setImageResource(tabs.get(view).back);
                 }
                 ((ImageView) ((ConstraintLayout) view).getChildAt(1)).setImageResource(tabs.get(view).src);
                 ((TextView) ((ConstraintLayout) view).getChildAt(2)).setTextColor(tabs.get(view).default_color);
             }
        }
    }
    public int tagSize(){
        return size;
    }

    /**
     * Updates both the stored flag and the badge view, which is child 3 of the item.
     */
    public void setTabTipsShown(String tag,boolean shown){
        for(View view:tabs.keySet()) {
            if (tag.equals(tabs.get(view).tag)) {
                tabs.get(view).tips=shown;
                View tip=((ConstraintLayout) view).getChildAt(3);
                tip.setVisibility(tabs.get(view).tips?VISIBLE:GONE);
            }
        }
    }

    /**
     * Only item views get this listener, so the map lookup always finds the clicked tab.
     */
    @Override
    public void onClick(View view) {
        // Reset pass: every tab, including the clicked one, goes back to its unselected look
        // before the clicked tab is restyled below.
        if(tabs.get(view).other_tab_change) {
            for (View v : tabs.keySet()) {
                if (tabs.get(v).back != 0) {
                    ((ImageView) ((ConstraintLayout) v).getChildAt(0)).setImageResource(tabs.get(v).back);
                }
                ((ImageView) ((ConstraintLayout) v).getChildAt(1)).setImageResource(tabs.get(v).src);
                ((TextView) ((ConstraintLayout) v).getChildAt(2)).setTextColor(tabs.get(v).default_color);
            }
        }
        if(tabs.get(view).sback!=0){
            ((ImageView) ((ConstraintLayout) view).getChildAt(0)).setImageResource(tabs.get(view).sback);
        }
        ((ImageView) ((ConstraintLayout) view).getChildAt(1)).setImageResource(tabs.get(view).ssrc);
        ((TextView) ((ConstraintLayout) view).getChildAt(2)).setTextColor(tabs.get(view).select_color);
        // The listener fires on every click, even for a tab that is already selected.
        if(onTabSelectedListener!=null){
            onTabSelectedListener.onTabSelected(tabs.get(view).getTag());
        }
    }

    OnTabSelectedListener onTabSelectedListener;
    public void setOnTabSelectedListener(OnTabSelectedListener listener){
        this.onTabSelectedListener=listener;
    }
}
