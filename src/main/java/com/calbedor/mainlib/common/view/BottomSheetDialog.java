/*
 * Shows a full-width sheet at the bottom of the window with a cancel button and a slot for a
 * caller-supplied view. Creation is routed through the page-view tracer: onCreate wraps its
 * arguments in a closure, and when the closure runs it calls onCreateAround, which builds the
 * content. The custom view is attached to its container on every show. The dialog listens for skin
 * changes only between show and dismiss.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BottomSheetDialog extends AHNightModeDialog implements
		View.OnClickListener
		, ISkinUIObserver {
	/**
	 * Built once by the static initializer and reused for every join point made in onCreate.
	 */
	private static JoinPoint.StaticPart sOnCreateJoinPoint = null;
	private Context mContext;
	private View vBottomSheetView;
	private FrameLayout vCustomContainer;
	private View vCustomeView;
	private View.OnClickListener mCancelClickListener;

	static {
		initJoinPoints();
	}

	// Describes onCreate for the page-view tracer
	private static void initJoinPoints() {
		Factory factory = new Factory("BottomSheetDialog.java", BottomSheetDialog.class);
		sOnCreateJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.common.view.BottomSheetDialog",
				"android.os.Bundle", "savedInstanceState", "", "void"), 40);
	}
	
	public BottomSheetDialog(Context context) {
		super(context, R.style.ahlib_style_bottomsheet);
		mContext = context;
	}

	/**
	 * Order matters: initView must run before setContentView because vBottomSheetView stays null
	 * until it is inflated, and the window attributes are applied once the content has been set.
	 */
	static final void onCreateAround(BottomSheetDialog dialog, Bundle savedInstanceState, JoinPoint point) {
		dialog.superOnCreate(savedInstanceState);
		dialog.initView();
		dialog.setContentView(dialog.vBottomSheetView);
		dialog.invalidateCustomWindowAttributes();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The actual creation runs inside the tracer's around advice
		try {
			JoinPoint point = Factory.makeJP(sOnCreateJoinPoint, this, this, savedInstanceState);
			PvTracer tracer = PvTracer.aspectOf();
			Object[] args = {this, savedInstanceState, point};
			// The closure holds the dialog, the bundle and the join point in that order, and its
			// run reads them back by those indexes, so the dialog is built only when the advice
			// runs the closure.
			tracer.Pointcut_onCreate(new BottomSheetDialogOnCreateClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Lets checked throwables from the advice pass through unchanged, even though onCreate
			// declares none.
			throw rethrow(thrown);
		}
	}
	
	/**
	 * Public, so callers can apply the bottom gravity, the animation and the full width again
	 * after changing the window.
	 */
	public void invalidateCustomWindowAttributes() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.ahlib_style_bottomsheet_anim);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wmlp);
	}
	
	@Override
	public void show() {
		super.show();
		// super.show() creates the dialog on the first show, so vCustomContainer exists here;
		// removeAllViews lets a second show re-add the same view instead of stacking it.
		if (vCustomeView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			vCustomContainer.removeAllViews();
			vCustomContainer.addView(vCustomeView, params);
		}
		// Registered on each show and removed in dismiss, so skin callbacks arrive only while the
		// sheet is up.
		AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
	}
	
	private void initView() {
		vBottomSheetView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_bottom_sheet_dialog, null);
		vCustomContainer = (FrameLayout) vBottomSheetView.findViewById(R.id.ahlib_custom_layout);
		Button cancelBtn = (Button) vBottomSheetView.findViewById(R.id.ahlib_cancel_btn);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Only the cancel button is handled, and the sheet is dismissed before the caller's listener
	 * runs.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.ahlib_cancel_btn) {
			dismiss();
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(view);
			}
		}
	}
	
	/**
	 * Takes effect at the next show, when the view is placed in the container.
	 */
	public void setCustomeView(View view) {
		vCustomeView = view;
	}
	
	public void setOnCancelClickListener(View.OnClickListener listener) {
		mCancelClickListener = listener;
	}
	
	@Override
	public void onSkinChanged() {
		// Nothing is redrawn when switching into night mode; only a return to the day skin
		// recolours the cancel button.
		boolean isNightMode = ResUtil.isNightMode();
		if(!isNightMode){
			skinChange();
		}
	}

	/**
	 * Reapplies the day skin's colours to the sheet's own parts.
	 */
	private void skinChange() {
		// Null until onCreate has inflated the layout, so a skin change before the first show is
		// ignored.
		if (vBottomSheetView == null) {
			return;
		}
		Button cancelBtn = (Button) vBottomSheetView.findViewById(R.id.ahlib_cancel_btn);
		cancelBtn.setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor01"));
	}

	// Rethrows any throwable unchanged, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at run time, so any throwable is thrown as is, and the
		// RuntimeException return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	/**
	 * Gives the static onCreateAround a way to reach the superclass onCreate.
	 */
	private void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
