package com.galbelix.splan.coustom.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Html tag handler for {@code <size>...</size>}: the enclosed text is drawn at the given size in
 * dp. Other unknown tags are left to Html (ignored). Html's parser only closes a custom tag that
 * opens the text at the very end, so such text should start with something else (e.g. a span).
 */
public class SizeLabel implements Html.TagHandler {
    private final int size;
    private int startIndex = 0;

    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("size")) {
            return;
        }
        if (opening) {
            startIndex = output.length();
        } else {
            output.setSpan(new AbsoluteSizeSpan(size, true), startIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
