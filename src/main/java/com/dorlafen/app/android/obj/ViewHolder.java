/*
 * Bundles references to one row's widgets in public fields, so code working on that row reads them
 * from a single object. Every field is null, or 0 for index, until the code that builds the row
 * assigns it.
 */
package com.dorlafen.app.android.obj;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.RoundProgressBar;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.view.MyGridView;

/**
 * The views of one adapter row, kept in the row's tag.
 */
public class ViewHolder {
	/**
	 * Not tied to any view; it stays 0 unless the adapter stores a value.
	 */
	public int index;
	public TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
	public ImageView iv1, iv2, iv3, iv4;
	public EditText et1, et2;
	public Button bt1;
	public CheckBox box;
	public RadioButton rb1, rb2;
	public Spinner spn;
	public LinearLayout l1, l2, l3, l4, l5, l6;
	public RelativeLayout rl;
	public View view, view2;
	public CircleImageView civ1;
	public CustomListview lv;
	public MyGridView mygv;
	public RoundProgressBar rpbrpRed, rpbrpbGreen, rpbrpbGreygreen, rpbrpbNaturals;
}
