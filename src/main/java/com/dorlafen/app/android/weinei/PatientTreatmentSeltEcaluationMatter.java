/*
 * Runs a multiple-choice self-assessment. It loads a question template by id, takes the patient
 * through the questions one at a time with up to ten lettered radio options, then posts the
 * answers and opens a result screen with the total score. Network calls run on plain background
 * threads and report back to the Handler by message number: 1 and 2 for loading, 3 and 4 for
 * submitting. The radio-group listener and the lastquestion and nextquestion methods share the
 * answer state through Selectionindex (the count of answered questions), currentindex (the shown
 * question, counted from 1), mylpt (the answers so far) and the isnext and flag switches.
 * initprogressbar runs only after a successful load, and the listener and button methods read the
 * question list and views it sets up.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.RoundProgressBar;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.PsychologicalTest;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 患者自评平台测试题目界面
 * 
 * */
public class PatientTreatmentSeltEcaluationMatter extends TotalActivity {

	private DialogUtil dialogUtil;
	private Status status;
	private IsRefreshSharedpreferences isRefresh;
	private RoundProgressBar matter_roundProgressBar;
	/**
	 * The value currently drawn on the ring. Every initprogress thread shares it, and those
	 * threads only ever raise it.
	 */
	private int progress = 0;
	private Button last_question, next_question;
	private TextView matter_select_quantity, matter_sum_quantity, matter_title;
	private RadioButton radiobuttonA, radiobuttonB, radiobuttonC, radiobuttonD,
			radiobuttonE, radiobuttonF, radiobuttonG, radiobuttonH,
			radiobuttonI, radiobuttonJ;

	private UserSharedPreferences userShare;

	/**
	 * Holds one entry per answered question, in question order. Selectionindex counts them, so
	 * after each selection event mylpt.size() equals Selectionindex and mylpt.get(n - 1) holds
	 * question n.
	 */
	private List<PsychologicalTest> mylpt = new ArrayList<PsychologicalTest>();
	// mylpt 已答题目的集合
	private int Selectionindex = 0;

	// 选择的题目合计
	private String modeId;
	private RadioGroup radiogroup_answer;
	/**
	 * While the shown question is the next unanswered one, currentindex equals Selectionindex + 1.
	 * After moving back it is at most Selectionindex.
	 */
	private int currentindex = 1;
	// 点击下一题按钮递增变化

	private String selectanswer = "";
	// 获取选择的答案
	private boolean flag = false;
	// 最后一题是否已选择过
	private boolean isnext = false;
	// 判断下一题
	private int sum;
	// 合计

