/*
 * Runs one psychological scale test: it loads a scale template by id on a worker thread, shows its
 * items one at a time with up to eight radio options, and lets the user answer, step back and
 * change answers, then submit. Answers build up in mylpt, and two counters steer navigation:
 * Selectionindex (items answered) and currentindex (1-based item on screen), with flag and isnext
 * covering the last-item and move-forward cases. Worker threads report through handler codes 1–4
 * so the UI is only touched in handleMessage. After a successful submit it copies the answers into
 * the template items, computes a total from the dimension rules, picks the matching interpretation
 * text and opens the detailed score screen.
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
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.InterpretationIntervals;
import com.dorlafen.app.android.obj.PsychologicalTest;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleTemplates;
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
 * 做心理测试的界面
 * 
 */
public class PatientMeasurementmatterMatter extends TotalActivity {
	private Button last_question;
	private Button next_question;
	private RoundProgressBar matter_roundProgressBar;
	private TextView matter_select_quantity, matter_sum_quantity,matter_title;
	private RadioGroup radiogroup_answer;
	private RadioButton radiobuttonA, radiobuttonB, radiobuttonC, radiobuttonD,
			radiobuttonE, radiobuttonF,radiobuttonG,radiobuttonH;
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	/**
	 * Shared by every initprogress thread and never reset or lowered, so each animation continues
	 * from where the last one stopped.
	 */
	private int progress = 0;// 保存进度
	/**
	 * One entry per answered item, appended in answer order, so entry i belongs to item i
	 * (0-based); lastquestion, nextquestion and the handler index it that way.
	 */
	private List<PsychologicalTest> mylpt = new ArrayList<PsychologicalTest>();
	/**
	 * Ranges from 0 to the item count; it is raised only when the on-screen item is the first
	 * unanswered one.
	 */
	private int Selectionindex = 0;// 已完成选择的小标
	/**
	 * 1-based, so the shown item is getScaleTime().get(currentindex - 1); it is capped at the item
	 * count.
	 */
	private int currentindex = 1;// 当前选择的小标
	/**
	 * One letter from A to H, set by the radio listener and turned into an option position by
	 * strChangInt.
	 */
	private String selectanswer = "";// 选中题目的答案
	/**
	 * Example: the first pick on the last item finds flag false, stores the entry and sets flag; a
	 * later different pick on that item finds flag true and rewrites the entry through
	 * changeAnswer.
	 */
	private boolean flag = false;//做最后一个问题时，用来判断是添加题目类型还是修改选择的类型的
	private boolean isnext = false;//用来判断是下一题，还是选中了某一题
	
