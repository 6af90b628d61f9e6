/*
 * Shows doctors in an expandable list grouped by first letter, using AssortPinyinList for the
 * grouping and LanguageComparator_CN for ordering. The constructor runs sort() straight away.
 * sort() fills the grouping with names, sorts the keys and each group, then moves the matching
 * Doctor objects out of the caller's list into myld in group-then-child order. Child rows show the
 * names from the grouping and read the other details from myld at the flattened index. A tap opens
 * a screen chosen by mydoctor and type.
 */
package com.dorlafen.app.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.AssortPinyinList;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.LanguageComparator_CN;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.weinei.DoctorDetail;
import com.dorlafen.app.android.weinei.MyReservationsAdd;
import com.dorlafen.app.android.weinei.PatientOnlineQuestions;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDoctorListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the name groups that every count, header and child method reads.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private List<Doctor> doctors;
	private List<Doctor> myld = new ArrayList<Doctor>();
	/**
	 * Shared by getChildView and the click listeners. It holds the flattened index of whichever
	 * row was handled last.
	 */
	private int position;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private String mydoctor;
	private String type;

	public MyDoctorListAdapter(Context context, List<Doctor> doctors,String mydoctor,String type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.doctors = doctors;
		this.mydoctor = mydoctor;
		this.type = type;
		sort();
	}

	/**
	 * Only names for which isNull returns true are grouped. Doctors whose name fails this test
	 * stay in the caller's list and never reach myld.
	 */
	private void sort() {

		for (Doctor user : doctors) {
			if (StringIsNull.isNull(user.getName())) {
				assort.getHashList().add(user.getName());
			}
		}

		assort.getHashList().sortKeyComparator(cnSort);
		int size = assort.getHashList().size();

		for (int i = 0; i < size; i++) {
			// 将首字母分组所对应的姓名内容进行比对排序
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}

		// Walks the groups and their children in order and moves the first doctor with each name.
		// The break stops the search right after remove shifts the later elements. For example,
		// sorted groups [A1, A2] and [B1] leave myld holding A1, A2 and B1 at indexes 0 to 2.
		for (int g = 0; g < size; g++) {
			for (int c = 0; c < assort.getHashList().getValueListIndex(g).size(); c++) {
				String name = assort.getHashList().getValueIndex(g, c);
				for (int i = 0; i < doctors.size(); i++) {
					if (name.equals(doctors.get(i).getName())) {
						myld.add(doctors.remove(i));
						break;
					}
				}
			}
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int arg0, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup arg4) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_doctor_list_item, null);
			vh = new ViewHolder();
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_doctor_list_item_rl);
			vh.view = convertView.findViewById(R.id.my_doctor_list_item_line_color);
			vh.tv1 = (TextView) convertView.findViewById(R.id.my_doctor_list_item_name);
			vh.tv2 = (TextView) convertView.findViewById(R.id.my_doctor_list_item_keshi);
			vh.tv3 = (TextView) convertView.findViewById(R.id.my_doctor_list_item_hospital);
			vh.civ1 = (CircleImageView) convertView.findViewById(R.id.my_doctor_list_item_logo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		  switch(childPosition%4)
		  {
		  case 0:vh.view.setBackgroundResource(R.color.olivedrab);break;
		  case 1:vh.view.setBackgroundResource(R.color.red);break;
		  case 2:vh.view.setBackgroundResource(R.color.darkorchid);break;
		  case 3:vh.view.setBackgroundResource(R.color.orangered);break;
		  default:break;
		  
		  }
		 
		
		vh.tv1.setText(assort.getHashList().getValueIndex(groupPosition, childPosition));

		// The flattened index is the sizes of all earlier groups plus the child position. With
		// group sizes 3 and 2, group 1 child 1 gives 3 + 1 = 4.
		position = 0;
		
		for (int i = 0; i < groupPosition; i++) {
			position += assort.getHashList().getValueListIndex(i).size();
		}
		position += childPosition;
		// Starts at 1, so doctors[0], the status entry, is never matched. A matching doctor is
		// removed from the caller's list and appended to myld, so each doctor moves only once;
		// sort() has already moved the named doctors in flattened order.
		for (int i = 1; i < doctors.size(); i++) {
			if (assort.getHashList().getValueIndex(groupPosition, childPosition)
					.equals(doctors.get(i).getName())) {
				Doctor otherDoctor = doctors.get(i);
				doctors.remove(i);
				myld.add(otherDoctor);
			}
		}
		
		// Relies on myld holding the doctor for flattened index 'position', which sort() ensures by
		// filling myld in flattened order.
		if (myld.get(position).getDepartment() != null) {
			vh.tv2.setText(myld.get(position).getDepartment().getName());
			if (myld.get(position).getDepartment().getHospital() != null) {
				vh.tv3.setText(myld.get(position).getDepartment().getHospital()
						.getCn_name());
			}
		}
		
		// The avatar loads whether or not a department is present. The default drawable is used as
		// the placeholder.
		CustomImageLoader.getInstance().displayImage(myld.get(position).getAvatar_url(), vh.civ1, CustomImageLoader.getListOptions(R.drawable.user_doctor_default));
		
		vh.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Recomputed on click because the shared field by then holds the index of
				// whichever row was bound last, not this one.
				position = 0;
				for (int i = 0; i < groupPosition; i++) {
					position += assort.getHashList().getValueListIndex(i).size();
				}
				position += childPosition;
				Intent intent = new Intent();
				// The three checks depend on different values of mydoctor, so at most one screen
				// starts. If mydoctor is "yes" or null but type is not "accepted", the tap starts
				// nothing.
				if("no".equals(mydoctor)){
					intent.putExtra("asker_id", myld.get(position).getUserId());
					intent.setClass(context, PatientOnlineQuestions.class);
					context.startActivity(intent);
				}
				if((mydoctor == null || "yes".equals(mydoctor)) && "accepted".equals(type)){
					intent.setClass(context, DoctorDetail.class);
					intent.putExtra("id", myld.get(position).getId());
					intent.putExtra("avatarurl", myld.get(position).getAvatar_url());
					intent.putExtra("phone", myld.get(position).getPhone());
					// The name is taken from the grouping rather than the Doctor object. It is the
					// same string that sort() matched on.
					intent.putExtra("name", assort.getHashList().getValueIndex(groupPosition, childPosition));
					intent.putExtra("jobtitle", myld.get(position).getJob_title());
					intent.putExtra("specialty", myld.get(position).getSpecialty());
					if (myld.get(position).getDepartment() != null) {
						intent.putExtra("departmentname", myld.get(position).getDepartment().getName());
						intent.putExtra("department", myld.get(position).getDepartment().getDescription());
						if (myld.get(position).getDepartment().getHospital() != null) {
							intent.putExtra("hospitalname",myld.get(position).getDepartment().getHospital()
									.getCn_name());
							intent.putExtra("hospital", myld.get(position).getDepartment().getHospital()
									.getDescription());
							intent.putExtra("address", myld.get(position).getDepartment().getHospital()
									.getAddress());
						}
					}
					context.startActivity(intent);
				}
				if("reservations".equals(mydoctor)){
					intent.setClass(context, MyReservationsAdd.class);
					intent.putExtra("reservationUserId",myld.get(position).getId());
					context.startActivity(intent);
				}
				
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group and child counts come from the grouping, not from myld or the caller's list.
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pandd_list_group_item, null);
			convertView.setClickable(true);
			ViewHolder vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.pandd_list_group_item_title);
			convertView.setTag(vh);
		}
		ViewHolder vhtag = (ViewHolder) convertView.getTag();

		// The header is getFirstChar applied to the group's first name, so every group must hold
		// at least one name.
		vhtag.tv1.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, as getGroupId and getChildId return.
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Returns the same grouping object the adapter reads from, so changes made through it alter
	 * what the group and child methods report.
	 */
	public AssortPinyinList getAssort() {
		return assort;
	}

}
