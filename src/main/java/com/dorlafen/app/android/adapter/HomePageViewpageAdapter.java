/*
 * Supplies pages to a home-page banner pager from mylb, skipping the first entry so that page p
 * shows mylb[p+1]. instantiateItem inflates a new view for every page, adds it to the container
 * and returns that view as the page key. This is why isViewFromObject compares by identity and
 * destroyItem removes the object it is given. With zero or one banners, a single placeholder page
 * shows the default image and no title.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Banners;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewpageAdapter extends PagerAdapter {

	private List<Banners> mylb = new ArrayList<Banners>();
	private Activity activity;
	private View view;
	private ImageView home_page_item_image;
	private TextView homePageItemTitle;

	
	public HomePageViewpageAdapter(Activity activity, List<Banners> mylb)
	{
		super();
		this.activity = activity;
		this.mylb = mylb;
	}
	
	@Override
	public int getCount() {
		// An empty or one-entry list still gives one placeholder page. Four banners give 3 pages.
		return (mylb.size() == 1 || mylb.size() == 0) ? 1 : mylb.size() - 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// These fields are overwritten on every call, so they only refer to the most recently
		// created page.
		view = activity.getLayoutInflater().inflate(R.layout.home_page_vp_item, null);
		home_page_item_image = (ImageView) view.findViewById(R.id.home_page_item_image);
		homePageItemTitle = (TextView) view.findViewById(R.id.home_page_item_title);
		// The size check stops the placeholder page from indexing into a list that has no entry at
		// position + 1.
		if(mylb.size() > 1){
			CustomImageLoader.getInstance().displayImage(mylb.get(position+1).getImage_url(), home_page_item_image, CustomImageLoader.getListOptions(R.drawable.weinei_defaluthome_bg));
		}else{
			home_page_item_image.setImageResource(R.drawable.weinei_defaluthome_bg);
		}
		if(mylb.size() > 1 && StringIsNull.isNull(mylb.get(position+1).getTitle()))
		{
			homePageItemTitle.setText(mylb.get(position+1).getTitle());
			homePageItemTitle.setVisibility(View.VISIBLE);
		}else
		{
			homePageItemTitle.setVisibility(View.GONE);
		}
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
}
