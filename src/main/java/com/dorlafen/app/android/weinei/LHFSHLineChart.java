/*
 * Shows the measurement history of one index item as a line chart with one or more lines, plus a
 * row of up to 15 radio buttons that switch between the items passed in through the intent.
 * onCreate reads the intent and requests item 1. getData fetches the index detail JSON on a worker
 * thread and posts the parsed Index to the main-thread handler, tagged with a request number. The
 * handler drops answers to superseded requests and fills the raw lists through getDatas,
 * getLongYResult, and either getXResult or getYResult. It then calls beforeData, which builds the
 * series and legend and ends in initData to draw, and finally initView to refresh the labels and
 * buttons. The worker thread only reads mark, patientId, userSP and the handler; every other field
 * is read and written on the main thread.
 */
package com.dorlafen.app.android.weinei;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.linechart.ChartData;
import com.dorlafen.app.android.linechart.FancyChart;
import com.dorlafen.app.android.obj.Index;
import com.dorlafen.app.android.obj.IndexItems;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标折线图界面
 */
public class LHFSHLineChart extends TotalActivity {
	// index解析
	private Index index = new Index();
	/**
	 * Default display, fetched in initView and read by the one-shot layout listener that centres
	 * the button row; it stays null until the first successful response.
	 */
	private Display disPlay;
	/**
	 * Loading dialog; every getData call shows it and the handler hides it.
	 */
	private DialogUtil dialogUtil;
	/**
	 * Session store whose session key is appended to every request URL in getData.
	 */
	private UserSharedPreferences userSP;
	/**
	 * Axis labels for items of category "连续", parsed from the index item's interval string by
	 * getXResult.
	 */
	private List<String> xResult;
	/**
	 * Scratch list shared by getLongYResult and getYResult. The handler calls getLongYResult
	 * first, so in the non-"连续" branch the fresh list built by getYResult is the one beforeData
	 * reads.
	 */
	private List<String> yResult;
	/**
	 * Scratch list used by getLongYResult for the detail it is building.
	 */
	private List<List<String>> yResults;
	// 测量指标项
	private List<IndexItems> indexItems;
	/**
	 * Per-detail content strings. Entry i holds one list with every result content of detail i,
	 * its items in order. The multi-detail "连续" branch of beforeData turns that list into line i.
	 */
	private List<List<List<String>>> yFinalResults;
	/**
	 * Numeric series currently being built in beforeData before it is appended to yFinalValues.
	 */
	private List<Float> yValues;
	/**
	 * One float list per chart line; initData draws list j in ChartData.colors[j] and pairs its
	 * values with xValues by position.
	 */
	private List<List<Float>> yFinalValues;
	// x轴数值
	private List<String> xValues;
	// 选中的指标项序号
	private int select = 1;
	// 指标项数
	private int count;
	// The number of the latest request. Only its response is shown.
	private int requestSeq;
	/**
	 * Patient id from the intent, put into the URL only when mark is "doctor".
	 */
	private String patientId;
	/**
	 * Chooses the request form in getData: "doctor" adds a patient_id parameter, and any other
	 * value, including null, uses the plain URL.
	 */
	private String mark;
	/**
	 * Raw date string of each detail, in response order. The handler must create it before calling
	 * getDatas, which appends to this field rather than to a local list.
	 */
	private List<String> datas;
	/**
	 * Main-thread receiver for getData results. A message with what 1 carries a parsed Index in
	 * obj and the request number in arg1; what 2 signals a failed request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A response whose number is not the latest is dropped without touching any state,
				// so a slow answer to an earlier click cannot overwrite the chart of a later one.
				// The dialog stays up until the latest answer arrives. Messages with what 2 carry
				// no number and are handled whichever request sent them.
				if (msg.arg1 != requestSeq) {
					break;
				}
				// The parsed Index replaces the field that every builder method reads, so it has
				// to be stored before any of them run.
				index = (Index) msg.obj;
				if (index != null) {
					// Code "20000" is the success path. Any other code shows the server's message
					// and leaves the chart and buttons as they were.
					if (index.getResultStatus().getCode().equals("20000")) { // 成功
						// An empty detail list shows a toast instead of drawing, again leaving the
						// previous chart on screen.
						if (index.getIndexDetails().size() > 0) {
							// datas must be a fresh list before getDatas appends to it; otherwise
							// the dates of the previously shown item would stay in front of the
							// new ones.
							datas = new ArrayList<String>();
							datas = getDatas();
							yResults = new ArrayList<List<String>>();
							// Same pattern as datas: getLongYResult appends into the yFinalResults
							// field and returns that same list, so this fresh list is the one that
							// gets filled.
							yFinalResults = new ArrayList<List<List<String>>>();
							yFinalResults = getLongYResult();
							// Only one axis builder runs. Items of category "连续" take their x
							// labels from the interval string; other items take one y value per
							// detail from getYResult.
							if (index.getIndexItem().getCategory().equals("连续")) {
								xResult = new ArrayList<String>();
								xResult = getXResult();
							} else {
								yResult = new ArrayList<String>();
								yResult = getYResult();
							}
							// beforeData draws the chart before initView updates the captions and
							// buttons. initView reads select, which the clicked button has already
							// set, because onClick finishes before this message is processed on
							// the same thread.
							beforeData();
							initView();
						} else {
							Toast.makeText(LHFSHLineChart.this, "暂无指标项", Toast.LENGTH_SHORT)
									.show();
						}
					} else {// 失败
						Toast.makeText(LHFSHLineChart.this,
								index.getResultStatus().getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null parse result goes through the what 2 path and is reported as a
					// network error.
					handler.sendEmptyMessage(2);
				}
				// Hides the dialog for every non-stale what 1 answer, whatever its outcome.
				dialogUtil.showDialogLoading(false);
				break;
			// Reached when getData catches an IOException or gets a body without "status", and
			// when a parse returns null.
			case 2:// 网络异常
				dialogUtil.showDialogLoading(false);
				Toast.makeText(LHFSHLineChart.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lhfshline_chart);
		dialogUtil = new DialogUtil(LHFSHLineChart.this);
		userSP = UserSharedPreferences.getInstance(LHFSHLineChart.this);

		// The title is shown in the centre title view and passed to back together with false.
		String title = getIntent().getStringExtra("title");
		TextView titleTv = (TextView) findViewById(R.id.title_text_center);
		titleTv.setText(title);
		patientId = getIntent().getStringExtra("patientid");
		mark = getIntent().getStringExtra("mark");
		// Position 0 of this list gets no button. Buttons 1 to 15 map to positions 1 to 15, so the
		// list needs at least two entries for the first request.
		indexItems = (List<IndexItems>) getIntent().getSerializableExtra(
				"indexItems");

		// Number of selectable items, excluding position 0. For example, a list of 5 entries gives
		// count 4, which shows buttons 1 to 4.
		count = indexItems.size() - 1;
		userSP = UserSharedPreferences.getInstance(LHFSHLineChart.this);
		// The first load always uses item 1, which matches the initial value 1 of select.
		getData(indexItems.get(1).getId());
		back(false, title);

	}

	// 初始化界面与切换按钮
	private void initView() {
		// Runs after every successful response, so the click handlers, the captions and the layout
		// listener are set again each time a new item loads.
		disPlay = this.getWindowManager().getDefaultDisplay();
		final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.lhfshlinechart_buttom_scv);
		final TextView projectChange = (TextView) findViewById(R.id.lhfshlinechart_change_image_tv);
		// The caption is written only when StringIsNull.isNull returns true for the name. Every
		// button label below uses the same guard.
		if (StringIsNull.isNull(indexItems.get(select).getName())) {
			projectChange.setText(indexItems.get(select).getName());
		}
		final RadioButton rBtn1 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton1);
		final RadioButton rBtn2 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton2);
		final RadioButton rBtn3 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton3);
		final RadioButton rBtn4 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton4);
		final RadioButton rBtn5 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton5);
		final RadioButton rBtn6 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton6);
		final RadioButton rBtn7 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton7);
		final RadioButton rBtn8 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton8);
		final RadioButton rBtn9 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton9);
		final RadioButton rBtn10 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton10);
		final RadioButton rBtn11 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton11);
		final RadioButton rBtn12 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton12);
		final RadioButton rBtn13 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton13);
		final RadioButton rBtn14 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton14);
		final RadioButton rBtn15 = (RadioButton) findViewById(R.id.lhfshlinechart_radiobutton15);

		LinearLayout allButtom = (LinearLayout) findViewById(R.id.lhfshlinechart_buttom_tab_ll);
		TextView xTime = (TextView) findViewById(R.id.lhfshlinechart_bianhuatu_tv);

		xTime.setText(index.getIndexItem().getxAxisUnit());
		TextView yContent = (TextView) findViewById(R.id.lhfshlinechart_ycontent_tv);
		// The y caption joins the item's y-axis unit with the unit of the first inspect item of
		// the first detail, so that detail needs at least one item.
		yContent.setText(index.getIndexItem().getyAxisUnit()
				+ ":"
				+ index.getIndexDetails().get(0).getItems().get(0)
						.getInspectItem().getUnit());
		TextView x = (TextView) findViewById(R.id.x);
		x.setText(index.getIndexItem().getxAxisUnit());
		TextView y = (TextView) findViewById(R.id.y);
		y.setText(index.getIndexItem().getyAxisUnit());
		// Button N loads indexItems position N and stores N in select. Calling getData before
		// setting select is harmless, because the response is only handled after onClick returns.
		rBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(1).getName())) {
					projectChange.setText(indexItems.get(1).getName());
				}
				getData(indexItems.get(1).getId());
				select = 1;
			}
		});
		rBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(2).getName())) {
					projectChange.setText(indexItems.get(2).getName());
				}
				getData(indexItems.get(2).getId());
				select = 2;
			}
		});

		rBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(3).getName())) {
					projectChange.setText(indexItems.get(3).getName());
				}
				getData(indexItems.get(3).getId());
				select = 3;
			}
		});
		rBtn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(4).getName())) {
					projectChange.setText(indexItems.get(4).getName());
				}
				getData(indexItems.get(4).getId());
				select = 4;
			}
		});
		rBtn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(5).getName())) {
					projectChange.setText(indexItems.get(5).getName());
				}
				getData(indexItems.get(5).getId());
				select = 5;
			}
		});
		rBtn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(6).getName())) {
					projectChange.setText(indexItems.get(6).getName());
				}
				getData(indexItems.get(6).getId());
				select = 6;
			}
		});
		rBtn7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(7).getName())) {
					projectChange.setText(indexItems.get(7).getName());
				}
				getData(indexItems.get(7).getId());
				select = 7;

			}
		});
		rBtn8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(8).getName())) {
					projectChange.setText(indexItems.get(8).getName());
				}
				getData(indexItems.get(8).getId());
				select = 8;
			}
		});
		rBtn9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(9).getName())) {
					projectChange.setText(indexItems.get(9).getName());
				}
				getData(indexItems.get(9).getId());
				select = 9;
			}
		});
		rBtn10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(10).getName())) {
					projectChange.setText(indexItems.get(10).getName());
				}
				getData(indexItems.get(10).getId());
				select = 10;
			}
		});
		rBtn11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(11).getName())) {
					projectChange.setText(indexItems.get(11).getName());
				}
				getData(indexItems.get(11).getId());
				select = 11;
			}
		});
		rBtn12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(12).getName())) {
					projectChange.setText(indexItems.get(12).getName());
				}
				getData(indexItems.get(12).getId());
				select = 12;
			}
		});
		rBtn13.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(13).getName())) {
					projectChange.setText(indexItems.get(13).getName());
				}
				getData(indexItems.get(13).getId());
				select = 13;
			}
		});
		rBtn14.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(14).getName())) {
					projectChange.setText(indexItems.get(14).getName());
				}
				getData(indexItems.get(14).getId());
				select = 14;
			}
		});
		rBtn15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringIsNull.isNull(indexItems.get(15).getName())) {
					projectChange.setText(indexItems.get(15).getName());
				}
				getData(indexItems.get(15).getId());
				select = 15;
			}
		});

		// 按钮宽度确定后设置左侧间距，使按钮居中
		ViewTreeObserver vto = rBtn1.getViewTreeObserver();
		// Button width is only known after layout, so the padding is computed in a global-layout
		// callback.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener at once makes it run a single time; each initView call
				// registers a new one.
				rBtn1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				rBtn1.getHeight();
				rBtn1.getWidth();
				// Left padding that centres count buttons of equal width on the display. For
				// example, a 1080-pixel display with 200-pixel buttons and count 4 gives (1080 -
				// 800) / 2 = 140.
				int Hpadding = (disPlay.getWidth() - rBtn1.getWidth() * count) / 2;
				scrollView.setPadding(Hpadding, 0, 0, 0);
			}
		});

		// With count 0 or 1 there is nothing to switch, so the bar is hidden. Counts 2 to 15 label
		// and show buttons 1 to count. Larger counts match no case and leave the visibility of the
		// buttons unchanged.
		switch (count) {
		case 0:
			allButtom.setVisibility(View.GONE);
			rBtn1.setVisibility(View.GONE);
			rBtn2.setVisibility(View.GONE);
			break;
		case 1:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			allButtom.setVisibility(View.GONE);
			rBtn1.setVisibility(View.GONE);
			break;
		case 2:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			break;
		case 3:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			break;
		case 4:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			break;
		case 5:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			break;
		case 6:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			break;
		case 7:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			break;
		case 8:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			break;
		case 9:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			break;
		case 10:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			if (StringIsNull.isNull(indexItems.get(10).getName())) {
				rBtn10.setText(indexItems.get(10).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			rBtn10.setVisibility(View.VISIBLE);
			break;
		case 11:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			if (StringIsNull.isNull(indexItems.get(10).getName())) {
				rBtn10.setText(indexItems.get(10).getName());
			}
			if (StringIsNull.isNull(indexItems.get(11).getName())) {
				rBtn11.setText(indexItems.get(11).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			rBtn10.setVisibility(View.VISIBLE);
			rBtn11.setVisibility(View.VISIBLE);
			break;
		case 12:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			if (StringIsNull.isNull(indexItems.get(10).getName())) {
				rBtn10.setText(indexItems.get(10).getName());
			}
			if (StringIsNull.isNull(indexItems.get(11).getName())) {
				rBtn11.setText(indexItems.get(11).getName());
			}
			if (StringIsNull.isNull(indexItems.get(12).getName())) {
				rBtn12.setText(indexItems.get(12).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			rBtn10.setVisibility(View.VISIBLE);
			rBtn11.setVisibility(View.VISIBLE);
			rBtn12.setVisibility(View.VISIBLE);
			break;
		case 13:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			if (StringIsNull.isNull(indexItems.get(10).getName())) {
				rBtn10.setText(indexItems.get(10).getName());
			}
			if (StringIsNull.isNull(indexItems.get(11).getName())) {
				rBtn11.setText(indexItems.get(11).getName());
			}
			if (StringIsNull.isNull(indexItems.get(12).getName())) {
				rBtn12.setText(indexItems.get(12).getName());
			}
			if (StringIsNull.isNull(indexItems.get(13).getName())) {
				rBtn13.setText(indexItems.get(13).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			rBtn10.setVisibility(View.VISIBLE);
			rBtn11.setVisibility(View.VISIBLE);
			rBtn12.setVisibility(View.VISIBLE);
			rBtn13.setVisibility(View.VISIBLE);
			break;
		case 14:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			if (StringIsNull.isNull(indexItems.get(10).getName())) {
				rBtn10.setText(indexItems.get(10).getName());
			}
			if (StringIsNull.isNull(indexItems.get(11).getName())) {
				rBtn11.setText(indexItems.get(11).getName());
			}
			if (StringIsNull.isNull(indexItems.get(12).getName())) {
				rBtn12.setText(indexItems.get(12).getName());
			}
			if (StringIsNull.isNull(indexItems.get(13).getName())) {
				rBtn13.setText(indexItems.get(13).getName());
			}
			if (StringIsNull.isNull(indexItems.get(14).getName())) {
				rBtn14.setText(indexItems.get(14).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			rBtn10.setVisibility(View.VISIBLE);
			rBtn11.setVisibility(View.VISIBLE);
			rBtn12.setVisibility(View.VISIBLE);
			rBtn13.setVisibility(View.VISIBLE);
			rBtn14.setVisibility(View.VISIBLE);
			break;
		case 15:
			if (StringIsNull.isNull(indexItems.get(1).getName())) {
				rBtn1.setText(indexItems.get(1).getName());
			}
			if (StringIsNull.isNull(indexItems.get(2).getName())) {
				rBtn2.setText(indexItems.get(2).getName());
			}
			if (StringIsNull.isNull(indexItems.get(3).getName())) {
				rBtn3.setText(indexItems.get(3).getName());
			}
			if (StringIsNull.isNull(indexItems.get(4).getName())) {
				rBtn4.setText(indexItems.get(4).getName());
			}
			if (StringIsNull.isNull(indexItems.get(5).getName())) {
				rBtn5.setText(indexItems.get(5).getName());
			}
			if (StringIsNull.isNull(indexItems.get(6).getName())) {
				rBtn6.setText(indexItems.get(6).getName());
			}
			if (StringIsNull.isNull(indexItems.get(7).getName())) {
				rBtn7.setText(indexItems.get(7).getName());
			}
			if (StringIsNull.isNull(indexItems.get(8).getName())) {
				rBtn8.setText(indexItems.get(8).getName());
			}
			if (StringIsNull.isNull(indexItems.get(9).getName())) {
				rBtn9.setText(indexItems.get(9).getName());
			}
			if (StringIsNull.isNull(indexItems.get(10).getName())) {
				rBtn10.setText(indexItems.get(10).getName());
			}
			if (StringIsNull.isNull(indexItems.get(11).getName())) {
				rBtn11.setText(indexItems.get(11).getName());
			}
			if (StringIsNull.isNull(indexItems.get(12).getName())) {
				rBtn12.setText(indexItems.get(12).getName());
			}
			if (StringIsNull.isNull(indexItems.get(13).getName())) {
				rBtn13.setText(indexItems.get(13).getName());
			}
			if (StringIsNull.isNull(indexItems.get(14).getName())) {
				rBtn14.setText(indexItems.get(14).getName());
			}
			if (StringIsNull.isNull(indexItems.get(15).getName())) {
				rBtn15.setText(indexItems.get(15).getName());
			}
			allButtom.setVisibility(View.VISIBLE);
			rBtn1.setVisibility(View.VISIBLE);
			rBtn2.setVisibility(View.VISIBLE);
			rBtn3.setVisibility(View.VISIBLE);
			rBtn4.setVisibility(View.VISIBLE);
			rBtn5.setVisibility(View.VISIBLE);
			rBtn6.setVisibility(View.VISIBLE);
			rBtn7.setVisibility(View.VISIBLE);
			rBtn8.setVisibility(View.VISIBLE);
			rBtn9.setVisibility(View.VISIBLE);
			rBtn10.setVisibility(View.VISIBLE);
			rBtn11.setVisibility(View.VISIBLE);
			rBtn12.setVisibility(View.VISIBLE);
			rBtn13.setVisibility(View.VISIBLE);
			rBtn14.setVisibility(View.VISIBLE);
			rBtn15.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 获取数据
	private void getData(final String id) {
		// Each call shows the dialog, takes a new request number and fetches the detail of item id
		// on a new thread; a response is shown only while its number is still the latest.
		dialogUtil.showDialogLoading(true);
		// The increment runs on the main thread, and the worker keeps its own copy in seq. A later
		// call therefore makes this request's answer stale even if that answer arrives last.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result;
					// Doctors view another patient, so their URL adds a patient_id parameter that
					// is then filled with patientId.
					if ("doctor".equals(mark)) {
						String url = Constant.INDEXDETAIL_URL
								+ "patient_id=:patient_id"
								+ Constant.getUserenCodeString(userSP
										.GetUser_Session_Key());
						// ":id" does not occur inside ":patient_id", so the two replacements
						// cannot interfere with each other.
						result = OkHttp.get(url.replace(":id", id).replace(
								":patient_id", patientId));
					} else {
						String url = Constant.INDEXDETAIL_URL
								+ Constant.getUserenCodeString(userSP
										.GetUser_Session_Key());
						result = OkHttp.get(url.replace(":id", id));
					}
					// A body that lacks "status" anywhere is treated as a failed request rather
					// than parsed.
					if (result.contains("status")) {
						// The parsed index is passed with the message and stored in the handler on
						// the main thread, with the number of the request it answers.
						handler.obtainMessage(1, seq, 0, JsonData.getIndex1(result))
								.sendToTarget();
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					// A failed transfer is reported to the user through what 2 after the stack
					// trace is printed.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	// 获取数据之后 图像之前
	private void beforeData() {
		// Legend text slots; there are 15, so series index i in beforeData must stay below 15.
		int[] tv = { R.id.lhfshlinechart_tv1, R.id.lhfshlinechart_tv2,
				R.id.lhfshlinechart_tv3, R.id.lhfshlinechart_tv4,
				R.id.lhfshlinechart_tv5, R.id.lhfshlinechart_tv6,
				R.id.lhfshlinechart_tv7, R.id.lhfshlinechart_tv8,
				R.id.lhfshlinechart_tv9, R.id.lhfshlinechart_tv10,
				R.id.lhfshlinechart_tv11, R.id.lhfshlinechart_tv12,
				R.id.lhfshlinechart_tv13, R.id.lhfshlinechart_tv14,
				R.id.lhfshlinechart_tv15 };
		int[] view = { R.id.lhfshlinechart_view1, R.id.lhfshlinechart_view2,
				R.id.lhfshlinechart_view3, R.id.lhfshlinechart_view4,
				R.id.lhfshlinechart_view5, R.id.lhfshlinechart_view6,
				R.id.lhfshlinechart_view7, R.id.lhfshlinechart_view8,
				R.id.lhfshlinechart_view9, R.id.lhfshlinechart_view10,
				R.id.lhfshlinechart_view11, R.id.lhfshlinechart_view12,
				R.id.lhfshlinechart_view13, R.id.lhfshlinechart_view14,
				R.id.lhfshlinechart_view15 };
		TextView[] tvTv = new TextView[tv.length];
		View[] viewV = new View[view.length];
		// Every legend entry is hidden first, so entries left from the previously shown item
		// disappear unless this item uses them.
		for (int i = 0; i < tv.length; i++) {
			tvTv[i] = (TextView) findViewById(tv[i]);
			tvTv[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < view.length; i++) {
			viewV[i] = findViewById(view[i]);
			viewV[i].setVisibility(View.GONE);
		}
		// New lists for every response, so series from the previous item are not kept.
		xValues = new ArrayList<String>();
		yValues = new ArrayList<Float>();
		yFinalValues = new ArrayList<List<Float>>();
		// Branch for items whose category is not "连续": the x axis comes from the detail dates.
		if (!index.getIndexItem().getCategory().equals("连续")) {
			List<String> xDatas = new ArrayList<String>();
			for (int i = 0; i < datas.size(); i++) {
				// When StringIsNull.isNull returns true for the date, only its first 10 characters
				// are kept; otherwise the whole string is used.
				if (StringIsNull.isNull(datas.get(i).toString())) {
					xDatas.add(datas.get(i).toString().substring(0, 10)
							.toString());
				} else {
					xDatas.add(datas.get(i).toString());
				}
			}
			// HexChange.getStringData turns the date list into the x labels that initData pairs
			// with the values by position.
			xValues = HexChange.getStringData(xDatas);
			// When the first detail has a single item, the whole chart is one line with one value
			// per detail, taken from getYResult.
			if (index.getIndexDetails().get(0).getItems().size() == 1) {
				// Each pass assigns the same conversion of yResult, so the result equals that of a
				// single call.
				for (int i = 0; i < index.getIndexDetails().size(); i++) {
					yValues = HexChange.getInt(yResult);
				}
				// The only legend entry is labelled with the Chinese name of the first detail's
				// first inspect item.
				tvTv[0].setText(index.getIndexDetails().get(0).getItems()
						.get(0).getInspectItem().getCnName().toString());
				viewV[0].setBackgroundColor(Color
						.parseColor(ChartData.colors[0]));
				tvTv[0].setVisibility(View.VISIBLE);
				viewV[0].setVisibility(View.VISIBLE);
				yFinalValues.add(yValues);
			} else {
				// With several items, each item of the first detail becomes its own line. Details
				// after the first are not read in this branch.
				for (int i = 0; i < index.getIndexDetails().get(0).getItems()
						.size(); i++) {
					List<String> temps = new ArrayList<String>();
					yValues = new ArrayList<Float>();
					for (int j = 0; j < index.getIndexDetails().get(0)
							.getItems().get(i).getInspectResultStorages()
							.size(); j++) {
						temps.add(index.getIndexDetails().get(0).getItems()
								.get(i).getInspectResultStorages().get(j)
								.getContent());
						// getInt is re-run on the growing temps list; after the last pass yValues
						// holds the converted contents of all of item i's storages. An item with
						// no storages yields an empty line.
						yValues = HexChange.getInt(temps);
					}
					yFinalValues.add(yValues);
					tvTv[i].setText(index.getIndexDetails().get(0).getItems()
							.get(i).getInspectItem().getCnName());
					viewV[i].setBackgroundColor(Color
							.parseColor(ChartData.colors[i]));
					tvTv[i].setVisibility(View.VISIBLE);
					viewV[i].setVisibility(View.VISIBLE);
				}
			}
		} else {
			// "连续" branch: the x labels are the interval values prepared by getXResult.
			xValues = xResult;
			// A single detail gives one line per item of that detail.
			if (index.getIndexDetails().size() == 1) {
				for (int i = 0; i < index.getIndexDetails().get(0).getItems()
						.size(); i++) {
					List<String> temps = new ArrayList<String>();
					yValues = new ArrayList<Float>();
					for (int j = 0; j < index.getIndexDetails().get(0)
							.getItems().get(i).getInspectResultStorages()
							.size(); j++) {
						temps.add(index.getIndexDetails().get(0).getItems()
								.get(i).getInspectResultStorages().get(j)
								.getContent());
						yValues = HexChange.getInt(temps);
					}
					yFinalValues.add(yValues);
					// substring(0) returns the whole string, so each legend entry shows the first
					// 10 characters of the detail's date, the same text for every line.
					tvTv[i].setText(index.getIndexDetails().get(0).getDate()
							.substring(0).substring(0, 10));
					viewV[i].setBackgroundColor(Color
							.parseColor(ChartData.colors[i]));
					tvTv[i].setVisibility(View.VISIBLE);
					viewV[i].setVisibility(View.VISIBLE);
				}
			} else {
				// Several details give one line per detail. Line i is built from yFinalResults
				// entry i, which holds all contents of that detail.
				for (int i = 0; i < index.getIndexDetails().size(); i++) {
					yValues = HexChange.getInt(yFinalResults.get(i).get(0));
					tvTv[i].setText(index.getIndexDetails().get(i).getDate()
							.substring(0, 10));
					viewV[i].setBackgroundColor(Color
							.parseColor(ChartData.colors[i]));
					tvTv[i].setVisibility(View.VISIBLE);
					viewV[i].setVisibility(View.VISIBLE);
					yFinalValues.add(yValues);
				}
			}
		}
		// Drawing uses the xValues and yFinalValues just built, so it must come last.
		initData();
	}

	/**
	 * Redraws the chart from xValues and yFinalValues, one ChartData per series.
	 */
	private void initData() {
		FancyChart chart = (FancyChart) findViewById(R.id.chart);
		// Prints the sizes of the x labels and the series list to standard output.
		System.out.println(xValues.size() + "啥啊" + yFinalValues.size());
		// Previous lines are removed, so switching items replaces the chart instead of overlaying
		// it.
		chart.clearValues();
		ChartData data;
		for (int j = 0; j < yFinalValues.size(); j++) {

			data = new ChartData(ChartData.colors[j]);
			// 每条折线的点数取该组数值与x轴数值中较少者
			int points = Math.min(xValues.size(), yFinalValues.get(j).size());
			// For example, with 7 x labels and a series of 5 values, the line gets points at x 0
			// to 4, each labelled with the matching x text.
			for (int i = 0; i < points; i++) {
				data.addXValue(i, xValues.get(i).toString());
				data.addPoint((float) i, yFinalValues.get(j).get(i));
			}
			chart.addData(data);
			// Visibility and invalidate run once per series; when yFinalValues is empty, neither
			// is called and the chart is only cleared.
			chart.setVisibility(View.VISIBLE);
			chart.invalidate();
		}
	}

