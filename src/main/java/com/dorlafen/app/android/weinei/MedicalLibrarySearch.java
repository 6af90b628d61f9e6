/*
 * Searches a medical knowledge library by keyword and shows the hits as a list or a grid. onCreate
 * picks the patient or doctor endpoint from the stored user identity and reads the layout choice
 * from the launching intent. Tapping the search text runs initData, which fetches and parses on a
 * worker thread and posts the result to handler. The handler stores the parsed list in
 * bigKnowledges, which both adapters read with a one-item offset, and switches between the result,
 * empty and error views. Tapping a row either opens its text in RichTextFormat or, after
 * confirmation, downloads the attached file and opens it.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.BigKnowledge;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.DownloadHttpTool;
import com.dorlafen.app.android.util.DownloadUtil;
import com.dorlafen.app.android.util.DownloadUtil.OnDownloadListener;
import com.dorlafen.app.android.util.DownloadingInfo;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 医学知识检索
 */
public class MedicalLibrarySearch extends TotalActivity {

	private GridView grid;
	private ListView list;
	/**
	 * Copied from the "layout" intent extra in onCreate; the handler builds the list adapter for
	 * "1" and the grid adapter for "2", and attaches neither for any other value.
	 */
	String layoutType = "";
	/**
	 * iv is the empty-result image and error is the failure image; the handler makes at most one
	 * of them visible.
	 */
	private ImageView iv, error;
	/**
	 * Container of the list and grid; it is hidden whenever the empty or error image is shown.
	 */
	private RelativeLayout rl2;
	private EditText searchEt;
	/**
	 * Shared by the handler and both adapters. Index 0 holds only the response status and results
	 * start at index 1. Each message 1 replaces the whole list.
	 */
	private List<BigKnowledge> bigKnowledges = new ArrayList<BigKnowledge>();

	private UserSharedPreferences user_share;

