/*
 * Unlike lzy imagepicker, there is no swiping pager, and Delete removes the shown image at once
 * without asking for confirmation.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Stand-in for lzy imagepicker's ImagePreviewDelActivity: shows the images passed under
 * "extra_image_items" from "selected_image_position" (a tap shows the next one), deletes the shown
 * one on request, and on back returns the remaining list under "extra_image_items" with result
 * code 1005.
 */
public class ImagePreviewDelActivity extends Activity {

    public static final String TAG = "ImagePreviewDelActivity";
    private ArrayList<ImageItem> mImageItems;
    private int mCurrent;
    private TextView mTitle;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        mCurrent = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        mTitle = new TextView(this);
        Button delete = new Button(this);
        delete.setText("Delete");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageItems.remove(mCurrent);
                if (mImageItems.isEmpty()) {
                    onBackPressed();
                } else {
                    mCurrent = Math.min(mCurrent, mImageItems.size() - 1);
                    showCurrent();
                }
            }
        });
        mImageView = new ImageView(this);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrent = (mCurrent + 1) % mImageItems.size();
                showCurrent();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mTitle);
        layout.addView(delete);
        layout.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        showCurrent();
    }

    private void showCurrent() {
        mTitle.setText((mCurrent + 1) + "/" + mImageItems.size());
        // Width and height reach the loader as 0, while lzy imagepicker passes the screen size.
        ImagePicker.getInstance().getImageLoader().displayImagePreview(this, mImageItems.get(mCurrent).path, mImageView, 0, 0);
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems));
        finish();
    }
}
