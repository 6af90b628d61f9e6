package com.dorlafen.app.android.weinei;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片放大查看：shows the one image given by the "url" extra (an http address or a "file://"
 * path) on a black screen, as large as the screen allows. A tap anywhere closes it. The view is
 * built in code, so the screen needs no layout.
 */
public class ImageMagnifying extends TotalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysOutApplication.getInstance().addActivity(this);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setContentDescription("图片");
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);

		String url = getIntent().getStringExtra("url");
		if (!StringIsNull.isNull(url)) {
			// Some callers send no url when they have no image to show.
			Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Decoded to the screen's size (not a power-of-two sample of it), so the picture is as
		// sharp as the screen can show; cached like the list images.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		CustomImageLoader.getInstance().displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Toast.makeText(ImageMagnifying.this, "图片加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
