package com.caltanix.sdk.account.views.urlspan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.caltanix.sdk.utils.LogUtil;

/**
 * A link in the account windows' texts: a tap opens its URL in the browser. It draws only the
 * underline; the text's own colour spans give the colour.
 */
public class CaltaNixUrLSpan extends URLSpan {

    public CaltaNixUrLSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            widget.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.terminal(LogUtil.LogType.e, e, "CaltaNixUrLSpan", "no app opens " + getURL());
        }
    }
}