	// 获取x轴
	private List<String> getDatas() {
		// Appends the date of every detail, in response order, to the datas field and returns that
		// field.
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			datas.add(index.getIndexDetails().get(i).getDate());
		}
		return datas;
	}

	// 连续 从接口获取坐标文字
	private List<String> getXResult() {
		// Drops the first and last characters of the interval string before HexChange.clearDou
		// splits it. A 7-character interval keeps characters 1 to 5, and the string needs at least
		// 2 characters for substring to succeed.
		xResult = HexChange.clearDou(index
				.getIndexItem()
				.getInterval()
				.substring(1,
						index.getIndexItem().getInterval().length() - 1));
		return xResult;
	}

	// 非连续 直接获取指标内容
	private List<String> getYResult() {
		yResult = new ArrayList<String>();
		// Takes the first storage content of the first item of each detail, so every detail needs
		// at least one item with one storage. The result has one string per detail.
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			yResult.add(index.getIndexDetails().get(i).getItems().get(0)
					.getInspectResultStorages().get(0).getContent());
		}
		return yResult;
	}

	// 获取全部
	private List<List<List<String>>> getLongYResult() {
		// For each detail j, yResult collects every storage content of all its items in order.
		// yResults is recreated per item and receives that shared list, so the entry added for
		// detail j is a one-element list holding all of detail j's contents.
		for (int j = 0; j < index.getIndexDetails().size(); j++) {
			yResult = new ArrayList<String>();
			for (int k = 0; k < index.getIndexDetails().get(j).getItems()
					.size(); k++) {
				yResults = new ArrayList<List<String>>();
				for (int i = 0; i < index.getIndexDetails().get(j).getItems()
						.get(k).getInspectResultStorages().size(); i++) {
					yResult.add(index.getIndexDetails().get(j).getItems()
							.get(k).getInspectResultStorages().get(i)
							.getContent());
				}
				yResults.add(yResult);
			}
			yFinalResults.add(yResults);
		}
		return yFinalResults;
	}
}
