/*
 * Dialog fragment with four rows for location, phone state, contacts and call log; each row is
 * revealed by addSelection and has a checkbox that tints its label. For the first 2000 ms the
 * button is disabled and back presses are ignored. On a press, the revealed permissions are split
 * into checked and unchecked lists and both go to the click listener. LifeCycle is told when the
 * dialog is built, so rows can be added from that point, and when the fragment is destroyed.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import java.util.ArrayList;

/**
 * 描述：控制开关拦截框
 */

public class PermissionApplyDialog extends DialogFragment implements View.OnClickListener {

	private Button mImmediateUseButton;
	private LifeCycle mLifeCycle;
	private PermissionApplyClickListener mPermissionApplyClickListener;

	public static final String SIM_PERMISSION = "sim_permission";
	public TextView titleView;
	View locationView;
	CheckBox locationCheckBox;
	TextView locationTextView;
	View simView;
	CheckBox simCheckBox;
	TextView simTextView;
	View contactlistView;
	CheckBox contactlistCheckBox;
	TextView contactlistTextView;
	View callrecordView;
	CheckBox callrecorCheckBox;
	TextView callrecordTextView;

	/**
	 * Every permission passed to addSelection, duplicates included; onClick consults it so only
	 * revealed rows produce an answer.
	 */
	ArrayList<String> selectionPermission = new ArrayList<>();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_permission_apply, null);
		initView(view);
		final Dialog dialog = new Dialog(getActivity(), R.style.permission_apply_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the event, so back is ignored while the button is
				// disabled; once the delayed task enables the button, back acts normally. Events
				// whose repeat count is above zero are never consumed here.
				return keyCode == KeyEvent.KEYCODE_BACK &&
						event.getRepeatCount() == 0 &&
						!mImmediateUseButton.isEnabled();
			}
		});
		// Starts disabled in the muted colour; the back-key rule above depends on this state.
		mImmediateUseButton.setEnabled(false);
		mImmediateUseButton.setTextColor(getResources().getColor(R.color.ahlib_color_cb4));
		// After 2000 ms the button turns on, gets its normal text colour, and back can cancel. The
		// isAdded check skips this if the fragment left its activity in the meantime.
		mImmediateUseButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					mImmediateUseButton.setEnabled(true);
					mImmediateUseButton.setTextColor(getResources().getColor(R.color.contents_text));
					dialog.setCancelable(true);
				}
			}
		}, 2000);
		// Called after initView, so the callback may call addSelection, which needs titleView and
		// the row views.
		if (mLifeCycle != null) {
			mLifeCycle.onCreateDialog(dialog);
		}
		return dialog;
	}

	private void initView(View view) {
		mImmediateUseButton = (Button) view.findViewById(R.id.bt_immediate_use);
		mImmediateUseButton.setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.tv_title);

		locationView = (View) view.findViewById(R.id.ll_location);
		locationCheckBox = (CheckBox) view.findViewById(R.id.cb_location);
		// The listener reads locationTextView only when the box changes, so it may be attached
		// before that view is looked up below; the other three rows rely on the same ordering.
		locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				locationTextView.setTextColor(getResources().getColor(isChecked ? R.color.ahlib_common_snackbar_blue : R.color.ahlib_common_textcolor04));
			}
		});
		locationTextView = (TextView) view.findViewById(R.id.tv_location);

		simView = (View) view.findViewById(R.id.ll_sim);
		simCheckBox = (CheckBox) view.findViewById(R.id.cb_sim);
		simCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				simTextView.setTextColor(getResources().getColor(isChecked ? R.color.ahlib_common_snackbar_blue : R.color.ahlib_common_textcolor04));
			}
		});
		simTextView = (TextView) view.findViewById(R.id.tv_sim);

		contactlistView = (View) view.findViewById(R.id.ll_contactlist);
		contactlistCheckBox = (CheckBox) view.findViewById(R.id.cb_contactlist);
		contactlistCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				contactlistTextView.setTextColor(getResources().getColor(isChecked ? R.color.ahlib_common_snackbar_blue : R.color.ahlib_common_textcolor04));
			}
		});
		contactlistTextView = (TextView) view.findViewById(R.id.tv_contactlist);

		callrecordView = (View) view.findViewById(R.id.ll_callrecord);
		callrecorCheckBox = (CheckBox) view.findViewById(R.id.cb_callrecord);
		callrecorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				callrecordTextView.setTextColor(getResources().getColor(isChecked ? R.color.ahlib_common_snackbar_blue : R.color.ahlib_common_textcolor04));
			}
		});
		callrecordTextView = (TextView) view.findViewById(R.id.tv_callrecord);
	}

	/**
	 * Uses views from initView, so it may run only after onCreateDialog. Each call replaces the
	 * title, so the last title wins. A permission outside the four cases is recorded but gets no
	 * row and is never reported by onClick; a camera permission, for example, lands in neither
	 * list.
	 */
	public void addSelection(String title, String permission) {
		titleView.setText(title);
		selectionPermission.add(permission);
		switch (permission) {
			case Manifest.permission.READ_CONTACTS:
				contactlistView.setVisibility(View.VISIBLE);
				break;
			case Manifest.permission.READ_PHONE_STATE:
				simView.setVisibility(View.VISIBLE);
				break;
			case Manifest.permission.ACCESS_FINE_LOCATION:
				locationView.setVisibility(View.VISIBLE);
				break;
			case Manifest.permission.READ_CALL_LOG:
				callrecordView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are read in a fixed order (call log, contacts, location, phone state), so the lists
		// follow that order, not the order of addSelection. If no listener is set, a press does
		// nothing.
		if (v.getId() == R.id.bt_immediate_use) {
			if (mPermissionApplyClickListener != null) {
				ArrayList<String> permissions = new ArrayList<>();
				ArrayList<String> refusePermissions = new ArrayList<>();
				if (isSelectPermissions(Manifest.permission.READ_CALL_LOG)) {
					if (callrecorCheckBox.isChecked()) {
						permissions.add(Manifest.permission.READ_CALL_LOG);
					} else {
						refusePermissions.add(Manifest.permission.READ_CALL_LOG);
					}
				}
				if (isSelectPermissions(Manifest.permission.READ_CONTACTS)) {
					if (contactlistCheckBox.isChecked()) {
						permissions.add(Manifest.permission.READ_CONTACTS);
					} else {
						refusePermissions.add(Manifest.permission.READ_CONTACTS);
					}
				}
				if (isSelectPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (locationCheckBox.isChecked()) {
						permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
					} else {
						refusePermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
					}
				}
				if (isSelectPermissions(Manifest.permission.READ_PHONE_STATE)) {
					if (simCheckBox.isChecked()) {
						permissions.add(Manifest.permission.READ_PHONE_STATE);
					} else {
						refusePermissions.add(Manifest.permission.READ_PHONE_STATE);
					}
				}
				mPermissionApplyClickListener.onClick(permissions, refusePermissions);
			}
		}
	}

	/**
	 * Linear search by equals; duplicates in the list change nothing.
	 */
	private boolean isSelectPermissions(String permissions) {
		boolean value = false;
		for (String per: selectionPermission) {
			if (per.equals(permissions)) {
				value = true;
				break;
			}
		}
		return value;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLifeCycle != null) {
			// The activity uses this callback to finish itself.
			mLifeCycle.onDestroy();
		}
	}

	public LifeCycle getLifeCycle() {
		return mLifeCycle;
	}

	public void setLifeCycle(LifeCycle mLifeCycle) {
		this.mLifeCycle = mLifeCycle;
	}

	public PermissionApplyClickListener getPermissionApplyClickListener() {
		return mPermissionApplyClickListener;
	}

	public void setPermissionApplyClickListener(PermissionApplyClickListener permissionApplyClickListener) {
		this.mPermissionApplyClickListener = permissionApplyClickListener;
	}

	public interface LifeCycle {
		void onDestroy();

		void onCreateDialog(Dialog dialog);
	}

	public interface PermissionApplyClickListener {
		/**
		 * The two lists never share an entry; together they hold each revealed permission once.
		 */
		void onClick(ArrayList<String> permissions, ArrayList<String> refusePermissions);
	}
}
