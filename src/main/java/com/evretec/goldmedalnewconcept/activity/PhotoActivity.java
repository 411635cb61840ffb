/*
 * Opens one image message in the PhotoFragment declared in the de_ac_photo layout, handing it the
 * Message passed under the "message" extra.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;

import com.evretec.goldmedalnewconcept.R;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 图片消息浏览页面
 */
@SuppressLint("NewApi")
public class PhotoActivity extends BaseActivity {

    private PhotoFragment mPhotoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_photo);

        // The fragment lives in the layout, so this lookup only works after setContentView.
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo_fragment);

        // The extra must be present and its content must be an ImageMessage. A missing extra gives
        // null, and the calls on it then throw; other content fails the cast.
        Message message = this.getIntent().getParcelableExtra("message");

        /**
         * 图片浏览，优先使用本地路径（LocalUri），否则使用远端路径（RemoteUri）
         */
        ImageMessage imageMessage = (ImageMessage) message.getContent();

        Uri uri = imageMessage.getLocalUri() == null ?
                imageMessage.getRemoteUri() :
                imageMessage.getLocalUri();

        mPhotoFragment.initPhoto(message, new PhotoFragment.PhotoDownloadListener() {
            @Override
            public void onDownloaded(Uri uri) {
            }

            @Override
            public void onDownloadError() {
            }
        });
    }
}
