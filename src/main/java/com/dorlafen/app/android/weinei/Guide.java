/*
 * First-run guide of four pages: a ViewPager shows one background image per page, and four buttons
 * act as page indicators, with the selected one highlighted. Selecting the last page hides the
 * indicator bar. That page's own button opens Login, clears the first-visit flag in preferences
 * and closes the guide.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.VariousSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Guide extends TotalActivity {
	
	ViewPager guideVp;
	
	private LinearLayout guideVpLl;
	
	/**
	 * Indicator buttons in page order; the size of this list is also the adapter's page count.
	 */
	private List<Button> mylb = new ArrayList<Button>();

	private VariousSharedPreferences various_share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		SysOutApplication.getInstance().addActivity(this);
		various_share = VariousSharedPreferences.getInstance(this);
		guideVp = (ViewPager) findViewById(R.id.guide_vp);
		guideVpLl = (LinearLayout) findViewById(R.id.guide_vp_ll);
		Button onestart_bt1 = (Button) findViewById(R.id.onestart_bt1);
		Button onestart_bt2 = (Button) findViewById(R.id.onestart_bt2);
		Button onestart_bt3 = (Button) findViewById(R.id.onestart_bt3);
		Button onestart_bt4 = (Button) findViewById(R.id.onestart_bt4);
		mylb.add(onestart_bt1);
		mylb.add(onestart_bt2);
		mylb.add(onestart_bt3);
		mylb.add(onestart_bt4);
		guideVp.setAdapter(new Mypageradapte());
		guideVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changestyle(arg0);
				if(arg0 == 3){
					guideVpLl.setVisibility(View.GONE);
				}else{
					guideVpLl.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The change listener does not fire for the starting page, so the first indicator is
		// highlighted here by hand.
		mylb.get(0).setBackgroundResource(R.drawable.start_buttonselect);
		
	}
	
	/**
	 * 判断改变底下导航栏的图片背景
	 * @param position
	 */
	private void changestyle(int position) {
		// Example: position 2 highlights button 2 and resets buttons 0, 1 and 3 to the plain
		// drawable.
		for(int i=0;i<mylb.size();i++){
			//判断点击的时哪一个button
			if(position==i){
				mylb.get(i).setBackgroundResource(R.drawable.start_buttonselect);
			}else{
				mylb.get(i).setBackgroundResource(R.drawable.start_button);
			}
		}
	}
	
	/**
	 * 切换到首页
	 * @param view
	 */
	public void clicksy(View view){
		Intent intent = new Intent(Guide.this, Login.class);
		startActivity(intent);
		// Marks the guide as seen in the shared preferences wrapper before this screen closes.
		various_share.setWhetheronecome(false);
		finish();
	}
	
	class Mypageradapte extends PagerAdapter{

		@Override
		public int getCount() {
			return mylb.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh whenever the pager asks for it, and destroyItem removes
			// that same view again.
			View view = getLayoutInflater().inflate(R.layout.logo_guide, null);
			LinearLayout logo_guidei_image = (LinearLayout) view.findViewById(R.id.logo_guidei_image);
			Button go_sy_bt = (Button) view.findViewById(R.id.go_sy_bt);
			// Each page also sets the indicator bar's visibility for its own index, and
			// onPageSelected sets it again whenever a page becomes current. Positions outside 0 to
			// 3 keep the layout's default image and button.
			switch(position){
			case 0:
				logo_guidei_image.setBackgroundResource(R.drawable.guide1);
				go_sy_bt.setVisibility(View.GONE);
				guideVpLl.setVisibility(View.VISIBLE);
				break;
			case 1:
				logo_guidei_image.setBackgroundResource(R.drawable.guide2);
				go_sy_bt.setVisibility(View.GONE);
				guideVpLl.setVisibility(View.VISIBLE);
				break;
			case 2:
				logo_guidei_image.setBackgroundResource(R.drawable.guide3);
				go_sy_bt.setVisibility(View.GONE);
				guideVpLl.setVisibility(View.VISIBLE);
				break;
			case 3:
				logo_guidei_image.setBackgroundResource(R.drawable.guide4);
				go_sy_bt.setVisibility(View.VISIBLE);
				guideVpLl.setVisibility(View.GONE);
				break;
			}
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
}
