package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * A TextView that shows a parsed HTML article with working links.
 */
public class TextViewForFullHtml extends TextView {

    public TextViewForFullHtml(Context context) {
        super(context);
    }

    public void loadContent(Spanned content) {
        setText(content);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