	private EvaluationTemaplates evaluationTemaplate = new EvaluationTemaplates();
	/**
	 * initRb fills this list in order A to J, so position i is the button for the index
	 * strChangInt gives that letter.
	 */
	private List<RadioButton> myRbs = new ArrayList<RadioButton>();

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The worker threads hand their results to it instead of touching views or toasts themselves.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// "20000" is the success code. The question screen is set up only when that code
				// comes with at least one question; otherwise the loading dialog closes and the
				// screen stays empty.
				if ("20000"
						.equals(evaluationTemaplate.getStatus().getCode())) {
					// 成功
					if (evaluationTemaplate.getScaleTime() != null
							&& evaluationTemaplate.getScaleTime().size() > 0) {
						initprogressbar();
					}

				} else {

					// When StringIsNull.isNull accepts the server message, that message is
					// toasted; otherwise a fixed load-failure text is shown. Duration 0 is
					// Toast.LENGTH_SHORT.
					if (StringIsNull.isNull(evaluationTemaplate.getStatus()
							.getMessage())) {
						Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
								evaluationTemaplate.getStatus().getMessage(),
								0).show();
					} else {
						Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
								"网络错误，获取评价题目失败", 0).show();
					}

				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:

				Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
						"网络错误，获取量表题目失败", 0).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// 提交量表回调
				if ("20000".equals(status.getCode())) {

					Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
							"提交成功", 0).show();
					// Copies each answer's point and option index onto the question at the same
					// position, so mylpt needs an entry for every question. getSum reads those
					// indexes next.
					for (int i = 0; i < evaluationTemaplate.getScaleTime()
							.size() ; i++) {
						evaluationTemaplate.getScaleTime().get(i)
								.setResult(mylpt.get(i).getSelectanswerPoint());
						evaluationTemaplate.getScaleTime().get(i).setResultIndex(mylpt.get(i).getSelectAnswerIndex());
					}

					getSum();
					Intent intent = new Intent();
					intent.setClass(PatientTreatmentSeltEcaluationMatter.this,
							PatientTreatmentSelfEcaluationResult.class);
					intent.putExtra("scaletime",
							evaluationTemaplate
									.getScaleTime());
					// The sum goes out as a string extra beside the question list, which now
					// carries the results. The refresh flag in IsRefreshSharedpreferences is set
					// to true before this screen finishes.
					intent.putExtra("sum", sum + "");

					startActivity(intent);
					isRefresh.setIsRefresh(true);
					finish();

					dialogUtil.showDialogLoading(false);

				} else {

					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
								status.getMessage(), 0).show();
					} else {
						Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
								"网络错误，提交失败", 0).show();
					}

				}

				dialogUtil.showDialogLoading(false);
				break;
			case 4:

				Toast.makeText(PatientTreatmentSeltEcaluationMatter.this,
						"网络错误，提交失败", 0).show();
				dialogUtil.showDialogLoading(false);
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_selt_ecaluation_matter);
		SysOutApplication.getInstance().addActivity(this);
		isRefresh = IsRefreshSharedpreferences.getInstance(this);

		dialogUtil = new DialogUtil(PatientTreatmentSeltEcaluationMatter.this);

		userShare = UserSharedPreferences.getInstance(this);

		// The template id from the caller. initData substitutes it for ":id" in the template URL.
		modeId = getIntent().getStringExtra("modeid");

		initData();
	}

	public void initData() {

		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String backcode;
					System.out
							.println(Constant.EVALUATION_TEMPLATE_URL.replace(
									":id", modeId)
									+ "____单个模板题目");

					backcode = OkHttp.get(Constant.EVALUATION_TEMPLATE_URL
							.replace(":id", modeId)
							+ Constant.getUserenCodeString(userShare
									.GetUser_Session_Key()));

					// A response counts as usable only if its text contains "status". Any other
					// body, or any exception on the way, ends in message 2.
					if (backcode.contains("status")) {
						// 返回东西
						evaluationTemaplate = JsonData
								.getEvaluationTemaplates(backcode);
						handler.sendEmptyMessage(1);
					} else {
						// 返回错误信息
						handler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Binds the question views once the template has loaded and shows question 1 with 0 of N
	 * answered. It then installs the selection listener that handles answering, revisiting and
	 * finishing.
	 */
	public void initprogressbar() {
		last_question = (Button) findViewById(R.id.last_question);
		next_question = (Button) findViewById(R.id.next_question);
		initRb();
		matter_select_quantity = (TextView) findViewById(R.id.matter_select_quantity);
		matter_sum_quantity = (TextView) findViewById(R.id.matter_sum_quantity);
		matter_title = (TextView) findViewById(R.id.matter_title);
		matter_sum_quantity.setText(evaluationTemaplate.getScaleTime().size()
				+ "");
		matter_select_quantity.setText(Selectionindex + "");

		matter_title.setText("1. " + evaluationTemaplate.getScaleTime().get(0).getName());
		isChangSelectName(0);

		radiogroup_answer = (RadioGroup) findViewById(R.id.radiogroup_answer);
		radiogroup_answer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {

				// Maps the checked button to its letter. strChangInt later turns the letter back
				// into 0 to 9 to pick the option's point and name from the comma lists.
				switch (arg1) {
				case R.id.radiobutton_A:

					selectanswer = "A";
					break;
				case R.id.radiobutton_B:
					selectanswer = "B";
					break;
				case R.id.radiobutton_C:
					selectanswer = "C";
					break;
				case R.id.radiobutton_D:
					selectanswer = "D";
					break;
				case R.id.radiobutton_E:
					selectanswer = "E";
					break;
				case R.id.radiobutton_F:
					selectanswer = "F";
					break;
				case R.id.radiobutton_G:
					selectanswer = "G";
					break;

				case R.id.radiobutton_H:
					selectanswer = "H";
					break;
				case R.id.radiobutton_I:
					selectanswer = "I";
					break;
				case R.id.radiobutton_J:
					selectanswer = "J";
					break;

				}
				System.out.println("我只点击了一次" + selectanswer + "____");

				// A choice on the next unanswered question advances both counters, each capped at
				// the question count. Example with 3 questions: starting from S=0, c=1, picking B
				// on question 1 gives S=1, c=2.
				if (Selectionindex == currentindex - 1) {

					if (currentindex < evaluationTemaplate.getScaleTime()
							.size()) {
						currentindex++;
					}
					// 已选题数未达到总题数时递增
					if (Selectionindex < evaluationTemaplate.getScaleTime()
							.size()) {
						Selectionindex++;
					}

				}
				System.out.println(currentindex + "当前下标——————总"
						+ Selectionindex);
				// First step: the answer just given belongs to question Selectionindex, so it is
				// recorded and the title moves on to question currentindex. Continuing the
				// example, S=1 stores B with the itemPoint entry at index 1 and shows question 2
				// with its own options.
				if (Selectionindex < evaluationTemaplate.getScaleTime().size()
						&& Selectionindex == currentindex - 1) {
					// 点击一题
					// 都走第一步
					System.out.println("第一步");
					matter_select_quantity.setText(Selectionindex + "");
					if (Selectionindex == evaluationTemaplate.getScaleTime()
							.size()) {

						// 更换标题

						matter_title.setText((currentindex - 1) + ". "
								+ evaluationTemaplate.getScaleTime()
										.get(currentindex - 1 - 1).getName());
						isChangSelectName(currentindex - 1 - 1);// 判断是否需要改变名称
					} else {

						matter_title
								.setText(currentindex
										+ ". "
										+ evaluationTemaplate.getScaleTime()
												.get(currentindex - 1)
												.getName());
						isChangSelectName(currentindex - 1);
					}

					initprogress(Selectionindex);// 改变已答题目进度
					PsychologicalTest pt = new PsychologicalTest();
					pt.setIndex(Selectionindex);
					pt.setSelectAnswer(selectanswer);
					pt.setTitle(evaluationTemaplate.getScaleTime()
							.get(Selectionindex - 1).getName());
					pt.setId(evaluationTemaplate.getScaleTime()
							.get(Selectionindex - 1).getId());

					String itemPoints[] = evaluationTemaplate.getScaleTime()
							.get(Selectionindex - 1).getItemPoint().split(",");
					pt.setSelectanswerPoint(itemPoints[strChangInt(selectanswer)]);// 选择答案的分值
					pt.setSelectAnswerIndex(strChangInt(selectanswer)+"");
					String itemNames[] = evaluationTemaplate.getScaleTime()
							.get(Selectionindex - 1).getItemValue().split(",");
					pt.setSelectAnswerName(itemNames[strChangInt(selectanswer)]);
					// 选择答案的名字
					mylpt.add(pt);
					last_question.setClickable(true);// 显示上一题
					last_question.setTextColor(getResources().getColor(R.color.darkgraytype));
					// Since S == c - 1 again, selectcolor unchecks the chosen button, so the new
					// question starts blank.
					selectcolor(selectanswer);
	
				} else if (Selectionindex <= evaluationTemaplate
						.getScaleTime().size()
						&& Selectionindex >= currentindex) {
					if (Selectionindex == evaluationTemaplate.getScaleTime()
							.size() && Selectionindex == currentindex) {
						
						matter_select_quantity.setText(Selectionindex + "");
						matter_title.setText(currentindex
								+ ". "
								+ evaluationTemaplate.getScaleTime()
										.get(currentindex - 1).getName());
						isChangSelectName(currentindex - 1);
						initprogress(Selectionindex);
						// The last answer is appended only once; later taps on the last question
						// change the stored answer through the flag check below.
						if (mylpt.size() != evaluationTemaplate.getScaleTime()
								.size()) {
							// 加入最后一个数据
							PsychologicalTest pt = new PsychologicalTest();
							pt.setIndex(currentindex);
							pt.setSelectAnswer(selectanswer);
							pt.setTitle(evaluationTemaplate.getScaleTime()
									.get(Selectionindex - 1).getName());
							pt.setId(evaluationTemaplate.getScaleTime()
									.get(Selectionindex - 1).getId());

							pt.setSelectanswerPoint(evaluationTemaplate
									.getScaleTime().get(Selectionindex - 1)
									.getItemPoint());
							String itemPoints[] = evaluationTemaplate
									.getScaleTime().get(Selectionindex - 1)
									.getItemPoint().split(",");
							pt.setSelectanswerPoint(itemPoints[strChangInt(selectanswer)]);
							pt.setSelectAnswerIndex(strChangInt(selectanswer)+"");
							String itemNames[] = evaluationTemaplate
									.getScaleTime().get(Selectionindex - 1)
									.getItemValue().split(",");
							pt.setSelectAnswerName(itemNames[strChangInt(selectanswer)]);
							mylpt.add(pt);
						}

						// The next button becomes the submit button. nextquestion checks this
						// exact text to choose between navigating and posting.
						next_question.setText("提交");
						next_question
								.setTextColor(getResources().getColor(R.color.darkgraytype));
						next_question.setClickable(true);
						// flag is false on the first selection event for the final question after
						// it is reached, or after lastquestion has reset it; that pass only sets
						// flag. On later passes, a different letter overwrites the stored answer
						// through changeAnswer.
						if (flag) {
							if (!mylpt.get(currentindex - 1)
									.getSelectAnswer().equals(selectanswer)) {
								System.out.println("修改了最后一个的値");
								changeAnswer(currentindex - 1);
							}
						} else {
							flag = true;
						}
						System.out.println(mylpt.get(currentindex - 1)
								.getSelectAnswer()
								+ "____修改最后一个");
						selectcolor(mylpt.get(currentindex - 1).getSelectAnswer());
					} else {
						// nextquestion sets isnext when pressed on the furthest answered question
						// (S == c). This step shows the title of question c + 1 without recording
						// anything. When S == c it advances c, so the screen is back on the next
						// unanswered question with next disabled.
						if (isnext) {
							// 第三步
							System.out.println("第三步下一题的标题");
							matter_title
									.setText(currentindex
											+ 1
											+ ". "
											+ evaluationTemaplate
													.getScaleTime()
													.get(currentindex)
													.getName());
							isChangSelectName(currentindex);
							System.out.println(Selectionindex + "__"
									+ currentindex);
							if (Selectionindex == currentindex) {
								// 到来最后一个点击下一题的时候
								currentindex++;
								next_question.setClickable(false);// 禁用下一题，只用上一题
								next_question
										.setTextColor(Color
												.parseColor("#CCCCCC"));
							}

							if (Selectionindex < currentindex) {
								last_question.setClickable(true);// 显示上一题
								last_question.setTextColor(Color
										.parseColor("#616161"));
							}

						} else {
							// 第二步
							System.out.println("第二步");
							// Revisiting an answered question: a different choice replaces the
							// stored answer, while tapping the same choice re-enables the next
							// button.
							if (!selectanswer.equals(mylpt
									.get(currentindex - 1).getSelectAnswer())) {
								// 若选择的答案不尽相同，就是说做过的题目
								System.out.println("修改答过的题目的答案"
										+ currentindex + "___"
										+ selectanswer + "___之前的答案"
										+ mylpt.get(currentindex - 1)
												.getSelectAnswer());
								changeAnswer(currentindex - 1);
							} else {
								// 若答案相同且不是做题结尾 换题
								if (Selectionindex >= currentindex) {
									next_question.setText("下一题");
									next_question.setClickable(true);
									next_question.setTextColor(Color
											.parseColor("#616161"));
								}
							}
							selectcolor(selectanswer);
						}
						System.out.println(currentindex
								+ "结束当前下标——————总" + Selectionindex);

					}

				}

			}
		});

	}

	/**
	 * Animates the ring toward the answered share: 100 / N * answered with integer division, or
	 * 100 once all are answered. With 7 questions and 3 answered, 100 / 7 = 14, times 3 = 42.
	 * progress then climbs by 2 every 100 ms while it is at most the target, stopping at 44.
	 * Revising an answer never lowers it.
	 */
	private void initprogress(final int Selectionindex) {

		matter_roundProgressBar = (RoundProgressBar) findViewById(R.id.matter_roundProgressBar);

		new Thread(new Runnable() {

			@Override
			public void run() {

				int sum = 100 / evaluationTemaplate.getScaleTime().size()
						* Selectionindex;
				if (Selectionindex == evaluationTemaplate.getScaleTime().size()) {
					sum = 100;
				}

				while (progress <= sum) {
					progress = progress + 2;
					matter_roundProgressBar.setProgress(progress);

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

			}
		}).start();

	};

	/**
	 * Steps back one question; it needs currentindex >= 2 and at least one answer. It clears
	 * isnext and flag, so a later visit to the final question goes through its first-pass case
	 * again. After the decrement currentindex is at most Selectionindex, so mylpt holds an answer
	 * to show, and selectcolor checks that button rather than clearing it.
	 */
	public void lastquestion(View view) {
		flag = false;// 修改最后一个，flag恢复默认
		isnext = false;

		if (currentindex >= 2 && Selectionindex >= 1) {

			currentindex--;

			matter_title.setText(currentindex + ". "
					+ evaluationTemaplate.getScaleTime().get(currentindex - 1)
							.getName());
			isChangSelectName(currentindex - 1);
			// On question 1 the previous button is disabled. Otherwise the shown question is
			// answered, so next is re-enabled with its normal label, replacing any submit label
			// left from the final question.
			if (currentindex < 2) {

				last_question.setClickable(false);// 第一题时禁用上一题
				last_question.setTextColor(Color.parseColor("#CCCCCC"));

			} else {
				if (Selectionindex >= currentindex) {

					next_question.setText("下一题");
					next_question.setClickable(true);
					next_question.setTextColor(Color.parseColor("#616161"));
				}

			}
			selectcolor(mylpt.get(currentindex - 1).getSelectAnswer());

		}

	}

	/**
	 * Posts all answers when the button reads the submit text; otherwise moves forward one
	 * question.
	 */
	public void nextquestion(View view) {
		if ("提交".equals(next_question.getText())) {

			dialogUtil.showDialogLoading(true);

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String backcode;
						// Request body: the session entries from Constant.getUserenCode at top
						// level, then the template id. A history object follows whose
						// evaluation_items list holds, for each recorded answer in question order,
						// the question id, the chosen option's name as content and its point as
						// result.
						JSONObject data = new JSONObject();

						Map<String, String> map = Constant
								.getUserenCode(userShare
										.GetUser_Session_Key());
						for (String key : map.keySet()) {
							data.put(key, map.get(key));
						}
						data.put("evaluation_template_id", evaluationTemaplate.getId());// 量表模板的id
						JSONObject scale_history = new JSONObject();
						scale_history.put("evaluation_template_id", evaluationTemaplate.getId());

						JSONArray scale_items = new JSONArray();
						for (int i = 0; i < mylpt.size(); i++) {
							JSONObject scale_item = new JSONObject();
							scale_item.put("id", mylpt.get(i).getId());
							scale_item.put("content", mylpt.get(i)
									.getSelectAnswerName());
							scale_item.put("result", mylpt.get(i)
									.getSelectanswerPoint());
							scale_items.put(scale_item);
						}

						scale_history.put("evaluation_items", scale_items);
						data.put("history", scale_history);

						backcode = OkHttp.post(
								Constant.ADD_SEVALUATIONHISTORIES_URL,
								data.toString());
						System.out.println(backcode + "__提交_"

						+ Constant.ADD_SEVALUATIONHISTORIES_URL);
						// As with loading, only a body containing "status" is parsed. The
						// Handler's message 3 then judges success by the parsed code, while
						// message 4 covers any other body or an exception.
						if (backcode.contains("status")) {
							// 返回东西

							status = JsonData.getStatus(backcode);
							handler.sendEmptyMessage(3);
						} else {
							// 返回错误信息
							handler.sendEmptyMessage(4);
						}

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}
			}).start();

		} else {
			// When the final question is shown and everything is answered, the button returns to
			// its submit state.
			if(Selectionindex==currentindex&&Selectionindex==evaluationTemaplate.getScaleTime().size()){
				next_question.setText("提交");
			    next_question.setTextColor(Color.parseColor("#616161"));
		    	next_question.setClickable(true);	
			}
			if (Selectionindex >= currentindex && currentindex >= 2) {
				
				last_question.setClickable(true);// 显示上一题
				last_question.setTextColor(Color.parseColor("#616161"));
			}
			
			// On the furthest answered question there is no stored answer ahead, so the selection
			// is cleared and isnext leaves the move to the next selection event. Otherwise
			// currentindex advances to an answered question and its stored letter is shown.
			if (Selectionindex == currentindex) {

				isnext = true;
				selectcolor(null);

			} else {
				currentindex++;
				if (Selectionindex >= currentindex && currentindex >= 2) {
				
					last_question.setClickable(true);// 显示上一题
					last_question.setTextColor(Color.parseColor("#616161"));
				}

				isnext = false;
				matter_title.setText(currentindex + ". "
						+ evaluationTemaplate.getScaleTime()
								.get(currentindex - 1).getName());
				isChangSelectName(currentindex - 1);
				selectcolor(mylpt.get(currentindex - 1).getSelectAnswer());
			}

		}

	}
	/**
	 * Shows a letter on the radio group. When the shown question is the next unanswered one (S ==
	 * c - 1, not all answered), that letter's button is unchecked so the question appears blank;
	 * otherwise it is checked to display the stored answer. Null or any other text unchecks all
	 * ten buttons.
	 */
	public void selectcolor(String str){
		if ("A".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonA.setChecked(false);
			} else {
				radiobuttonA.setChecked(true);
			}

		} else if ("B".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonB.setChecked(false);
			} else {
				radiobuttonB.setChecked(true);
			}

		} else if ("C".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonC.setChecked(false);
			} else {
				radiobuttonC.setChecked(true);
			}

		} else if ("D".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonD.setChecked(false);
			} else {
				radiobuttonD.setChecked(true);
			}

		} else if ("E".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonE.setChecked(false);
			} else {
				radiobuttonE.setChecked(true);
			}

		} else if ("F".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonF.setChecked(false);
			} else {
				radiobuttonF.setChecked(true);
			}

		} else if ("G".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonG.setChecked(false);
			} else {
				radiobuttonG.setChecked(true);
			}

		} else if ("H".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonH.setChecked(false);
			} else {
				radiobuttonH.setChecked(true);
			}

		} else if ("I".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonI.setChecked(false);
			} else {
				radiobuttonI.setChecked(true);
			}

		} else if ("J".equals(str)) {
			if (Selectionindex == (currentindex - 1)
					&& Selectionindex != evaluationTemaplate.getScaleTime()
							.size()) {
				radiobuttonJ.setChecked(false);
			} else {
				radiobuttonJ.setChecked(true);
			}

		} else {

			for (int i = 0; i < myRbs.size(); i++) {

				myRbs.get(i).setChecked(false);
			}

		}
	
	}

	/**
	 * For each question whose result index StringIsNull.isNull accepts, adds the point at that
	 * index in its comma-separated itemPoint list. Example: itemPoint "0,1,2,3" with result index
	 * "2" adds 2. Each point must parse as an int, and the total goes to the sum field for the
	 * result screen.
	 */
	public void getSum() {
		int sumPoint = 0;
		for (int i = 0; i < evaluationTemaplate.getScaleTime()
				.size(); i++) {

			String POINT[] = evaluationTemaplate.getScaleTime().get(i)
					.getItemPoint().split(",");
			if (evaluationTemaplate.getScaleTime().get(i) != null
					&& StringIsNull.isNull(evaluationTemaplate.getScaleTime().get(i)
							.getResultIndex())) {
				sumPoint=sumPoint+Integer.parseInt(POINT[Integer.parseInt(evaluationTemaplate.getScaleTime().get(i).getResultIndex())]);
			}

		}
		sum=sumPoint;
	}

	/**
	 * Binds the ten option buttons and lists them in order A to J. initprogressbar calls it before
	 * any option labelling.
	 */
	public void initRb() {

		radiobuttonA = (RadioButton) findViewById(R.id.radiobutton_A);
		radiobuttonB = (RadioButton) findViewById(R.id.radiobutton_B);
		radiobuttonC = (RadioButton) findViewById(R.id.radiobutton_C);
		radiobuttonD = (RadioButton) findViewById(R.id.radiobutton_D);
		radiobuttonE = (RadioButton) findViewById(R.id.radiobutton_E);
		radiobuttonF = (RadioButton) findViewById(R.id.radiobutton_F);
		radiobuttonG = (RadioButton) findViewById(R.id.radiobutton_G);
		radiobuttonH = (RadioButton) findViewById(R.id.radiobutton_H);
		radiobuttonI = (RadioButton) findViewById(R.id.radiobutton_I);
		radiobuttonJ = (RadioButton) findViewById(R.id.radiobutton_J);

		myRbs.add(radiobuttonA);
		myRbs.add(radiobuttonB);
		myRbs.add(radiobuttonC);
		myRbs.add(radiobuttonD);
		myRbs.add(radiobuttonE);
		myRbs.add(radiobuttonF);
		myRbs.add(radiobuttonG);
		myRbs.add(radiobuttonH);
		myRbs.add(radiobuttonI);
		myRbs.add(radiobuttonJ);

	}

	/**
	 * Labels the option buttons for question index, counted from 0. The question's itemValue is
	 * split on commas; that many leading buttons are shown with a two-space prefix before each
	 * name, and the rest are hidden. With "Never,Sometimes,Often", A to C show and D to J are
	 * gone. The list must hold at most ten names.
	 */
	public void isChangSelectName(int index) {

		String itemNames[] = evaluationTemaplate.getScaleTime().get(index)
				.getItemValue().split(",");
		for (int i = 0; i < myRbs.size(); i++) {
			if (i < itemNames.length) {
				for (int j = 0; j < itemNames.length; j++) {

					myRbs.get(j).setVisibility(View.VISIBLE);

					myRbs.get(j).setText("  " + itemNames[j]);
				}

			} else if (i >= itemNames.length) {

				myRbs.get(i).setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Closes the screen. Answers live only in memory here, so leaving discards them.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * Writes the changed choice back to answered question i (from 0): its letter, point, index and
	 * name together, as the submission and the score read them.
	 */
	private void changeAnswer(int i) {
		PsychologicalTest pt = mylpt.get(i);
		pt.setSelectAnswer(selectanswer);
		// i indexes both lists, which holds because mylpt entry n belongs to question n + 1.
		pt.setSelectanswerPoint(evaluationTemaplate.getScaleTime().get(i).getItemPoint().split(",")[strChangInt(selectanswer)]);
		pt.setSelectAnswerIndex(strChangInt(selectanswer) + "");
		pt.setSelectAnswerName(evaluationTemaplate.getScaleTime().get(i).getItemValue().split(",")[strChangInt(selectanswer)]);
	}

	/**
	 * Letters A to J map to 0 to 9 in button order. Anything else, including null or the empty
	 * initial selectanswer, gives -1.
	 */
	public int strChangInt(String str) {
		return "A".equals(str) ? 0 : "B".equals(str) ? 1 : "C".equals(str) ? 2
				: "D".equals(str) ? 3 : "E".equals(str) ? 4 : "F".equals(str) ? 5
						: "G".equals(str) ? 6 : "H".equals(str) ? 7 : "I"
								.equals(str) ? 8 : "J".equals(str) ? 9:-1;
		
		
	}
}
