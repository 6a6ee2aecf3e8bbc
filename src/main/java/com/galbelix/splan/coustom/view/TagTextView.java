/*
 * Text view whose setters return the view itself, so text, colour, size and bold can be set in one
 * chained call. visible and gone return nothing and so end a chain.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TagTextView extends AppCompatTextView {
    public TagTextView(Context context) {
        super(context);
    }
    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Any object is shown through its toString, so a null argument throws.
     */
    public TagTextView setTagText(Object o){
        setText(o.toString());
        return this;
    }
    public TagTextView setColor(int color){
        setTextColor(color);
        return this;
    }
    /**
     * setTextSize reads the int as scaled pixels.
     */
    public TagTextView setSize(int size){
        setTextSize(size);
        return this;
    }
    public TagTextView setBold(){
        getPaint().setFakeBoldText(true);
        return this;
    }
    public void visible(){
        setVisibility(VISIBLE);
    }
    public void gone(){
        setVisibility(GONE);
    }
}
