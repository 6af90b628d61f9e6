/*
 * Backs a list of search results for adding a doctor or a patient as a friend, using only one of
 * two lists: doctors when only the doctor list is non-null, patients when only the patient list is
 * non-null. getCount picks the role and hides the first entry, so getView and its click handler
 * read element position + 1 of the chosen list. Each row shows a masked name, a colored stripe, a
 * second line (job title for doctors, gender for patients) and an avatar with a role-specific
 * default. Tapping a row opens MakeSureAddFriend with that entry's details.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.weinei.MakeSureAddFriend;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 添加 医生/病人 列表 适配器
 *
 */
public class SearchDoctorPatientAddAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * The constructor replaces these empty defaults with its arguments, null included, and the
	 * null checks in getCount use that to choose the role.
	 */
	private List<Doctor> myld = new ArrayList<>();
	private List<Patient> mylp = new ArrayList<>();

	/**
	 * 1 for doctors, 2 for patients. Only getCount writes it, so getView and the click handler
	 * depend on getCount having run with the current lists.
	 */
	private int role;

	public SearchDoctorPatientAddAdapter(Activity activity, List<Doctor> myld,
			List<Patient> mylp) {
		this.activity = activity;
		this.myld = myld;
		this.mylp = mylp;
	}

	@Override
	public int getCount() {
		// 列表的第一项 不显示
		if (myld != null && mylp == null) {
			// Element 0 is skipped, so a list of 4 doctors yields 3 rows mapped to elements 1 to
			// 3. When both lists are null or both are non-null, the count is 0 and role keeps its
			// previous value.
			role = 1;
			return myld.size() - 1;
		}
		if (myld == null && mylp != null) {
			role = 2;
			return mylp.size() - 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.my_patient_list_item, null);

			ViewHolder vh = new ViewHolder();
			vh.rl = (RelativeLayout) convertView
					.findViewById(R.id.my_patient_list_item_rl);
			vh.view = convertView.findViewById(R.id.my_patient_list_item_line_color);
			vh.tv1 = (TextView) convertView
					.findViewById(R.id.my_patient_list_item_name);
			vh.tv2 = (TextView) convertView
					.findViewById(R.id.my_patient_list_category_time);
			vh.civ1 = (CircleImageView) convertView
					.findViewById(R.id.my_patient_list_item_logo);
			vh.iv1 = (ImageView) convertView.findViewById(R.id.time_iv);
			convertView.setTag(vh);
		}
		// New rows get their ViewHolder in the branch above, and recycled rows reuse it from the
		// tag. Every view set below must therefore be set again, or it keeps the previous row's
		// state.
		ViewHolder vhtag = (ViewHolder) convertView.getTag();

		// Cycles the stripe through four colors by row index. For example, position 5 gives 5 % 4
		// = 1, which is red.
		switch (position % 4) {
		case 0:
			vhtag.view.setBackgroundResource(R.color.olivedrab);
			break;
		case 1:
			vhtag.view.setBackgroundResource(R.color.red);
			break;
		case 2:
			vhtag.view.setBackgroundResource(R.color.darkorchid);
			break;
		case 3:
			vhtag.view.setBackgroundResource(R.color.orangered);
			break;
		default:

			break;
		}

		// The listener is set anew on each bind so that the captured position matches the current
		// row. role is read only when the row is clicked.
		vhtag.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {// 跳转到 确认添加好友 界面

				Intent intent = new Intent();
				intent.setClass(activity, MakeSureAddFriend.class);
				// MakeSureAddFriend receives the entry under the keys logo, nick_name, name,
				// gender and phone, taken from element position + 1 to match the skipped first
				// entry.
				if (1 == role) {
					intent.putExtra("logo", myld.get(position + 1)
							.getAvatar_url());
					intent.putExtra("nick_name",
							myld.get(position + 1).getNick_name());
					intent.putExtra("name", myld.get(position + 1).getName());
					intent.putExtra("gender", myld.get(position + 1)
							.getGender());
					intent.putExtra("phone", myld.get(position + 1).getPhone());
				} else if (2 == role) {
					intent.putExtra("logo", mylp.get(position + 1)
							.getAvatar_url());
					intent.putExtra("nick_name",
							mylp.get(position + 1).getNick_name());
					intent.putExtra("name", mylp.get(position + 1).getName());
					intent.putExtra("gender", mylp.get(position + 1)
							.getGender());
					intent.putExtra("phone", mylp.get(position + 1).getPhone());
				}
				activity.startActivity(intent);

			}
		});
		// 添加 病人 没有约定时间 不需要 此视图 设置 隐藏
		vhtag.iv1.setVisibility(View.GONE);

		// 详细信息的 view 控制
		if (1 == role) {
			// 设置名字 只显示首尾字 其余用 * 代替
			if (StringIsNull.isNull(myld.get(position + 1).getName())) {

				// Masks the name but keeps its first and last characters. One character is shown
				// as is, "ab" becomes "a*", and "abcde" becomes "a" + "***" + "e", with one star
				// per middle character. If the name check fails, tv1 keeps its earlier text.
				if (myld.get(position + 1).getName().length() == 1) {
					vhtag.tv1.setText(myld.get(position + 1).getName());

				} else if (myld.get(position + 1).getName().length() == 2) {
					vhtag.tv1.setText(myld.get(position + 1).getName()
							.substring(0, 1)
							+ "*");
				} else if (myld.get(position + 1).getName().length() > 2) {
					String str = "";
					for (int i = 0; i < myld.get(position + 1).getName()
							.length() - 2; i++) {
						str += "*";
					}
					vhtag.tv1.setText(myld
							.get(position + 1)
							.getName()
							.substring(0, 1)
							+ str
							+ myld.get(position + 1)
									.getName()
									.substring(
											myld.get(position + 1).getName()
													.length() - 1,
											myld.get(position + 1).getName()
													.length()));
				}
			}
			// 设置 医生职称
			if (StringIsNull.isNull(myld.get(position + 1).getJob_title())) {
				// A job title makes the second line visible and fills it; without one, the line is
				// hidden.
				vhtag.tv2.setVisibility(View.VISIBLE);
				vhtag.tv2.setText(myld.get(position + 1).getJob_title());
			} else {
				// 没有职称 隐藏 此视图
				vhtag.tv2.setVisibility(View.GONE);
				if (StringIsNull.isNull(myld.get(position + 1)
						.getDescription())) {
					// The description is written into tv2 after tv2 has been hidden, so it shows
					// only if tv2 is made visible later.
					vhtag.tv2.setText(myld.get(position + 1).getDescription());
				}
				if (myld != null && mylp == null || myld == null) {
				}
			}
			// 设置头像 医生有医生的默认值
			CustomImageLoader
					.getInstance()
					.displayImage(
							myld.get(position + 1).getAvatar_url(),
							vhtag.civ1,
							CustomImageLoader
									.getListOptions(R.drawable.user_doctor_default));

		} else if (2 == role) {
			// 设置名字 只显示首尾字 其余用 * 代替
			if (StringIsNull.isNull(mylp.get(position + 1).getName())) {

				// Same masking as the doctor branch: "ab" becomes "a*" and "abcde" becomes
				// "a***e".
				if (mylp.get(position + 1).getName().length() == 1) {
					vhtag.tv1.setText(mylp.get(position + 1).getName());

				} else if (mylp.get(position + 1).getName().length() == 2) {
					vhtag.tv1.setText(mylp.get(position + 1).getName()
							.substring(0, 1)
							+ "*");

				} else if (mylp.get(position + 1).getName().length() > 2) {
					String str = "";
					for (int i = 0; i < mylp.get(position + 1).getName()
							.length() - 2; i++) {
						str += "*";
					}
					vhtag.tv1.setText(mylp
							.get(position + 1)
							.getName()
							.substring(0, 1)
							+ str
							+ mylp.get(position + 1)
									.getName()
									.substring(
											mylp.get(position + 1).getName()
													.length() - 1,
											mylp.get(position + 1).getName()
													.length()));
				}
			}

			// 设置 病人 性别
			if (StringIsNull.isNull(mylp.get(position + 1).getGender())) {
				// male becomes 男 and female becomes 女. Any other gender that passes the check
				// makes the line visible but leaves its text unchanged.
				vhtag.tv2.setVisibility(View.VISIBLE);
				// 设置 病人的 性别
				if ("male".equals(mylp.get(position + 1).getGender())) {
					vhtag.tv2.setText("男");
				} else if ("female".equals(mylp.get(position + 1).getGender())) {
					vhtag.tv2.setText("女");
				}
			} else {
				// 没有性别 隐藏 此视图
				vhtag.tv2.setVisibility(View.GONE);
			}
			// 设置病人的头像 按性别 使用默认值
			if ("male".equals(mylp.get(position + 1).getGender())) {
				// The default avatar is chosen by gender. For any other gender value no image call
				// is made, so civ1 keeps whatever it showed before.
				CustomImageLoader
						.getInstance()
						.displayImage(
								mylp.get(position + 1).getAvatar_url(),
								vhtag.civ1,
								CustomImageLoader
										.getListOptions(R.drawable.user_male_patient_default));
			} else if ("female".equals(mylp.get(position + 1).getGender())) {
				CustomImageLoader
						.getInstance()
						.displayImage(
								mylp.get(position + 1).getAvatar_url(),
								vhtag.civ1,
								CustomImageLoader
										.getListOptions(R.drawable.uset_female_patient_defalut));
			}

		}
		return convertView;
	}
}
