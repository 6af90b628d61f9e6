/*
 * Lists knowledge items on a home page. Element 0 of bigKnowledges is only a header whose style
 * string picks the layout for every row, and the rows show elements 1 onward. Each bind fills
 * either a wide-image block or an avatar-and-thumbnail block with the item's title, description
 * and images through CustomImageLoader. Tapping a row either opens RichTextFormat with the item's
 * text, or asks for confirmation and then downloads the attached file through DownloadUtil,
 * sampling speed once a second and opening the file when the download ends.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.BigKnowledge;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.DownloadHttpTool;
import com.dorlafen.app.android.util.DownloadUtil;
import com.dorlafen.app.android.util.DownloadingInfo;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.weinei.R;
import com.dorlafen.app.android.weinei.RichTextFormat;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageListviewAdapter extends BaseAdapter {
	private List<BigKnowledge> bigKnowledges;
	private Activity activity;

	public HomePageListviewAdapter(Activity activity, List<BigKnowledge> bigKnowledges) {
		this.activity = activity;
		this.bigKnowledges = bigKnowledges;
	}

	@Override
	public int getCount() {
		// One less than the list size because element 0 is the header: 5 elements give 4 rows,
		// with rows 0 to 3 showing elements 1 to 4. The list must hold at least the header
		// element.
		return bigKnowledges.size()-1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.home_page_listview_item, null);
			vh = new ViewHolder();
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.home_page_list_rl);
			vh.l1 = (LinearLayout) convertView.findViewById(R.id.home_page_big_image_ll);
			vh.tv1 = (TextView) convertView.findViewById(R.id.home_page_lv_title);
			vh.tv2 = (TextView) convertView.findViewById(R.id.home_page_lv_content);
			vh.iv1 = (ImageView) convertView.findViewById(R.id.home_page_lv_image);
			vh.tv3 = (TextView) convertView.findViewById(R.id.home_page_lv_list_title);
			vh.tv4 = (TextView) convertView.findViewById(R.id.home_page_lv_list_content);
			vh.iv2 = (ImageView) convertView.findViewById(R.id.home_page_lv_list_image);
			vh.civ1 = (CircleImageView) convertView.findViewById(R.id.home_page_logo_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The style is read from element 0 on every bind, so all rows share one layout; a style
		// matching neither branch leaves both blocks with the visibility they already had.
		if ("大图".equals(bigKnowledges.get(0).getStyle())) {
			// 设置图片大小算法
			WindowManager systemService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			// The image spans the display width at a 15:7 aspect, so a 1080-pixel-wide display
			// gives 1080 * 7 / 15 = 504 pixels of height; integer division drops any remainder.
			int height = width * 7 / 15;
			ViewGroup.LayoutParams params = vh.iv1.getLayoutParams();
			params.height = height;
			params.width = width;
			vh.iv1.setLayoutParams(params);

			 // Only one block is visible for each style, so only that block's click listener can
			 // fire.
			 vh.l1.setVisibility(View.VISIBLE);
			 vh.rl.setVisibility(View.GONE);
			 CustomImageLoader.getInstance().displayImage(bigKnowledges.get(position+1).getKnowledge().getRectangleImageUrl(),vh.iv1
			 , CustomImageLoader.getListOptions(R.drawable.weinei_defaluthome_bg)); 
			 if(StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getTitle())){
				 vh.tv1.setText(bigKnowledges.get(position+1).getKnowledge().getTitle());
			 }
			 if(StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getDescription())){
				 vh.tv2.setText(bigKnowledges.get(position+1).getKnowledge().getDescription());
			 }
			 
		} else if ("列表".equals(bigKnowledges.get(0).getStyle())) {
			 vh.l1.setVisibility(View.GONE);
			 vh.rl.setVisibility(View.VISIBLE);
			 CustomImageLoader.getInstance().displayImage(bigKnowledges.get(position+1).getKnowledge().getAvatarUrl(),vh.civ1
			 ,CustomImageLoader.getListOptions(R.drawable.user_male_patient_default));
			 CustomImageLoader.getInstance().displayImage(bigKnowledges.get(position+1).getKnowledge().getRectangleImageUrl(),vh.iv2
			 ,CustomImageLoader.getListOptions(R.drawable.weinei_defaluthome_bg));
			 if(StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getTitle())){
				 vh.tv3.setText(bigKnowledges.get(position+1).getKnowledge().getTitle());
			 }
			 if(StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getDescription())){
				 vh.tv4.setText(bigKnowledges.get(position+1).getKnowledge().getDescription());
			 }
		}

		// One DialogUtil per bind is shared by both click listeners below, so the loading dialog
		// shown when a download starts is the one hidden when it ends.
		final DialogUtil dialogUtil = new DialogUtil(activity);
		// Wide-image block click: when StringIsNull.isNull returns true for the content, the title
		// and content joined by "\n\r" go to RichTextFormat under "content"; otherwise a
		// confirmation dialog offers to download the attached file.
		vh.l1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getContent())){
					Intent intent = new Intent();
					intent.putExtra("content", bigKnowledges.get(position+1).getKnowledge().getTitle()+"\n\r"+bigKnowledges.get(position+1).getKnowledge().getContent());					
					intent.setClass(activity, RichTextFormat.class);
					activity.startActivity(intent);
				}else{
					final CustomDialog dialog = new CustomDialog(activity);
					dialog.setContent("确认要下载吗？");
					dialog.setOnconfimClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The loading dialog appears before the download is prepared and stays
							// up until downloadEnd hides it.
							dialogUtil.showDialogLoading(true);
							// The title given to the constructor and the URL given to prepare both
							// come from the row's element at position + 1.
							DownloadUtil downloadTool = new DownloadUtil(activity,bigKnowledges.get(position+1).getKnowledge().getTitle());	
							downloadTool.prepare(bigKnowledges.get(position+1).getKnowledge().getKnowledgeFile().getFileUrl().toString());
							downloadTool.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
								// Each download keeps its own state: a formatter with at most two
								// decimals, a timer that is created only when first needed, and a
								// map of speed records keyed by URL.
								DecimalFormat decimalFormat = new DecimalFormat("#.##");
								Timer timer = null;
								Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();
								
								@Override
								public void downloadStart(String urlString, int fileSize) {
									DownloadingInfo info = new DownloadingInfo();
									info.setFileSize(fileSize);
									downloadingInfos.put(urlString, info);
								}
								
								@Override
								public void downloadProgress(String urlString, int downloadedSize, int updateTime) {
									DownloadingInfo info = downloadingInfos.get(urlString);
									// Only the first progress callback starts the timer; later
									// calls find it non-null and do nothing further.
									if (timer == null) {
										// 定时采样, 计算下载速度
										timer = new Timer();
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												for (Map.Entry<String, DownloadingInfo> entry : downloadingInfos.entrySet()) {
													DownloadingInfo info = entry.getValue();
													if (info != null) {
														// 更新下载速度
														double kbps = info.getSecondSize() / 1024.0;
														String kbpsStr = decimalFormat.format(kbps);
														info.setKbps(kbpsStr);
														info.setSecondSize(0);
													}
												}
											}
										}, 0, 1000);
									}
								}
								
								@Override
								public void downloadEnd(String urlString) {
									// The timer is still null if no progress callback arrived
									// before the end, hence the check.
									if (timer != null) {
										timer.cancel();
									}
									dialogUtil.showDialogLoading(false);
									DownloadHttpTool.openFile();
									activity.startActivity(DownloadHttpTool.intent);
								}
							});
							// The confirmation dialog closes as soon as the download is set up;
							// from then on only the loading dialog shows that work is under way.
							dialog.cancel();
						}
					});
					dialog.show();
				}
			}
		});

		// List-style block click: the same steps as the wide-image block, with its own download
		// listener, timer and speed map.
		vh.rl.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				if(StringIsNull.isNull(bigKnowledges.get(position+1).getKnowledge().getContent())){
					Intent intent = new Intent();
					intent.putExtra("content", bigKnowledges.get(position+1).getKnowledge().getTitle()+"\n\r"+bigKnowledges.get(position+1).getKnowledge().getContent());					
					intent.setClass(activity, RichTextFormat.class);
					activity.startActivity(intent);
				}else{
					final CustomDialog dialog = new CustomDialog(activity);
					dialog.setContent("确认要下载吗？");
					dialog.setOnconfimClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialogUtil.showDialogLoading(true);
							DownloadUtil downloadTool = new DownloadUtil(activity,bigKnowledges.get(position+1).getKnowledge().getTitle());	
							downloadTool.prepare(bigKnowledges.get(position+1).getKnowledge().getKnowledgeFile().getFileUrl().toString());
							downloadTool.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
								DecimalFormat decimalFormat = new DecimalFormat("#.##");
								Timer timer = null;
								Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();
								
								@Override
								public void downloadStart(String urlString, int fileSize) {
									DownloadingInfo info = new DownloadingInfo();
									info.setFileSize(fileSize);
									downloadingInfos.put(urlString, info);
								}
								
								@Override
								public void downloadProgress(String urlString, int downloadedSize, int updateTime) {
									DownloadingInfo info = downloadingInfos.get(urlString);
									if (timer == null) {
										// 定时采样, 计算下载速度
										timer = new Timer();
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												for (Map.Entry<String, DownloadingInfo> entry : downloadingInfos.entrySet()) {
													DownloadingInfo info = entry.getValue();
													if (info != null) {
														// 更新下载速度
														double kbps = info.getSecondSize() / 1024.0;
														String kbpsStr = decimalFormat.format(kbps);
														info.setKbps(kbpsStr);
														info.setSecondSize(0);
													}
												}
											}
										}, 0, 1000);
									}
								}
								
								@Override
								public void downloadEnd(String urlString) {
									if (timer != null) {
										timer.cancel();
									}
									dialogUtil.showDialogLoading(false);
									DownloadHttpTool.openFile();
									activity.startActivity(DownloadHttpTool.intent);
								}
							});
							dialog.cancel();
						}
					});
					dialog.show();
				}
			}
		});
		return convertView;
	}

	
}