	/**
	 * Search endpoint ending in a literal ":keyword" placeholder, which initData substitutes for
	 * each query.
	 */
	private String url;
	private DialogUtil dialogUtil = new DialogUtil(this);

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_library_search);
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(this);

		iv = (ImageView) findViewById(R.id.yxkt_search_content_zanwu_iv);
		error = (ImageView) findViewById(R.id.yxkt_search_content_connecterror_iv);
		// Identities 0, 1 and 4 use the patient endpoint and the patient empty-state image; 2 and
		// 3 use the doctor ones. initData repeats the same split to choose the JSON key, so both
		// checks must change together.
		if (user_share.GetIdentity() == 1 || user_share.GetIdentity() == 0
				|| 4 == user_share.GetIdentity()) {
			url = Constant.PATIENTKNOWLEDGE_URL + "?keyword=" + ":keyword";

			iv.setImageResource(R.drawable.no_medical_class);
		}
		if (user_share.GetIdentity() == 2 || user_share.GetIdentity() == 3) {
			url = Constant.DOCTORKNOLEDGE_URL + "?keyword=" + ":keyword";

			iv.setImageResource(R.drawable.no_medical_library);
		}
		layoutType = getIntent().getStringExtra("layout");
		rl2 = (RelativeLayout) findViewById(R.id.list_grid);
		searchEt = (EditText) findViewById(R.id.medical_library_title_edit_center);
		grid = (GridView) findViewById(R.id.medical_library_search_grid);
		list = (ListView) findViewById(R.id.medical_library_search_list);

		// Listeners are attached only after all views are looked up, because the search click and
		// the handler use searchEt, grid and list.
		initView();

		back();

	}

	/**
	 * Runs on the main thread. Message 1 carries the parsed list, with null treated as empty;
	 * message 2 means the request failed or the body lacked "status". Every message first hides
	 * the loading dialog shown by the search click.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			case 1:
				bigKnowledges = msg.obj != null ? (List<BigKnowledge>) msg.obj
						: new ArrayList<BigKnowledge>();
				// The adapters read bigKnowledges through the activity, so any adapter already
				// attached is told about the replaced list before new ones are set.
				if (list.getAdapter() != null)
					((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				if (grid.getAdapter() != null)
					((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
				// An empty list leaves every view's visibility as it was.
				if (bigKnowledges != null && bigKnowledges.size() > 0) {
					// Only the status on the first entry is checked; "20000" is the code this
					// screen accepts as success, and any other code shows the error image.
					if (bigKnowledges.get(0).getResultStatus().getCode()
							.toString().equals("20000")) {
						if (layoutType.equals("1")) {

							MyListViewAdapter listaAdapter = new MyListViewAdapter();
							rl2.setVisibility(View.VISIBLE);
							list.setVisibility(View.VISIBLE);
							grid.setVisibility(View.GONE);
							list.setAdapter(listaAdapter);

						}
						if (layoutType.equals("2")) {

							MyGridViewAdapter gridAdapter = new MyGridViewAdapter();
							rl2.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
							grid.setVisibility(View.VISIBLE);
							grid.setAdapter(gridAdapter);

						}
						// A size of 1 means the response held only the status entry, so the empty
						// image replaces the adapter just set. Example: status plus three hits
						// gives size 4, and the list shows three rows.
						if ((bigKnowledges.size()) == 1) {
							iv.setVisibility(View.VISIBLE);
							error.setVisibility(View.GONE);
							rl2.setVisibility(View.GONE);
							list.setVisibility(View.GONE);
							grid.setVisibility(View.GONE);

						} else {
							error.setVisibility(View.GONE);
							iv.setVisibility(View.GONE);
							rl2.setVisibility(View.VISIBLE);

						}
					} else {
						error.setVisibility(View.VISIBLE);
						iv.setVisibility(View.GONE);
						rl2.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				error.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				rl2.setVisibility(View.GONE);
				break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The search text is URL-encoded as UTF-8 before it replaces the placeholder,
					// so spaces and non-ASCII characters survive in the query string.
					String temp_url = url.replace(":keyword", URLEncoder.encode(
							searchEt.getText().toString(), "UTF-8"));
					String result = OkHttp.get(temp_url);
					// This runs off the UI thread. The list is parsed here and handed to the
					// handler, which replaces it and touches views on the main thread. A body
					// without "status" is reported as message 2.
					List<BigKnowledge> knowledges = null;
					if (result.contains("status")) {
						// Same identity split as onCreate. For an identity outside both groups
						// knowledges stays null, and the handler then treats it as an empty list.
						if (user_share.GetIdentity() == 1
								|| user_share.GetIdentity() == 0
								|| 4 == user_share.GetIdentity()) {
							knowledges = JsonData.getKnowledge(result,
									"patient_knowledges");
						}
						if (user_share.GetIdentity() == 2
								|| user_share.GetIdentity() == 3) {
							knowledges = JsonData.getKnowledge(result,
									"doctor_knowledges");
						}

						handler.obtainMessage(1, knowledges).sendToTarget();
					} else
						handler.sendEmptyMessage(2);

				} catch (IOException e) {
					// A network failure is reported the same way as a body without "status",
					// through message 2.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		TextView searchTv = (TextView) findViewById(R.id.medical_library_title_text_right);
		// Each tap shows the loading dialog and starts a new request; the handler hides the dialog
		// when any result message arrives.
		searchTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogUtil.showDialogLoading(true);
				initData();
			}
		});

	}

	/**
	 * Renders one row per result with image, title, category and description.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 首项只带返回状态，不计入列表
			return Math.max(bigKnowledges.size() - 1, 0);
		}

		@Override
		public Object getItem(int position) {
			// getView reads bigKnowledges directly and does not go through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View converntView,
				ViewGroup parent) {

			ViewHolder vh;
			// Rows are recycled: the holder is built once per inflated view and kept as its tag,
			// so later calls only rebind the data.
			if (converntView == null) {

				converntView = getLayoutInflater().inflate(
						R.layout.medical_library_list, null);
				vh = new ViewHolder();
				vh.iv1 = (ImageView) converntView
						.findViewById(R.id.medical_library_list_image);
				vh.tv1 = (TextView) converntView
						.findViewById(R.id.medical_library_list_name);
				vh.tv2 = (TextView) converntView
						.findViewById(R.id.medical_library_list_geshi);
				vh.tv3 = (TextView) converntView
						.findViewById(R.id.medical_library_list_daxiao);
				vh.tv4 = (TextView) converntView
						.findViewById(R.id.medical_library_list_jianjie);
				vh.iv2 = (ImageView) converntView
						.findViewById(R.id.medical_library_list_download);
				vh.rl = (RelativeLayout) converntView
						.findViewById(R.id.medical_library_list_all);
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}

			// position + 1 skips the status entry, so list position 0 shows bigKnowledges.get(1).
			CustomImageLoader.getInstance().displayImage(
					bigKnowledges.get(position + 1).getKnowledge()
							.getSquareImageUrl(), vh.iv1);
			vh.tv1.setText(bigKnowledges.get(position + 1).getKnowledge()
					.getTitle());
			vh.tv2.setText("类别:"
					+ bigKnowledges.get(position + 1).getKnowledge()
							.getCategory());
			vh.tv4.setText("简介:"
					+ bigKnowledges.get(position + 1).getKnowledge()
							.getDescription());
			// The download icon is hidden when StringIsNull.isNull reports the content and shown
			// otherwise; the click handler below branches on the same test.
			if (StringIsNull
					.isNull(bigKnowledges.get(position + 1).getKnowledge()
							.getContent())) {
				vh.iv2.setVisibility(View.INVISIBLE);
			} else {
				vh.iv2.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, replacing the one left on a recycled row, so
			// the captured position always matches the item shown.
			vh.rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// This branch passes title and content, joined by "\n\r", to RichTextFormat
					// under the "content" extra; the other branch asks for confirmation before
					// downloading the file.
					if (StringIsNull.isNull(bigKnowledges.get(position + 1)
							.getKnowledge().getContent())) {
						Intent intent = new Intent();
						intent.putExtra(
								"content",
								bigKnowledges.get(position + 1).getKnowledge()
										.getTitle()
										+ "\n\r"
										+ bigKnowledges.get(position + 1)
												.getKnowledge().getContent());
						intent.setClass(MedicalLibrarySearch.this,
								RichTextFormat.class);
						startActivity(intent);
					} else {

						CustomDialog dialog = new CustomDialog(
								MedicalLibrarySearch.this);
						dialog.setContent("确认要下载吗？");
						dialog.setOnconfimClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The loading dialog stays up until downloadEnd hides it.
								dialogUtil.showDialogLoading(true);
								DownloadUtil downloadUtil = new DownloadUtil(
										MedicalLibrarySearch.this, bigKnowledges
												.get(position + 1)
												.getKnowledge().getTitle());
								downloadUtil.prepare(bigKnowledges
										.get(position + 1).getKnowledge()
										.getKnowledgeFile().getFileUrl()
										.toString());
								downloadUtil
										.setOnDownloadListener(new OnDownloadListener() {
											// Per-download state keyed by URL, created fresh for
											// each confirmed download, so separate downloads do
											// not share a map or a timer.
											Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();
											Timer timer = null;
											DecimalFormat decimalFormat = new DecimalFormat(
													"#.##");
											String text = "已下载%sM / 共%sM \n占比%s  \n下载速度%skb/s";

											@Override
											public void downloadStart(
													String urlString,
													int fileSize) {
												DownloadingInfo downloadingInfo = new DownloadingInfo();
												downloadingInfo
														.setFileSize(fileSize);
												downloadingInfos.put(urlString,
														downloadingInfo);
											}

											@Override
											public void downloadProgress(
													String urlString,
													int downloadedSize,
													int length) {

												final DownloadingInfo downloadingInfo = downloadingInfos
														.get(urlString);
												// The timer is created only on the first progress
												// callback and then fires every 1000 ms, starting at
												// once.
												if (timer == null) {
													timer = new Timer();
													timer.schedule(
															new TimerTask() {
																@Override
																public void run() {
																	Iterator<Entry<String, DownloadingInfo>> iterator = downloadingInfos
																			.entrySet()
																			.iterator();
																	while (iterator
																			.hasNext()) {
																		DownloadingInfo info = iterator
																				.next()
																				.getValue();
																		if (info != null) {
																			// Divides secondSize by 1024, formats it with at
																			// most two decimals, stores it as kbps and resets
																			// secondSize to 0, so each tick starts counting from
																			// zero. Example: a secondSize of 2560 gives 2560 /
																			// 1024 = "2.5".
																			info.setKbps(decimalFormat
																					.format((double) info
																							.getSecondSize()
																							/ 1024));
																			info.setSecondSize(0);
																		}
																	}
																}
															}, 0, 1000);
												}

											}

											@Override
											public void downloadEnd(
													String urlString) {
												// The timer thread is stopped and cleared before the
												// file is opened, so no more rate ticks run after
												// the end.
												if (timer != null) {
													timer.cancel();
													timer = null;
												}
												dialogUtil
														.showDialogLoading(false);
												// openFile is called before its static intent field
												// is handed to startActivity.
												DownloadHttpTool.openFile();
												startActivity(DownloadHttpTool.intent);

											}
										});
								// Closes the confirmation dialog right after the download is set
								// up; progress and completion go to the listener above.
								dialog.cancel();
							}
						});
						dialog.show();
					}
				}
			});
			return converntView;
		}
	}

	/**
	 * Same offset, click behaviour and download flow as MyListViewAdapter, but each cell shows
	 * only image, title and description, with the description placed in tv2.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One less than the list size, to drop the status entry, and never below zero for an
			// empty list.
			return Math.max(bigKnowledges.size() - 1, 0);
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
		public View getView(final int position, View converntView,
				ViewGroup parent) {
			final ViewHolder vh;

			if (converntView == null) {

				converntView = getLayoutInflater().inflate(
						R.layout.medical_library_grid, null);
				vh = new ViewHolder();
				vh.iv1 = (ImageView) converntView
						.findViewById(R.id.medical_library_grid_image);
				vh.tv1 = (TextView) converntView
						.findViewById(R.id.medical_library_grid_name);
				vh.tv2 = (TextView) converntView
						.findViewById(R.id.medical_library_grid_geshi);
				vh.iv2 = (ImageView) converntView
						.findViewById(R.id.medical_library_grid_download);
				vh.rl = (RelativeLayout) converntView
						.findViewById(R.id.medical_library_grid_all);

				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			// position + 1 skips the status entry at index 0.
			CustomImageLoader.getInstance().displayImage(
					bigKnowledges.get(position + 1).getKnowledge()
							.getSquareImageUrl(), vh.iv1);
			vh.tv1.setText(bigKnowledges.get(position + 1).getKnowledge()
					.getTitle());
			vh.tv2.setText("简介:"
					+ bigKnowledges.get(position + 1).getKnowledge()
							.getDescription());
			if (StringIsNull
					.isNull(bigKnowledges.get(position + 1).getKnowledge()
							.getContent())) {
				vh.iv2.setVisibility(View.INVISIBLE);
			} else {
				vh.iv2.setVisibility(View.VISIBLE);
			}

			// Rebound on each call for the same reason as in the list adapter, so a recycled cell
			// acts on the item it now shows.
			vh.rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (StringIsNull.isNull(bigKnowledges.get(position + 1)
							.getKnowledge().getContent())) {
						Intent intent = new Intent();
						intent.putExtra(
								"content",
								bigKnowledges.get(position + 1).getKnowledge()
										.getTitle()
										+ "\n\r"
										+ bigKnowledges.get(position + 1)
												.getKnowledge().getContent());
						intent.setClass(MedicalLibrarySearch.this,
								RichTextFormat.class);
						startActivity(intent);
					} else {

						CustomDialog dialog = new CustomDialog(
								MedicalLibrarySearch.this);
						dialog.setContent("确认要下载吗？");
						dialog.setOnconfimClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The loading dialog stays up until downloadEnd hides it.
								dialogUtil.showDialogLoading(true);
								DownloadUtil downloadUtil = new DownloadUtil(
										MedicalLibrarySearch.this, bigKnowledges
												.get(position + 1)
												.getKnowledge().getTitle());
								downloadUtil.prepare(bigKnowledges
										.get(position + 1).getKnowledge()
										.getKnowledgeFile().getFileUrl()
										.toString());
								downloadUtil
										.setOnDownloadListener(new OnDownloadListener() {
											Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();
											Timer timer = null;
											DecimalFormat decimalFormat = new DecimalFormat(
													"#.##");

											@Override
											public void downloadStart(
													String urlString,
													int fileSize) {
												DownloadingInfo downloadingInfo = new DownloadingInfo();
												downloadingInfo
														.setFileSize(fileSize);
												downloadingInfos.put(urlString,
														downloadingInfo);

											}

											@Override
											public void downloadProgress(
													String urlString,
													int downloadedSize,
													int length) {
												final DownloadingInfo downloadingInfo = downloadingInfos
														.get(urlString);
												// The rate timer starts once on the first progress
												// callback and runs every 1000 ms until downloadEnd
												// cancels it.
												if (timer == null) {
													timer = new Timer();
													timer.schedule(
															new TimerTask() {
																@Override
																public void run() {
																	Iterator<Entry<String, DownloadingInfo>> iterator = downloadingInfos
																			.entrySet()
																			.iterator();
																	while (iterator
																			.hasNext()) {
																		DownloadingInfo info = iterator
																				.next()
																				.getValue();
																		if (info != null) {
																			info.setKbps(decimalFormat
																					.format((double) info
																							.getSecondSize()
																							/ 1024));
																			info.setSecondSize(0);
																		}
																	}
																}
															}, 0, 1000);
												}
											}

											@Override
											public void downloadEnd(
													String urlString) {
												// The timer is cancelled before the loading dialog
												// is hidden and the file opened.
												if (timer != null) {
													timer.cancel();
													timer = null;
												}
												dialogUtil
														.showDialogLoading(false);
												DownloadHttpTool.openFile();
												startActivity(DownloadHttpTool.intent);
											}
										});
								dialog.cancel();
							}
						});
						dialog.show();
					}
				}

			});
			return converntView;
		}

	}

	/**
	 * Wires the title bar's left image to finish the activity; called once from onCreate after
	 * initView.
	 */
	public void back() {

		ImageView back = (ImageView) this
				.findViewById(R.id.medical_library_title_image_left);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

}
