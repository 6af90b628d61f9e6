/*
 * Shows one inspection group of a patient's sub case history as a list, and lets the user edit it,
 * save it and attach photos. initData fetches the group on a worker thread into
 * inspectItemWithSequences and posts a code to handler, which builds the adapter (1), reports a
 * failure (2) or handles a save result (3). Entry 0 of that list carries group-level data (status,
 * result id, data files), and entries 1 and up are the rows, so the adapter reads position p from
 * index p+1. The save button sends rows 1 and up, plus files picked for image rows, by PUT when a
 * result id exists and by POST otherwise. onActivityResult puts camera or gallery results either
 * into path for a row image or forwards them to PatientCaseHistoresDerailsImage.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.InspectItemWithSequences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 患者病历检验类
 */
public class PatientCaseHistoriesDetailsInspection extends TotalActivity{

	private DialogUtil dialogUtil;
	private UserSharedPreferences userShare;
	/**
	 * When this is "doctor", the load request also sends patient_id and the menu icon is hidden,
	 * so that caller can only view.
	 */
	private String mark;
	private String patientId;
	private String subCaseHistoryId;
	private String inspectGroupParentId;
	private ListView patientLaboratoryLs;
	private Button patientLaboratoryPreservation;//编辑后保存修改按钮
	private ImageView titleImageRight;//编辑按钮
	/**
	 * getView reads this on every bind; the popup's edit entry sets it to true and a successful
	 * save sets it back to false.
	 */
	private boolean isEnable = false;//是否可以编辑
	/**
	 * Replaced as a whole by each load. Index 0 is the group header and every later index is one
	 * list row.
	 */
	private List<InspectItemWithSequences> inspectItemWithSequences = new ArrayList<InspectItemWithSequences>();
	/**
	 * Rebuilt from scratch on each save and sent as the inspect_result_groups string.
	 */
	private JSONArray inspectResultGroups = new JSONArray();
	private Status status;//添加或修改返回的状态
	/**
	 * Only decides which failure text handler case 2 shows; initData resets it to "show".
	 */
	private String type = "show";//请求类型，show或edit
	/**
	 * Set when a local image finishes loading in a row; while it is non-null, a click on a row
	 * image in view mode opens the magnifier.
	 */
	private Bitmap bitmap;//录入的图片
	/**
	 * Local file path of the image picked for a row. It is set by a camera result or by
	 * getImageToView, and cleared after a successful save.
	 */
	private String path;//录入图片的路径
	/**
	 * Kept in step with inspectItemWithSequencesId: the file at position k belongs to the row id
	 * at position k. Both lists go to the upload together.
	 */
	private List<File> files = new ArrayList<File>();
	private List<String> inspectItemWithSequencesId = new ArrayList<String>();
	private PatientCaseHistoriesinspectResultAdapter patientResultAdapter;//列表适配器
	/**
	 * The camera launched from a row image returns with this code; the camera launched from the
	 * popup uses RESULT_REQUEST_CODE.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;//相机选择
	private static final int IMAGE_REQUEST_CODE = 0;//相册选择
	private static final int RESULT_REQUEST_CODE = 2;//相机拍照
	/**
	 * Returned by PatientCaseHistoresDerailsImage; any non-cancelled return reloads the group.
	 */
	private static final int IMAGES_REQUEST_CODE = 3;//病历图片保存后重新加载
	private static final String SAVE_AVATORNAME = "historiesterm_image";//图片保存的名字前缀，后接时间
	/**
	 * Millisecond timestamp set just before a camera launch. onActivityResult and saveFileBitmap
	 * rebuild the same file name from it, e.g. time "12345" gives historiesterm_image12345.png.
	 */
	private String time;//时间
	private SimpleDateFormat df;
	private String topTitle;
	/**
	 * "histores" sends a picked or captured image on to the image screen; "this" puts a gallery
	 * pick into the current row.
	 */
	private String imagetype = "this";//上传图片的请求来源
	