	private String modeId;//量表模板id
	private ScaleTemplates scaleTemplate = new ScaleTemplates();
	/**
	 * Interpretation text chosen by getIntervals; it stays null when no interval contains sum.
	 */
	private String intervals;
	/**
	 * getSum adds onto this field without resetting it, so it holds the total only because getSum
	 * runs once per successful submit.
	 */
	private int sum=0;
	private Status status;//提交评价返回的状态值
	/**
	 * initRb fills this in A–H order, so a list position equals the strChangInt value for that
	 * letter.
	 */
	private List<RadioButton> myRbs = new ArrayList<RadioButton>();//用来存放单选按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_measurementmatter_matter);
		SysOutApplication.getInstance().addActivity(this);// 添加到Activity栈
		dialogUtil = new DialogUtil(this);
		userShare = UserSharedPreferences.getInstance(PatientMeasurementmatterMatter.this);
		// The template id from the launching Intent; initData puts it into the request URL.
		modeId = getIntent().getStringExtra("modeid");
		initData();
	}
	public void initData(){
		// The loading dialog opened here is closed by the handler in case 1 or case 2.
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					System.out.println(Constant.SCALETEMPLATES_URL.replace(":id", modeId)+"____单个模板题目");
					// The ":id" placeholder is replaced with modeId and the encoded session
					// parameters from the stored session key are appended.
					String json = OkHttp.get(Constant.SCALETEMPLATES_URL.replace(":id", modeId)+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// A response without "status" is sent as message 2, the same as an exception,
					// so the UI shows the network-error toast.
					if(json.contains("status")){
						// Parsed on the worker thread; the handler reads scaleTemplate only after
						// message 1 arrives.
						scaleTemplate = JsonData.getScaleTemplates(json);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * Created as a field while the activity is built, so handleMessage runs on the main thread,
	 * where the views may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// "20000" is the success code checked for both loading and submitting; a
				// successful template with no items shows nothing but still closes the dialog.
				if("20000".equals(scaleTemplate.getStatus().getCode())){
					if(scaleTemplate.getScaleTime() != null && scaleTemplate.getScaleTime().size() > 0){
						initprogressbar();
					}
				}else {
					// The server message is shown when StringIsNull.isNull returns true for it;
					// otherwise a fixed network-error text is shown.
					if(StringIsNull.isNull(scaleTemplate.getStatus().getMessage())){
						Toast.makeText(PatientMeasurementmatterMatter.this, scaleTemplate.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(PatientMeasurementmatterMatter.this, "网络错误，获取量表题目失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(PatientMeasurementmatterMatter.this, "网络错误，获取量表题目失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				if(status != null && "20000".equals(status.getCode())){
					Toast.makeText(PatientMeasurementmatterMatter.this, "提交成功", Toast.LENGTH_SHORT).show();
					// Copies answer point and index into the template items by position, so getSum
					// can read getResult; this relies on mylpt holding one entry per item in item
					// order.
					for (int i = 0; i < scaleTemplate.getScaleTime().size(); i++) {
						scaleTemplate.getScaleTime().get(i).setResult(mylpt.get(i).getSelectanswerPoint());
						scaleTemplate.getScaleTime().get(i).setResultIndex(mylpt.get(i).getSelectAnswerIndex());
					}
					// getSum must run before getIntervals, because the interval is chosen by the
					// total.
					getSum();
					getIntervals();
					Intent intent = new Intent();
					intent.setClass(PatientMeasurementmatterMatter.this, PatientPsychologicalScaleDetailedScore.class);
					intent.putExtra("intervals", intervals);
					intent.putExtra("scaletime", scaleTemplate.getScaleTime());
					intent.putExtra("scaleDimensions", scaleTemplate.getScaleDimensions());
					// The total is sent as a String extra.
					intent.putExtra("sum", sum+"");
					startActivity(intent);
					finish();

					dialogUtil.showDialogLoading(false);
				}else {
					if(status != null && StringIsNull.isNull(status.getMessage())){
						Toast.makeText(PatientMeasurementmatterMatter.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(PatientMeasurementmatterMatter.this, "网络错误，提交失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 4:
				Toast.makeText(PatientMeasurementmatterMatter.this, "网络错误，提交失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Runs once, after a successful load with at least one item; initRb must come before
	 * isChangSelectName because that method fills and hides the buttons in myRbs.
	 */
	public void initprogressbar(){
		last_question = (Button) findViewById(R.id.last_question);
		next_question = (Button) findViewById(R.id.next_question);
		initRb();
		matter_select_quantity = (TextView) findViewById(R.id.matter_select_quantity);
		matter_sum_quantity = (TextView) findViewById(R.id.matter_sum_quantity);
		matter_title=(TextView)findViewById(R.id.matter_title);
		matter_sum_quantity.setText(scaleTemplate.getScaleTime().size()+"");
		// Shows the answered count, which starts at 0.
		matter_select_quantity.setText(Selectionindex + "");
		matter_title.setText(1+". "+scaleTemplate.getScaleTime().get(0).getName());
		isChangSelectName(0);//首页题目显示
		// 单选答案选中后的监听事件
		radiogroup_answer = (RadioGroup) findViewById(R.id.radiogroup_answer);
		radiogroup_answer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Maps the checked button id to its letter; any other id keeps the previous letter.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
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
				}
				// A new answer: the user is on the first unanswered item. Both counters advance
				// but are capped at the item count. Example with 3 items: Selectionindex 0 and
				// currentindex 1, pick A, giving 1 and 2.
				if (Selectionindex == currentindex-1) {
					if(currentindex < scaleTemplate.getScaleTime().size()){
						currentindex++;// 下标+1
					}
					if(Selectionindex < scaleTemplate.getScaleTime().size()){
						Selectionindex++;
					}
				}
				System.out.println(currentindex+"当前下标——————————总"+Selectionindex);
				/**
				 * 逻辑1：选择状态下标=当前下标-1，没有做完所有的题目
				 */
				if (Selectionindex < scaleTemplate.getScaleTime().size()
						&& Selectionindex == currentindex - 1) {
					System.out.println("第一步");
					matter_select_quantity.setText(Selectionindex + "");
					/**
					 * 逻辑2：做完最后一题，下一题的题目显示=当前选择的题目，因为currentindex没有去做加1操作
					 */
					if (Selectionindex == scaleTemplate.getScaleTime().size()) {
						matter_title.setText((currentindex-1)+". "+scaleTemplate.getScaleTime().get(currentindex - 2).getName());
						isChangSelectName(currentindex -2 );
					} else {
						// Shows the next item, which is now item currentindex, together with its
						// options.
						matter_title.setText(currentindex+". "+scaleTemplate.getScaleTime().get(currentindex - 1).getName());
						isChangSelectName(currentindex -1 );
					}
					initprogress(Selectionindex);// 进度条
					PsychologicalTest pt = new PsychologicalTest();
					pt.setIndex(Selectionindex);// 保存选择的题的编号
					pt.setSelectAnswer(selectanswer);// 保存选择了什么
					pt.setTitle(scaleTemplate.getScaleTime().get(Selectionindex - 1).getName());
					pt.setId(scaleTemplate.getScaleTime().get(Selectionindex - 1).getId());
					// itemPoint and itemValue are comma lists in option order. Example: points
					// "1,2,3,4" with pick C gives position 2 and point "3".
					String[] itemPoint = scaleTemplate.getScaleTime().get(Selectionindex-1).getItemPoint().split(",");
					pt.setSelectanswerPoint(itemPoint[strChangInt(selectanswer)]);
					pt.setSelectAnswerIndex(strChangInt(selectanswer)+"");
					String[] itemValue = scaleTemplate.getScaleTime().get(Selectionindex-1).getItemValue().split(",");
					pt.setSelectAnswerName(itemValue[strChangInt(selectanswer)]);
					// Appended at position Selectionindex - 1, which keeps entry i matched to item
					// i.
					mylpt.add(pt);
					last_question.setClickable(true);// 上一题可点击
					last_question.setTextColor(getResources().getColor(R.color.darkgraytype));// 上一题可点击颜色
					// Here Selectionindex equals currentindex - 1 and is below the count, so
					// selectcolor unchecks the letter, leaving the newly shown item without a
					// choice.
					selectcolor(selectanswer);
					/**
					 * 逻辑3：跳转后选择0，1，2题目行为
					 */
				} else if (Selectionindex <= scaleTemplate.getScaleTime().size() && Selectionindex >= currentindex) {
					/**
					 * 逻辑3：跳转后，最后一题选择行为
					 */
					if  (Selectionindex == scaleTemplate.getScaleTime().size()&& Selectionindex == currentindex) {
						matter_select_quantity.setText(Selectionindex+ "");
						matter_title.setText(currentindex
								+ ". "
								+ scaleTemplate.getScaleTime().get(currentindex - 1)
										.getName());
						isChangSelectName(currentindex -1);
						initprogress(Selectionindex);
						// The size check adds the last entry only once, even when the last item is
						// picked again.
						if (mylpt.size() != scaleTemplate.getScaleTime().size()) {
							PsychologicalTest pt = new PsychologicalTest();
							pt.setIndex(currentindex);// 保存选择的题的编号
							pt.setSelectAnswer(selectanswer);// 保存选择了什么
							pt.setTitle(scaleTemplate.getScaleTime().get(Selectionindex-1).getName());
							pt.setId(scaleTemplate.getScaleTime().get(Selectionindex-1).getId());
							pt.setSelectanswerPoint(scaleTemplate.getScaleTime().get(Selectionindex-1).getItemPoint());
							String[] itemPoint = scaleTemplate.getScaleTime().get(Selectionindex-1).getItemPoint().split(",");
							pt.setSelectanswerPoint(itemPoint[strChangInt(selectanswer)]);
							pt.setSelectAnswerIndex(strChangInt(selectanswer)+"");
							String[] itemValue = scaleTemplate.getScaleTime().get(Selectionindex-1).getItemValue().split(",");
							pt.setSelectAnswerName(itemValue[strChangInt(selectanswer)]);
							mylpt.add(pt);
						}
						// Once the last item has an answer, the next button turns into the submit
						// button that nextquestion checks by its text.
						next_question.setText("提交");
						next_question.setTextColor(getResources().getColor(R.color.darkgraytype));
						next_question.setClickable(true);
						// 逻辑3：修改完最后一题的答案
						if (flag
								&& !mylpt.get(currentindex - 1)
										.getSelectAnswer().equals(selectanswer)) {
							System.out.println("修改了最后一个的值");
							changeAnswer(currentindex - 1);
						} else {
							flag = true;
						}
						System.out.println(mylpt.get(currentindex - 1).getSelectAnswer()+"____修改最后一个");
						selectcolor(mylpt.get(currentindex - 1).getSelectAnswer());
					}else {
						// isnext false means the user reached an earlier, answered item with the
						// previous or next button, so a pick edits that item.
						if(!isnext){
							System.out.println("第二步");
							// Only a different letter rewrites the stored entry; picking the same
							// letter again just re-enables the next button.
							if(!selectanswer.equals(mylpt.get(currentindex - 1).getSelectAnswer())){
								System.out.println("修改答过的题目的答案"+currentindex+"___"+selectanswer+"___之前的答案"+mylpt.get(currentindex - 1).getSelectAnswer());
								changeAnswer(currentindex - 1);
							}else {
								// 逻辑3：已经做完题的标号大于等于当前做题的下标时,去修改状态时当做下一题进行处理
								if (Selectionindex >= currentindex) {
									next_question.setText("下一题");
									next_question.setClickable(true);
									next_question.setTextColor(Color.parseColor("#616161"));
								}
							}
							selectcolor(selectanswer);
						}else {
							// isnext true was set by nextquestion while on the latest answered
							// item; the title moves on to the following item.
							System.out.println("第三步下一题的标题");
							matter_title.setText((currentindex+1)+". "+scaleTemplate.getScaleTime()
									.get(currentindex).getName());
							isChangSelectName(currentindex);
							System.out.println(Selectionindex+"__"+currentindex);
							/**
							 * 逻辑6:选中某一新的题目
							 */
							if(Selectionindex == currentindex){
								currentindex++;
								next_question.setClickable(false);
								next_question.setTextColor(Color.parseColor("#CCCCCC"));
							}
							// 判断上一题按钮是否可以点击
							if (Selectionindex < currentindex) {
								last_question.setClickable(true);
								last_question
										.setTextColor(Color.parseColor("#616161"));
							}
							
						}
						System.out.println(currentindex+"结束当前下标——————————总"+Selectionindex);
					}
					
				}
			}
		});
	}

	/**
	 * 设置进度条
	 * 
	 * @param Selectionindex
	 */
	private void initprogress(final int Selectionindex) {
		matter_roundProgressBar = (RoundProgressBar) findViewById(R.id.matter_roundProgressBar);
		new Thread(new Runnable() {
			public void run() {
				int sum = (100 / scaleTemplate.getScaleTime().size())*Selectionindex;
				if (Selectionindex == scaleTemplate.getScaleTime().size()) {
					sum = 100;
				}
				// Steps of 2 every 10 ms from the shared progress value, so the bar animates
				// instead of jumping.
				while (progress <= sum) {
					progress += 2;
					matter_roundProgressBar.setProgress(progress);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 上一题
	 * 
	 * @param view
	 */
	public void lastquestion(View view) {
		// Going back clears the last-item edit state and the move-forward state, so the next pick
		// is treated as an edit of an answered item.
		flag = false;
		isnext = false;
		// Needs at least item 2 on screen and one answer, so the counter never goes below 1.
		if (currentindex >= 2 && Selectionindex >= 1) {
			currentindex--;
			
			matter_title.setText(currentindex + ". "
					+ scaleTemplate.getScaleTime().get(currentindex - 1)
							.getName());
			isChangSelectName(currentindex -1 );
			// On the first item there is nothing earlier, so the previous button is greyed out and
			// disabled.
			if (currentindex < 2) {
				last_question.setClickable(false);
				last_question.setTextColor(Color.parseColor("#CCCCCC"));
			} else {
				// 已完成的题目数大于等于当前题号时
				if (Selectionindex >= currentindex) {
					next_question.setText("下一题");
					next_question.setClickable(true);
					next_question.setTextColor(Color.parseColor("#616161"));
				}
			}
			// Every item before the one shown has an answer, so entry currentindex - 1 exists and
			// its letter is checked again.
			selectcolor(mylpt.get(currentindex - 1).getSelectAnswer());
		}
	}

	/**
	 * 下一题
	 * 
	 * @param view
	 */
	public void nextquestion(View view) {
		// The button text decides the action: "提交" submits, any other text moves forward.
		if ("提交".equals(next_question.getText())) {
			dialogUtil.showDialogLoading(true);
			new Thread(new Runnable() {
				public void run() {
					// 提交结果，然后跳页显示测试结果
					try {
						// The body holds the session key/value pairs at the top level, plus
						// scale_history with the template id and one {id, content, result} object
						// per answer in mylpt order.
						JSONObject data = new JSONObject();
						Map<String,String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
						for (String key : map.keySet()) {
							data.put(key, map.get(key));
						}
						JSONObject jsonArr2 = new JSONObject();
						jsonArr2.put("scale_template_id", scaleTemplate.getId());
						JSONArray jsonArr = new JSONArray();
						for (int i = 0; i < mylpt.size(); i++) {
							JSONObject object = new JSONObject();
							object.put("id", mylpt.get(i).getId());
							object.put("content", mylpt.get(i).getSelectAnswerName());
							object.put("result", mylpt.get(i).getSelectanswerPoint());
							jsonArr.put(object);
						}
						jsonArr2.put("scale_items", jsonArr);
						data.put("scale_history", jsonArr2);
						// A response containing "status" is parsed and sent as message 3; anything
						// else, or an exception, is sent as message 4.
						String result = OkHttp.post(Constant.ADDSCALEEVALUATION_URL, data.toString());
						if(result.contains("status")){
							status = JsonData.getStatus(result);
							handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}
			}).start();
		} else {
			// 逻辑4：当题目下标已经做到最后一题时，下一题按钮变为提交按钮
			if (Selectionindex == currentindex
					&& Selectionindex == scaleTemplate.getScaleTime().size()) {
				next_question.setText("提交");
				next_question.setTextColor(Color.parseColor("#616161"));
				next_question.setClickable(true);
			}
			// 已完成题数Selectionindex大于等于当前题号currentindex
			if (Selectionindex >= currentindex && currentindex >= 2) {
				last_question.setClickable(true);
				last_question.setTextColor(Color.parseColor("#616161"));
			}
			// 逻辑5：判断是顺序点击还是跳转到新的一道题，顺序点击currentindex会++
			if (Selectionindex == currentindex) {
				isnext = true;
				selectcolor(null);
			} else {
				// Otherwise the user is stepping forward through answered items: show the next one
				// and check its stored answer again.
				currentindex++;
				// 已完成题数Selectionindex大于等于当前题号currentindex
				if (Selectionindex >= currentindex && currentindex >= 2) {
					last_question.setClickable(true);
					last_question.setTextColor(Color.parseColor("#616161"));
				}
				isnext = false;
				matter_title.setText((currentindex) + ". "
						+ scaleTemplate.getScaleTime().get(currentindex - 1)
								.getName());
				isChangSelectName(currentindex -1 );
				selectcolor(mylpt.get(currentindex - 1).getSelectAnswer());
			}

		}
	}

	/**
	 * Checks the button for the given letter, except on the first unanswered item before the end,
	 * where that button is unchecked; null or an unknown letter clears all eight.
	 */
	public void selectcolor(String selectanswer) {
		if ("A".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex !=scaleTemplate.getScaleTime().size()) {
				radiobuttonA.setChecked(false);
			} else {
				radiobuttonA.setChecked(true);
			}
		} else if ("B".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonB.setChecked(false);
			} else {
				radiobuttonB.setChecked(true);
			}
		} else if ("C".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonC.setChecked(false);
			} else {
				radiobuttonC.setChecked(true);
			}
		} else if ("D".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonD.setChecked(false);
			} else {
				radiobuttonD.setChecked(true);
			}
		} else if ("E".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonE.setChecked(false);
			} else {
				radiobuttonE.setChecked(true);
			}
		} else if ("F".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonF.setChecked(false);
			} else {
				radiobuttonF.setChecked(true);
			}
		} else if ("G".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonG.setChecked(false);
			} else {
				radiobuttonG.setChecked(true);
			}
		}else if ("H".equals(selectanswer)) {
			if (Selectionindex == currentindex - 1
					&& Selectionindex != scaleTemplate.getScaleTime().size()) {
				radiobuttonH.setChecked(false);
			} else {
				radiobuttonH.setChecked(true);
			}
		}else {
			for (int i = 0; i < myRbs.size(); i++) {
				myRbs.get(i).setChecked(false);
			}
		}
	}
	/**
	 * 获取结果解释
	 */
	public void getIntervals() {
		if (scaleTemplate.getIntervals() != null && scaleTemplate.getIntervals().size() > 0) {
			for (int i = 0; i < scaleTemplate.getIntervals().size(); i++) {
				if (sum >= scaleTemplate.getIntervals().get(i).getForm()
						&& sum <= scaleTemplate.getIntervals().get(i).getTo()) {
					intervals = scaleTemplate.getIntervals().get(i).getContent();
					break;
				}
			}
		}
	}

	/**
	 * 量表类型计算值评价结果
	 */
	public void getSum() {
		for (int i = 0; i < scaleTemplate.getScaleDimensions().size(); i++) {
			int count=0;
			// When StringIsNull.isNull is true for the rule, it is used as a comma list of 1-based
			// item numbers.
			if (StringIsNull.isNull(scaleTemplate.getScaleDimensions().get(i).getRule())) {
				String[] rule = scaleTemplate.getScaleDimensions().get(i).getRule().split(",");
				//逻辑1:自定义规则，且为加法，如果是减法重新赋值
				if("plus".equals(scaleTemplate.getScaleDimensions().get(i).getCategory())){
					for (int j = 0; j < rule.length; j++) {
						int ruleindex = Integer.parseInt(rule[j]);
						count += Integer.parseInt(scaleTemplate.getScaleTime().get(ruleindex-1).getResult());
					}
				}else if("minus".equals(scaleTemplate.getScaleDimensions().get(i).getCategory())){
					// "minus" starts from the first listed item and subtracts the others. Example:
					// rule "1,3" with results 2 and 5 gives -3, while "plus" would give 7.
					for (int j = 0; j < rule.length; j++) {
						int ruleindex = Integer.parseInt(rule[j]);
						if (j==0) {
							count=Integer.parseInt(scaleTemplate.getScaleTime().get(ruleindex-1).getResult());
						}else {
							count-=Integer.parseInt(scaleTemplate.getScaleTime().get(ruleindex-1).getResult());
						}
					}
				}
			} else {
				//逻辑2:为全部相加或者相减
				if ("all_plus".equals(scaleTemplate.getScaleDimensions().get(i).getCategory())) {
					for (int j = 0; j < scaleTemplate.getScaleTime().size(); j++) {
						count+=Integer.parseInt(scaleTemplate.getScaleTime().get(j).getResult());
					}
				}else if ("all_minus".equals(scaleTemplate.getScaleDimensions().get(i).getCategory())) {
					for (int j = 0; j < scaleTemplate.getScaleTime().size(); j++) {
						if (j==0) {
							count=Integer.parseInt(scaleTemplate.getScaleTime().get(j).getResult());
						} else {
							count-=Integer.parseInt(scaleTemplate.getScaleTime().get(j).getResult());
						}
						
					}
				}
			}
			sum=sum+count;
		}
	}
	/**
	 * The list order A–H must match strChangInt, because option position, point position and
	 * button position are all the same index.
	 */
	public void initRb(){
		radiobuttonA=(RadioButton)findViewById(R.id.radiobutton_A);
		radiobuttonB=(RadioButton)findViewById(R.id.radiobutton_B);
		radiobuttonC=(RadioButton)findViewById(R.id.radiobutton_C);
		radiobuttonD=(RadioButton)findViewById(R.id.radiobutton_D);
		radiobuttonE=(RadioButton)findViewById(R.id.radiobutton_E);
		radiobuttonF=(RadioButton)findViewById(R.id.radiobutton_F);
		radiobuttonG=(RadioButton)findViewById(R.id.radiobutton_G);
		radiobuttonH=(RadioButton)findViewById(R.id.radiobutton_H);
		myRbs.add(radiobuttonA);
		myRbs.add(radiobuttonB);
		myRbs.add(radiobuttonC);
		myRbs.add(radiobuttonD);
		myRbs.add(radiobuttonE);
		myRbs.add(radiobuttonF);
		myRbs.add(radiobuttonG);
		myRbs.add(radiobuttonH);
	}
	/**
	 * Shows as many buttons as the item has option texts, each text prefixed with two spaces, and
	 * hides the rest. Example: "Never,Often,Always" shows A–C and hides D–H.
	 */
	public void isChangSelectName(int titleIndex ){
		String[] name = scaleTemplate.getScaleTime().get(titleIndex).getItemValue().split(",");
		for (int i = 0; i < myRbs.size(); i++) {
			if(i< name.length){
				for(int j=0;j<name.length;j++){
					myRbs.get(j).setVisibility(View.VISIBLE);
					myRbs.get(j).setText("  "+name[j]);
				}
			}else if (i>= name.length){
				myRbs.get(i).setVisibility(View.GONE);
			}
		}
		
		
	}
	//返回键
	public void back(View v){
		// Closes the screen without submitting; the answers are not kept.
		finish();
	}
	
	/**
	 * Writes the changed choice back to answered question i (from 0): its letter, point, index and
	 * name together, as the submission and the score read them.
	 */
	private void changeAnswer(int i) {
		// Position i is used both in mylpt and in the template item list, which relies on the two
		// being in the same order.
		PsychologicalTest pt = mylpt.get(i);
		pt.setSelectAnswer(selectanswer);
		pt.setSelectanswerPoint(scaleTemplate.getScaleTime().get(i).getItemPoint().split(",")[strChangInt(selectanswer)]);
		pt.setSelectAnswerIndex(strChangInt(selectanswer) + "");
		pt.setSelectAnswerName(scaleTemplate.getScaleTime().get(i).getItemValue().split(",")[strChangInt(selectanswer)]);
	}

	/**
	 * Maps A–H to positions 0–7; any other value, including "", returns -1.
	 */
	public int strChangInt(String selectanswer){
		if("A".equals(selectanswer)){
			return 0;
		}else if("B".equals(selectanswer)){
			return 1;
		}else if("C".equals(selectanswer)){
			return 2;
		}else if("D".equals(selectanswer)){
			return 3;
		}else if("E".equals(selectanswer)){
			return 4;
		}else if("F".equals(selectanswer)){
			return 5;
		}else if("G".equals(selectanswer)){
			return 6;
		}else if("H".equals(selectanswer)){
			return 7;
		}
		return -1;
		
	}
}
