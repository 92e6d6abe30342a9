/*
 * Lists every puzzle image from ImageList as a tappable preview and returns the chosen asset path
 * to the caller. GalleryAdapter recycles GalleryImageView rows. Each row decodes its asset
 * downscaled toward the preview size, and skips decoding when it already shows the same path. A
 * tap puts the path in the result Intent under INTENT_PARAM_SELECTED_RESOURCE and finishes with
 * RESULT_OK.
 */
package com.cyritix.jigsawpuzzleanimals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyritix.jigsawpuzzleanimals.model.ImageList;
import com.cyritix.jigsawpuzzleanimals.ui.MainMenu;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity{
	public static final String INTENT_PARAM_SELECTED_RESOURCE = "selected_resource";
	private ListView listView;
	private ArrayList<String> resources;
	/**
	 * Side of each preview square, given in dp and converted to pixels once in onCreate, so rows
	 * must not be built before that conversion.
	 */
	private int PREVIEW_SIDE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: at density 2.0 the 400 dp side becomes 800 px.
		PREVIEW_SIDE = Math.round(PREVIEW_SIDE * getResources().getDisplayMetrics().density);
		setContentView(R.layout.gallery_activity);
		listView = (ListView)findViewById(R.id.listView);
		resources = ImageList.getInstance(this).getImageList();
		listView.setAdapter(new GalleryAdapter(this, resources));
		Advertisment.showBanner(this, R.id.bannerLayout);
		((MainMenu)findViewById(R.id.mainMenu)).setGalleryVisible(false);
		findViewById(R.id.exitButton).setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	};
	
	private class GalleryAdapter extends ArrayAdapter<String>{

		public GalleryAdapter(Context context, List<String> objects) {
			super(context, 0, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused view keeps its last path and bitmap until
			// setGalleryItem replaces them.
			if(convertView == null){
				convertView = new GalleryImageView(getContext());
			}
			((GalleryImageView)convertView).setGalleryItem(getItem(position));
			return convertView;
		}
		
	}
	
	private class GalleryImageView extends FrameLayout implements View.OnClickListener{
		private ImageView imageView;
		private String resource;

		public GalleryImageView(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, PREVIEW_SIDE));
			imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			setOnClickListener(this);
			setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_selector));
			LayoutParams params = new LayoutParams(PREVIEW_SIDE, PREVIEW_SIDE);
			params.gravity = Gravity.CENTER;
			addView(imageView, params);
		}
		
		public void setGalleryItem(String resource){
			// Skips the decode when the row already shows this path; the path is stored only after
			// a successful decode, so a failed item is tried again on the next bind.
			if(this.resource == null || !this.resource.equals(resource)){
				try {
					InputStream inputStream = getContext().getAssets().open(resource);
					BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
					int scale = -1;
					bmpOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(inputStream, null, bmpOptions);
					// Height wins when both sides exceed the preview: a 2400x1600 image with an
					// 800 px side gives scale round(1600/800) = 2 and ignores the width. If
					// neither side exceeds, scale stays -1, which BitmapFactory treats as no
					// subsampling.
					if(bmpOptions.outHeight > PREVIEW_SIDE || bmpOptions.outWidth > PREVIEW_SIDE){				
						if(bmpOptions.outHeight > PREVIEW_SIDE){
							scale = Math.round( (float)bmpOptions.outHeight / PREVIEW_SIDE);
						} else {
							scale = Math.round( (float)bmpOptions.outWidth / PREVIEW_SIDE);
						}
					}
					// Fresh options clear inJustDecodeBounds so the second pass returns pixels; it
					// reads the same stream again from its start.
					inputStream.reset();
					bmpOptions = new BitmapFactory.Options();
					bmpOptions.inSampleSize = scale;
					imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream, null, bmpOptions));
					inputStream.close();
					this.resource = resource;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// resource is the last successfully decoded path, or null if this row has not decoded
			// any image yet.
			intent.putExtra(INTENT_PARAM_SELECTED_RESOURCE, resource);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

}
