/*
 * Stand-in for the Facebook SDK (com.facebook.share.widget): the share dialog. Links and Open Graph
 * stories can always be shown (web dialog); photos and videos need the Facebook app
 * (com.facebook.katana) installed. show opens the share screen (action SCREEN; the link or video
 * address as data, extras "content_type", "photos", "action_type") for result with request code
 * Share; the screen answers RESULT_OK with EXTRA_POST_ID, an error, or a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public static final String SCREEN = "com.facebook.SHARE";
    public static final String EXTRA_POST_ID = "post_id";

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.Share);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (ShareLinkContent.class.equals(contentType) || ShareOpenGraphContent.class.equals(contentType)) {
            return true;
        }
        Context context = FacebookSdk.getApplicationContext();
        try {
            return context != null && context.getPackageManager().getApplicationInfo("com.facebook.katana", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected Intent screenIntent(ShareContent content) {
        Intent screen = new Intent(SCREEN).putExtra("content_type", content.getClass().getSimpleName());
        screen.setData(content.getContentUrl());
        if (content instanceof SharePhotoContent) {
            screen.putExtra("photos", ((SharePhotoContent) content).getPhotos().size());
        } else if (content instanceof ShareVideoContent) {
            screen.setData(((ShareVideoContent) content).getVideo().getLocalUrl());
        } else if (content instanceof ShareOpenGraphContent) {
            screen.putExtra("action_type", ((ShareOpenGraphContent) content).getAction().getActionType());
        }
        return screen;
    }

    @Override
    protected Sharer.Result parseResult(Intent data) {
        return new Sharer.Result(data.getStringExtra(EXTRA_POST_ID));
    }
}