	/**
	 * Reads the intent extras first and calls initView before initData, because handler case 1
	 * needs patientLaboratoryLs and titleImageRight to exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_case_histories_details_laboratory);
		//添加life activity到list集合中
		SysOutApplication.getInstance().addActivity(this);
		//用户登陆状态获取
		userShare = UserSharedPreferences.getInstance(PatientCaseHistoriesDetailsInspection.this);
		//dialog
		dialogUtil = new DialogUtil(PatientCaseHistoriesDetailsInspection.this);
		//获取请求标识
		mark = getIntent().getStringExtra("mark");
		//获取patientId
		patientId = getIntent().getStringExtra("patientid");
		//获取子病历值
		subCaseHistoryId = getIntent().getStringExtra("subCaseHistoryId");
		//获取inspectGroup
		inspectGroupParentId = getIntent().getStringExtra("inspectGroupParentId");
		//获取title
		topTitle = getIntent().getStringExtra("title");
		//日期格式
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//view初始化
		initView();
		//数据初始化
		initData();
		//顶部信息初始化
		back(false, topTitle);
	}
	
	/**
	 * 数据初始化
	 */
	public void initData() {
		// Reset so that a failed load shows the load-error text, even after an edit set it to
		// "edit".
		type = "show";
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					String requestUrl;
					// The doctor branch appends a ":patient_id" placeholder and then fills it like
					// the others, so the only difference between branches is the extra patient_id
					// parameter.
					if ("doctor".equals(mark)) {
						requestUrl = new StringBuilder()
						.append(Constant.SUBCASEHISTORIESINSPECTRESULT)
						.append("&patient_id=" + ":patient_id").toString();
						// Prints the same URL that the next call requests, followed by a label.
						System.out.println(requestUrl.replace(":sub_case_history_id", subCaseHistoryId)
								.replace(":inspect_group_parent_id", inspectGroupParentId).replace(":patient_id", patientId)
								+ Constant.getUserenCodeString(userShare.GetUser_Session_Key())+"__"+"子病历详情检查结果");
						String result = OkHttp.get(requestUrl.replace(":sub_case_history_id", subCaseHistoryId)
								.replace(":inspect_group_parent_id", inspectGroupParentId).replace(":patient_id", patientId)
								+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
						// A reply counts as parseable only if it contains the text "status". Any
						// other reply, or any exception below, ends as message 2.
						if (result.contains("status")) {
							// This assignment happens on the worker thread; the UI thread reads
							// the list only after message 1 arrives.
							inspectItemWithSequences = JsonData.getinspectItemWithSequences(result);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						requestUrl = new StringBuilder()
						.append(Constant.SUBCASEHISTORIESINSPECTRESULT).toString();
						String result = OkHttp.get(requestUrl.replace(":sub_case_history_id", subCaseHistoryId)
								.replace(":inspect_group_parent_id", inspectGroupParentId)
								+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
						if (result.contains("status")) {
							inspectItemWithSequences = JsonData.getinspectItemWithSequences(result);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	/**
	 * view初始化
	 */
	public void initView() {
		//设置标题
		TextView patientLaboratoryTitleTv = (TextView) findViewById(R.id.patient_laboratory_title_tv);
		// Across this class, a true result from StringIsNull.isNull(x) is the case in which x is
		// then used (shown, sent or put as an extra).
		if (StringIsNull.isNull(topTitle)) {
			patientLaboratoryTitleTv.setText(topTitle);
		}
		titleImageRight = (ImageView) findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.select);
		// Doctors get no menu, so they can neither edit nor add photos.
		if ("doctor".equals(mark)) {
			titleImageRight.setVisibility(View.GONE);
		}
		patientLaboratoryLs = (ListView) findViewById(R.id.patient_laboratory_ls);
		patientLaboratoryPreservation = (Button) findViewById(R.id.patient_laboratory_preservation);
		patientLaboratoryPreservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogUtil.showDialogLoading(true);
				// From here on, a failure reports a save error rather than a load error, until the
				// data is loaded again.
				type = "edit";
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result;
							// The request map starts from the session parameters built by
							// Constant.getUserenCode; the ids and the current time in the df
							// format are added to it.
							Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
							map.put("sub_case_history_id", subCaseHistoryId);
							map.put("inspect_group_id", inspectGroupParentId);
							map.put("date", new StringBuilder().append(df.format(new Date())).toString());
							inspectResultGroups = new JSONArray();
							// Starts at 1 to skip the header. Each row becomes
							// {"inspect_item_with_sequence_id": id, "inspect_item_results":
							// [{"content": content}]}; a list of 3 entries yields 2 groups.
							for (int i = 1; i < inspectItemWithSequences.size(); i++) {
								JSONObject resultgroups = new JSONObject();
								resultgroups.put("inspect_item_with_sequence_id", inspectItemWithSequences.get(i).getId());
								JSONArray itemResults = new JSONArray();
								JSONObject itemResult = new JSONObject();
								itemResult.put("content", inspectItemWithSequences.get(i).getContent());
								itemResults.put(itemResult);
								resultgroups.put("inspect_item_results", itemResults);
								inspectResultGroups.put(resultgroups);
							}
							map.put("inspect_result_groups", inspectResultGroups.toString());
							// If the header already has a result id, the existing result is
							// updated by PUT to the URL with ":id" replaced; otherwise a new one
							// is added by POST.
							if (StringIsNull.isNull(inspectItemWithSequences.get(0).getInspectResultId())) {
								map.put("inspect_result_id", inspectItemWithSequences.get(0).getInspectResultId());
								result = OkHttp.putFiles(Constant.UPDATEINSPECTRESULTS_URL
										.replace(":id", inspectItemWithSequences.get(0).getInspectResultId()), map, files, inspectItemWithSequencesId);
							} else {
								result = OkHttp.postFiles(Constant.ADDINSPECTRESULTS_URL, map, files, inspectItemWithSequencesId);
							}
							if (result.contains("status")) {
								// Stored in a field because handler case 3 reads it on the UI
								// thread.
								status = JsonData.getStatus(result);
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
		});
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupWindow(arg0);
			}
		});
	}
	
	/**
	 * 右上角按钮点击事件弹窗
	 * @param parent
	 */
	private void showPopupWindow(View parent) {  
		// Builds a three-entry menu (edit, photograph the case history, view images) on every
		// click; nothing is cached between clicks.
		View contentView = LayoutInflater.from(PatientCaseHistoriesDetailsInspection.this).inflate(R.layout.my_doctor_pop_window,null); 
		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);  
		contentView.findViewById(R.id.three_view).setVisibility(View.VISIBLE);
		((ImageView)contentView.findViewById(R.id.my_doctor_pop_image1)).setImageResource(R.drawable.edithistories);
		((ImageView)contentView.findViewById(R.id.my_doctor_pop_image2)).setImageResource(R.drawable.historiesphoto);
		((ImageView)contentView.findViewById(R.id.my_doctor_pop_image3)).setImageResource(R.drawable.selectimage);
		((Button)contentView.findViewById(R.id.my_doctor_pop_add_doctor_bt)).setText("编辑");
		((Button)contentView.findViewById(R.id.my_doctor_pop_button2)).setText("病历拍照");
		((Button)contentView.findViewById(R.id.my_doctor_pop_button3)).setText("查看图片");
		LinearLayout edit = (LinearLayout) contentView.findViewById(R.id.my_doctor_pop_add_doctor);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no adapter, either the data has not loaded or the group had no rows, so
				// there is nothing to edit.
				if (patientResultAdapter == null) {
					popupWindow.dismiss();
					return;
				}
				// Switches to edit mode and redraws, so that getView applies the enabled state,
				// hints and edit listeners to every visible row.
				isEnable = true;
				patientLaboratoryPreservation.setVisibility(View.VISIBLE);
				patientResultAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		LinearLayout historiesPhoto = (LinearLayout) contentView.findViewById(R.id.my_doctor_pop_saoyisao);
		historiesPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				final CustomDialog dialog = new CustomDialog(PatientCaseHistoriesDetailsInspection.this);
				// The dialog's cancel button is labelled as the camera and its confirm button as
				// the gallery, so the two listeners below are crossed on purpose.
				dialog.setContent("请选择获取病历的方式");
				dialog.setCancel("拍照");
				dialog.setConfim("相册选择");
				dialog.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
						// Marks the pick for the image screen, so onActivityResult forwards it
						// instead of putting it into a row.
						imagetype = "histores";
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, IMAGE_REQUEST_CODE);
					}
				});
				dialog.setOncancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
						imagetype = "histores";
						// Must be set before the output file is named, since onActivityResult
						// rebuilds the same name from time.
						time = new StringBuilder().append(System.currentTimeMillis()).toString();
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 创建图片保存目录
						File fileParent = new File( new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("/weinei-image").toString());
						// mkdir creates only the last level, so this relies on the external
						// storage root existing.
						if (!fileParent.exists()) { 
							fileParent.mkdir();
						}
						// The camera writes its photo to <external
						// storage>/weinei-image/historiesterm_image<time>.png.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(new StringBuilder(Environment.getExternalStorageDirectory()
								.getAbsolutePath()).append("/weinei-image/").toString(),SAVE_AVATORNAME + time + ".png")));
						startActivityForResult(intentFromCapture, RESULT_REQUEST_CODE);
					}
				});
				dialog.show();
			}
		});
		LinearLayout selectImage = (LinearLayout) contentView.findViewById(R.id.my_doctor_pop_three);
		selectImage.setVisibility(View.VISIBLE);
		selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the image screen in "show" mode with the header's data files, and passes
				// the result id only when one exists. Its return reloads the group.
				Intent intent = new Intent();
				intent.setClass(PatientCaseHistoriesDetailsInspection.this, PatientCaseHistoresDerailsImage.class);
				intent.putExtra("subcasehistoryid", subCaseHistoryId);
				intent.putExtra("inspectgroupid", inspectGroupParentId);
				intent.putExtra("type", "show");
				intent.putExtra("inspectdatafiles", inspectItemWithSequences.get(0).getInspectDataFiles());
				if (StringIsNull.isNull(inspectItemWithSequences.get(0).getInspectResultId())) {
					intent.putExtra("inspectresultid", inspectItemWithSequences.get(0).getInspectResultId());
				}
				startActivityForResult(intent, IMAGES_REQUEST_CODE);
				popupWindow.dismiss();
			}
		});
		// The interceptor returns false, so touches reach the popup's own views as usual.
		popupWindow.setTouchable(true);//触摸
		//监听事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		//popWindow点击事件
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// Consumes every touch on the content view. On release it dismisses the popup when the
			// touch's y is past the inner layout's top or its x is left of the inner layout's left
			// edge.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//点击区域
				int height = contentView.findViewById(R.id.my_doctor_popwindow_layout).getTop();
				int left = contentView.findViewById(R.id.my_doctor_popwindow_layout).getLeft();
				int y=(int) event.getY();
				int x=(int) event.getX();
				if(event.getAction()==MotionEvent.ACTION_UP){
					//点击区域之外时关闭popWindow
					if(y>height||x<left){
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_window_bg));
		//计算popWindow位置
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenWidth = screenWidth/22;
		popupWindow.showAsDropDown(parent, -parent.getWidth() - screenWidth,-10);
	}  
	
	/**
	 * Created as a field of the activity, so it is bound to the thread that constructs the
	 * activity; the workers post here and never touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code "20000" means success. With at least one row a new adapter is installed; with
			// only the header there is nothing to edit, so the menu is hidden.
			case 1 :
				if ("20000".equals(inspectItemWithSequences.get(0).getStatus().getCode())) {
					if (inspectItemWithSequences.size() > 1) {
						patientResultAdapter = new PatientCaseHistoriesinspectResultAdapter();
						patientLaboratoryLs.setAdapter(patientResultAdapter);
					} else {
						titleImageRight.setVisibility(View.GONE);
					}
				} else {
					// Shows the server's message when there is one and falls back to a generic
					// network text otherwise.
					if (StringIsNull.isNull(inspectItemWithSequences.get(0).getStatus().getMessage())) {
						Toast.makeText(PatientCaseHistoriesDetailsInspection.this,
								inspectItemWithSequences.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PatientCaseHistoriesDetailsInspection.this, "网络异常，数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2 :
				// The same code covers both load and save failures; type decides which text
				// appears.
				if ("show".equals(type)) {
					Toast.makeText(PatientCaseHistoriesDetailsInspection.this, "网络异常，数据加载失败", Toast.LENGTH_SHORT).show();
				} else if ("edit".equals(type)) {
					Toast.makeText(PatientCaseHistoriesDetailsInspection.this, "网络异常，保存修改失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 3 :
				// On success the app leaves edit mode and deletes the local PNG copies that were
				// uploaded, then empties both parallel lists and the picked image. On failure all
				// of these stay, so a retry sends the same files.
				if ("20000".equals(status.getCode())) {
					isEnable = false;
					patientLaboratoryPreservation.setVisibility(View.GONE);
					patientResultAdapter.notifyDataSetChanged();
					Toast.makeText(PatientCaseHistoriesDetailsInspection.this, "保存修改成功", Toast.LENGTH_SHORT).show();
					for (int i = 0; i < files.size(); i++) {
						if (files.get(i).exists()) 
							files.get(i).delete();
					}
					files.clear();
					inspectItemWithSequencesId.clear();
					path = null;
					bitmap = null;
					// The group is reloaded, so each row shows the server's file just saved.
					initData();
				} else {
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(PatientCaseHistoriesDetailsInspection.this,
								status.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PatientCaseHistoriesDetailsInspection.this, "网络异常，保存修改失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 患者病历检验结果适配器，item的样式布局
	 */
	class PatientCaseHistoriesinspectResultAdapter extends BaseAdapter {
		/**
		 * Reassigned to the radio group of the row being bound on each getView call.
		 */
		private RadioGroup rg;
		/**
		 * Shared by all rows. Buttons are removed when their group is rebuilt, and the
		 * checked-change listener searches it by id.
		 */
		List<RadioButton> rbs = new ArrayList<RadioButton>();

		@Override
		public int getCount() {
			// Leaves out the header; an adapter is installed only when the list holds at least two
			// entries.
			return inspectItemWithSequences.size() - 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row inflates its views once and caches them in a ViewHolder tag; a recycled
			// row reuses the cached views.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.patient_case_histories_details_lsitem_content, null);
				vh = new ViewHolder();
				//编辑框模式对象
				vh.l1 = (LinearLayout) convertView.findViewById(R.id.mode_edit_ll);
				vh.tv1 = (TextView) convertView.findViewById(R.id.mode_edit_title);
				vh.et1 = (EditText) convertView.findViewById(R.id.mode_edit_et);
				vh.tv2 = (TextView) convertView.findViewById(R.id.mode_edit_company);
				//文本框模式对象
				vh.l2 = (LinearLayout) convertView.findViewById(R.id.mode_text_edit_rl);
				vh.tv3 = (TextView) convertView.findViewById(R.id.mode_text_tv);
				vh.et2 = (EditText) convertView.findViewById(R.id.mode_text_et);
				//图片模式对象
				vh.l3 = (LinearLayout) convertView.findViewById(R.id.mode_imag_ll);
				vh.tv4 = (TextView) convertView.findViewById(R.id.mode_imag_tv);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.mode_imag_iv);
				//单选题模式对象
				vh.l5 = (LinearLayout) convertView.findViewById(R.id.mode_select_vertical_ll);
				vh.tv6 = (TextView) convertView.findViewById(R.id.mode_select_vertical_rb_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			rg = (RadioGroup) convertView.findViewById(R.id.mode_select_vertical_rg);
			// The order is fixed: 0 numeric edit, 1 text, 2 image, 3 single choice. isVisibility
			// shows exactly one of these by its index.
			List<LinearLayout> llList = new ArrayList<LinearLayout>();
			llList.add(vh.l1);
			llList.add(vh.l2);
			llList.add(vh.l3);
			llList.add(vh.l5);
			//判断是否可以编辑
			vh.et1.setEnabled(isEnable);
			vh.et2.setEnabled(isEnable);
			if (isEnable) {
				vh.et1.setHint("请输入");
			} else {
				vh.et1.setHint("");
				// The listener reads holder.index when clicked, so a recycled view opens the image
				// of the row it currently shows. Here the local path wins over the server file.
				final ViewHolder holder = vh;
				vh.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (StringIsNull.isNull(inspectItemWithSequences.get(holder.index+1).getFile())
								|| bitmap != null) {
							Intent intent = new Intent();
							intent.setClass(PatientCaseHistoriesDetailsInspection.this, ImageMagnifying.class);
							if (path != null) {
								intent.putExtra("url", "file://" + path);
							} else {
								intent.putExtra("url", inspectItemWithSequences.get(holder.index+1).getFile());
							}
							startActivity(intent);
						}
					}
				});
			}
			// Set on the shared holder so that every listener made in this call refers to the row
			// now shown.
			vh.index = position;
			//判断是否是数值模式
			if ("calculate_type".equals(inspectItemWithSequences.get(position+1).getDataType())
					|| "numeric_type".equals(inspectItemWithSequences.get(position+1).getDataType())) {
				// Calculated values are always read-only and show no unit; numeric values follow
				// isEnable and show their unit.
				if ("calculate_type".equals(inspectItemWithSequences.get(position+1).getDataType())) {
					vh.et1.setEnabled(false);
					vh.et1.setHint("");
					vh.tv2.setVisibility(View.GONE);
				} else {
					vh.et1.setEnabled(isEnable);
					vh.tv2.setVisibility(View.VISIBLE);
				}
				vh.et1.setText(inspectItemWithSequences.get(position+1).getContent());
				isVisibility(0, llList);
				// The label is the cn name followed by the interval when the interval has a value
				// other than "0"; e.g. name "X" and interval "Y" give "XY". The same rule repeats
				// for each type below.
				if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getCnName())) {
					if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getInterval())
							&& !"0".equals(inspectItemWithSequences.get(position+1).getInterval())) {
						vh.tv1.setText(new StringBuilder().append(inspectItemWithSequences.get(position+1).getCnName())
								.append(inspectItemWithSequences.get(position+1).getInterval()).toString());
					} else {
						vh.tv1.setText(inspectItemWithSequences.get(position+1).getCnName());
					}
				}
				if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getUnit())) {
					// Units store the caret as "⌃", which is shown as "^".
					vh.tv2.setText(inspectItemWithSequences.get(position+1).getUnit().replace("⌃", "^"));
				}
			}
			//判断是否是文本类型
			if ("string_text_type".equals(inspectItemWithSequences.get(position+1).getDataType())) {
				isVisibility(1, llList);
				if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getCnName())) {
					if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getInterval())
							&& !"0".equals(inspectItemWithSequences.get(position+1).getInterval())) {
						vh.tv3.setText(new StringBuilder().append(inspectItemWithSequences.get(position+1).getCnName())
								.append(inspectItemWithSequences.get(position+1).getInterval()).toString());
					} else {
						vh.tv3.setText(inspectItemWithSequences.get(position+1).getCnName());
					}
				}
				vh.et2.setText(inspectItemWithSequences.get(position+1).getContent());
			}
			//判断是否是图片类型
			if ("image_type".equals(inspectItemWithSequences.get(position+1).getDataType())) {
				isVisibility(2, llList);
				if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getCnName())) {
					if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getInterval())
							&& !"0".equals(inspectItemWithSequences.get(position+1).getInterval())) {
						vh.tv4.setText(new StringBuilder().append(inspectItemWithSequences.get(position+1).getCnName())
								.append(inspectItemWithSequences.get(position+1).getInterval()).toString());
					} else {
						vh.tv4.setText(inspectItemWithSequences.get(position+1).getCnName());
					}
				}
				// Loads the server image only in the case where no local path is pending, so that
				// a newly picked image is not covered by the old one.
				if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getFile())
						&& !StringIsNull.isNull(path)) {
					final ViewHolder holder = vh;
					CustomImageLoader.getInstance().loadImage(inspectItemWithSequences.get(position+1).getFile(),
							CustomImageLoader.getListOptions(R.drawable.camera_bg), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0, View arg1) {
								}
								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								}
								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									holder.iv1.setImageBitmap(arg2);
								}
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
								}
							});
				}
				if (StringIsNull.isNull(path)) {
					final ViewHolder holder = vh;
					String thisPath = "file://" + path;
					CustomImageLoader.getInstance().loadImage(thisPath,
							CustomImageLoader.getListOptions(R.drawable.camera_bg), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0, View arg1) {
								}
								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								}
								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									holder.iv1.setImageBitmap(arg2);
									bitmap = arg2;
									File file = saveFileBitmap(bitmap);
									files.add(file);
									inspectItemWithSequencesId.add(
											inspectItemWithSequences.get(holder.index+1).getId());
								}
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
								}
							});
				}
			}
			//判断是否为单选题类型
			if ("enum_type".equals(inspectItemWithSequences.get(position+1).getDataType())) {
				// The choices are the comma-separated parts of the enum value; e.g. "a,b" yields
				// two radio buttons.
				String[] strValue = inspectItemWithSequences.get(position+1).getEnumValue().split(",");
				if (strValue.length > 0) {
					isVisibility(3, llList);
					if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getCnName())) {
						if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getInterval())
								&& !"0".equals(inspectItemWithSequences.get(position+1).getInterval())) {
							vh.tv6.setText(new StringBuilder().append(inspectItemWithSequences.get(position+1).getCnName())
									.append(inspectItemWithSequences.get(position+1).getInterval()).toString());
						} else {
							vh.tv6.setText(inspectItemWithSequences.get(position+1).getCnName());
						}
					}
					// Drops this group's old buttons from rbs before clearing the group, so that
					// rbs does not keep buttons that are no longer shown.
					for (int j = 0; j < rg.getChildCount(); j++) {
						rbs.remove(rg.getChildAt(j));
					}
					rg.removeAllViews();
					for (int i = 0; i < strValue.length; i++) {
						RadioButton button = new RadioButton(PatientCaseHistoriesDetailsInspection.this);
						button.setText("   "+strValue[i]);
						button.setButtonDrawable(R.drawable.radiobutton);
						button.setSingleLine(true);
						button.setClickable(isEnable);
						button.setPadding(0, 0, 0, 10);
						button.setTextSize(15);
						button.setTextColor(getResources().getColor(R.color.darkgraytype));
						if (rg.getChildCount() < strValue.length) {
							rg.addView(button);
							rbs.add(button);
						}
						// A button is checked when the trimmed content equals its choice. Trimming
						// is needed because stored content keeps the three leading spaces of the
						// button text.
						if (StringIsNull.isNull(inspectItemWithSequences.get(position+1).getContent())) {
							if (inspectItemWithSequences.get(position+1).getContent().trim().equals(strValue[i])) {
								button.setChecked(true);
							} else {
								button.setChecked(false);
							}
						}
					}
				}
			}
			// Applies the current edit state to every tracked button, including buttons in rows
			// not rebuilt in this call.
			for (int i = 0; i < rbs.size(); i++) {
				rbs.get(i).setClickable(isEnable);
			}
			//判断是否修改
			if (isEnable) {
				final ViewHolder holder = vh;
				// Each edit is written back into the item at holder.index+1, so the save button
				// sends what is on screen without reading the views.
				vh.et1.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						inspectItemWithSequences.get(holder.index+1).setContent(arg0.toString());
					}
				});
				vh.et2.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						inspectItemWithSequences.get(holder.index+1).setContent(arg0.toString());
					}
				});
				// In edit mode a row image opens the source picker; this replaces the magnifier
				// listener that was set in view mode.
				vh.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final CustomDialog dialog = new CustomDialog(PatientCaseHistoriesDetailsInspection.this);
						dialog.setContent("请选择获取病历的方式");
						dialog.setCancel("拍照");
						dialog.setConfim("相册选择");
						dialog.setOnconfimClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
								// Only the gallery choice resets imagetype. The camera here
								// returns with CAMERA_REQUEST_CODE, which does not check
								// imagetype.
								imagetype = "this";
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, IMAGE_REQUEST_CODE);
							}
						});
						dialog.setOncancelClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
								time = new StringBuilder().append(System.currentTimeMillis()).toString();
								Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 创建图片保存目录
								File fileParent = new File( new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
								.append("/weinei-image").toString());
								if (!fileParent.exists()) { 
									fileParent.mkdir();
								}
								intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(new StringBuilder(Environment.getExternalStorageDirectory()
										.getAbsolutePath()).append("/weinei-image/").toString(),SAVE_AVATORNAME + time + ".png")));
								startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
							}
						});
						dialog.show();
					}
				});
				// Finds the checked button in rbs by id and stores its text. Picking "b" stores "
				// b", which the trim at the check above matches again on the next redraw.
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						for (int i = 0; i < rbs.size(); i++) {
							if (arg1 == rbs.get(i).getId()) {
								inspectItemWithSequences.get(holder.index+1).setContent(rbs.get(i).getText()+"");
							}
						}
					}
				});
			}
			return convertView;
		}
		
		/**
		 * view的填充判断
		 * @param index
		 * @param llList
		 */
		public void isVisibility (int index, List<LinearLayout> llList) {
			for (int i = 0; i < llList.size(); i++) {
				if (index == i) {
					llList.get(i).setVisibility(View.VISIBLE);
				} else {
					llList.get(i).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 相册和拍照后的图片回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except a cancellation is handled, whatever data it carries.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					if ("histores".equals(imagetype)) {
						// Copies the picker's reply, including its image Uri, into the intent for
						// the image screen, which opens in "gallery" mode.
						Intent intent = new Intent(data);
						intent.setClass(PatientCaseHistoriesDetailsInspection.this, PatientCaseHistoresDerailsImage.class);
						intent.putExtra("subcasehistoryid", subCaseHistoryId);
						intent.putExtra("inspectgroupid", inspectGroupParentId);
						intent.putExtra("type", "gallery");
						intent.putExtra("inspectdatafiles", inspectItemWithSequences.get(0).getInspectDataFiles());
						intent.putExtras(data);
						if (StringIsNull.isNull(inspectItemWithSequences.get(0).getInspectResultId())) {
							intent.putExtra("inspectresultid", inspectItemWithSequences.get(0).getInspectResultId());
						}
						startActivityForResult(intent, IMAGES_REQUEST_CODE);
					} else {
						getImageToView(data);
					}
				}
				break;
			case RESULT_REQUEST_CODE:
				if ("histores".equals(imagetype)) {
					Intent intent = new Intent();
					intent.setClass(PatientCaseHistoriesDetailsInspection.this, PatientCaseHistoresDerailsImage.class);
					intent.putExtra("subcasehistoryid", subCaseHistoryId);
					intent.putExtra("inspectgroupid", inspectGroupParentId);
					intent.putExtra("type", "camera");
					intent.putExtra("inspectdatafiles", inspectItemWithSequences.get(0).getInspectDataFiles());
					// Rebuilds the path the camera wrote to from the same time value used when it
					// was launched.
					intent.putExtra("path", new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append("/weinei-image/").append(SAVE_AVATORNAME).append(time).append(".png").toString());
					if (StringIsNull.isNull(inspectItemWithSequences.get(0).getInspectResultId())) {
						intent.putExtra("inspectresultid", inspectItemWithSequences.get(0).getInspectResultId());
					}
					startActivityForResult(intent, IMAGES_REQUEST_CODE);
				}
				break;
			case CAMERA_REQUEST_CODE:
				// path is set once the capture is done; the name matches EXTRA_OUTPUT. getView then
				// reads the image from path.
				path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append("/weinei-image/").append(SAVE_AVATORNAME).append(time).append(".png").toString();
				patientResultAdapter.notifyDataSetChanged();
				break;
			case IMAGES_REQUEST_CODE:
				// The group's photos were saved: their data files and result id are loaded again,
				// so 查看图片 and the next photo start from them.
				initData();
				break;
			}
		}
		// Called after the app's own handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将图片内容释放至布局文件对应位置
	 */
	private void getImageToView(Intent data) {
		try {
			//从相册选择使用
			Uri selectedImage = data.getData();
			getContentResolver();
			//如果要获取手机上常见的一些格式的图片的具体路径，使用以下代码会方便许多
			path = getRealPathFromURI(selectedImage);
			patientResultAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queries the MediaStore DATA column for the Uri and returns that column from the first row of
	 * the result.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	 
	/**
	 * Writes the bitmap as a PNG to weinei-image/historiesterm_image<time>.png and returns the
	 * file. After a camera capture, this is the same file path points to. An IOException is
	 * printed and the File is returned anyway.
	 */
	public File saveFileBitmap(Bitmap bitmap) {
		File f = new File(new StringBuilder(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/weinei-image/").toString(),SAVE_AVATORNAME + time + ".png");
		try {
			// Creates the whole directory chain, unlike the single mkdir calls in the camera
			// launchers.
			f.getParentFile().mkdirs();
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
}
