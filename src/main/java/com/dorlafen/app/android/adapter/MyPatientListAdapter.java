/*
 * Shows patient names in an expandable list whose groups are headed by the first character of each
 * group's first name, with groups and the names inside them ordered by a Chinese-aware comparator.
 * The constructor runs sort once. It fills the grouping held by assort and builds mylp, the
 * patients reordered to match the flattened group-then-child order. Each child row turns its group
 * and child index back into an mylp slot to show the avatar and category. Tapping a row opens
 * either the reservation screen or the patient details screen, depending on the two mode strings.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.AssortPinyinList;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.LanguageComparator_CN;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.weinei.MyPatientDetails;
import com.dorlafen.app.android.weinei.MyReservationsAdd;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的病人
 */
public class MyPatientListAdapter extends BaseExpandableListAdapter {

    /**
     * Host activity, used both to inflate rows and to start the screens opened by a tap.
     */
    private Activity activity;
    /**
     * Holds the name grouping; every group count, child count and displayed name is read from its
     * hash list.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private LayoutInflater inflater;
    /**
     * Caller's list; only read during sort, and only through a copy, so its order is left as it
     * was.
     */
    private List<Patient> patients;
    /**
     * Patients in the same order as the grouped names, so a row's patient sits at index (sum of
     * earlier group sizes + child index). Filled once, by sort.
     */
    private List<Patient> mylp = new ArrayList<Patient>();
    private String type;
    /**
     * Scratch flat index shared by getChildView and every tap listener; each bind overwrites it,
     * which is why onClick computes it again.
     */
    private int position;
    /**
     * When equal to "reservations", taps open the reservation screen, and this takes precedence
     * over type.
     */
    private String myPatient;
    /**
     * One comparator orders both the group keys and the names within each group.
     */
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    public MyPatientListAdapter(Activity activity, List<Patient> patients, String myPatient, String type) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.patients = patients;
        this.type = type;
        this.myPatient = myPatient;
        // The grouping and mylp are built only here, so later changes to the patients list do not
        // reach the rows.
        sort();
    }

    /**
     * Adds each name for which StringIsNull.isNull returns true to the grouping and sorts the
     * group keys, then the names in each group. It then walks the groups in order and, for each
     * name, moves the first still-unmatched patient with that name from a copy of the list into
     * mylp.
     */
    private void sort() {
        for (Patient p : patients) {
            if (StringIsNull.isNull(p.getName())) {
                assort.getHashList().add(p.getName());
            }
        }
        // Groups are ordered before their contents; len is then the group count used by both loops
        // below.
        assort.getHashList().sortKeyComparator(cnSort);
        int len = assort.getHashList().size();
        for (int i = 0; i < len; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
        // Removing matched patients from this copy sends two patients with the same name to two
        // different mylp slots, instead of both resolving to the first one.
        List<Patient> rest = new ArrayList<Patient>(patients);
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < assort.getHashList().getValueListIndex(i).size(); j++) {
                String name = assort.getHashList().getValueIndex(i, j);
                for (int k = 0; k < rest.size(); k++) {
                    if (name.equals(rest.get(k).getName())) {
                        mylp.add(rest.remove(k));
                        // Stop at the first match so each listed name consumes a single patient.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the name string rather than a Patient object.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions inside the group, so the same id repeats in every group.
        return childPosition;
    }

    @Override
    public View getChildView(final int group, final int child, boolean isLastChild, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up views only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.my_patient_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rl = (RelativeLayout) contentView.findViewById(R.id.my_patient_list_item_rl);
            viewHolder.view = contentView.findViewById(R.id.my_patient_list_item_line_color);
            viewHolder.tv1 = (TextView) contentView.findViewById(R.id.my_patient_list_item_name);
            viewHolder.tv2 = (TextView) contentView.findViewById(R.id.my_patient_list_category_time);
            viewHolder.civ1 = (CircleImageView) contentView.findViewById(R.id.my_patient_list_item_logo);
            viewHolder.iv1 = (ImageView) contentView.findViewById(R.id.time_iv);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // The stripe colour cycles through four colours by child index, restarting in each group;
        // for example, child 5 gives 5 % 4 = 1, which is red.
        switch (child % 4) {
            case 0:
                viewHolder.view.setBackgroundResource(R.color.olivedrab);
                break;
            case 1:
                viewHolder.view.setBackgroundResource(R.color.red);
                break;
            case 2:
                viewHolder.view.setBackgroundResource(R.color.darkorchid);
                break;
            case 3:
                viewHolder.view.setBackgroundResource(R.color.orangered);
                break;
        }
        viewHolder.tv1.setText(assort.getHashList().getValueIndex(group, child));
        // Flattens (group, child) to an mylp index. With earlier groups of sizes 3 and 2, group 2
        // child 1 gives 3 + 2 + 1 = 6.
        position = 0;
        for (int i = 0; i < group; i++) {
            position += assort.getHashList().getValueListIndex(i).size();
        }
        position += child;

        // The category text and its icon appear only when isNull returns true for the category.
        // Both are hidden otherwise, so a recycled row does not keep the previous patient's
        // category.
        if (StringIsNull.isNull(mylp.get(position).getCategory())) {
            viewHolder.iv1.setVisibility(View.VISIBLE);
            viewHolder.tv2.setVisibility(View.VISIBLE);
            viewHolder.tv2.setText(mylp.get(position).getCategory());
        } else {
            viewHolder.iv1.setVisibility(View.GONE);
            viewHolder.tv2.setVisibility(View.GONE);
        }

        // The placeholder image options are chosen from the patient's gender.
        CustomImageLoader.getInstance().displayImage(mylp.get(position).getAvatar_url(), viewHolder.civ1,
                CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(
                        2, mylp.get(position).getGender(), false)));
        // A new listener is set on every bind, so a recycled row opens the patient it currently
        // shows.
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recomputed here from the captured group and child, because by tap time the
                // shared position field holds whatever the latest bind of another row left in it.
                position = 0;
                for (int i = 0; i < group; i++) {
                    position += assort.getHashList().getValueListIndex(i).size();
                }
                position += child;
                Intent intent = new Intent();
                // "reservations" is checked first, so it wins over type; if neither string
                // matches, the tap does nothing.
                if ("reservations".equals(myPatient)) {
                    intent.setClass(activity, MyReservationsAdd.class);
                    // The reservation screen gets only the patient id; the details screen gets id,
                    // avatar, phone, name and gender.
                    intent.putExtra("reservationUserId", mylp.get(position).getId());
                    activity.startActivity(intent);
                } else if ("accepted".equals(type)) {
                    intent.setClass(activity, MyPatientDetails.class);
                    intent.putExtra("id", mylp.get(position).getId());
                    intent.putExtra("avatarurl", mylp.get(position).getAvatar_url());
                    intent.putExtra("phone", mylp.get(position).getPhone());
                    intent.putExtra("name", mylp.get(position).getName());
                    intent.putExtra("gender", mylp.get(position).getGender());
                    activity.startActivity(intent);
                }
            }
        });
        return contentView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pandd_list_group_item, null);
            // A clickable header consumes taps itself instead of passing them on to the list's
            // group-click handling.
            contentView.setClickable(true);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv1 = (TextView) contentView.findViewById(R.id.pandd_list_group_item_title);
            contentView.setTag(viewHolder);
        }
        ViewHolder vh = (ViewHolder) contentView.getTag();
        // The header text is what assort.getFirstChar returns for the first name in the group.
        vh.tv1.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return contentView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the same grouping instance the rows read from, so callers see the adapter's group
     * order.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }
}
