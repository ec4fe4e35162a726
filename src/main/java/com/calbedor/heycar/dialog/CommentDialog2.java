/*
 * A full-width comment composer anchored to the bottom of the screen, with a text box, an optional
 * image preview, a remaining-character counter and cancel and send buttons. Both constructors
 * inflate layout_comment_dialog2, set up the window and then find and wire the views in initView.
 * Button presses go to the OnButtonClickListener set by the caller, which also fills the image
 * preview through getPublishPic. show raises the soft keyboard and dismiss lowers it, and the text
 * box's touch handling lets it scroll inside its parent.
 */
package com.calbedor.heycar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.utils.InputMethodUtil;
import com.calbedor.heycar.views.AHImageView;

import java.io.File;

public class CommentDialog2 extends Dialog implements View.OnTouchListener{

    private Context context;
    private View mContentView;
    private View mCancelBtn, mSendBtn;
    private OnButtonClickListener mOnButtonClickListener;

    private Window window;
    private EditText mContentEdt;
    private Button btnPublisPic;
    private RelativeLayout rl;
    private AHImageView iv;

    /**
     * Path of the attached image file; it becomes an empty string when the preview's remove button
     * is pressed.
     */
    private String img;
    private ImageButton ib;
    private TextView tvWords;

    /**
     * A non-empty path shows the preview loaded from that file and fully enables the send button.
     * A null or empty path hides the preview and leaves the send button as it is.
     */
    public void setImg(String img) {
        this.img = img;
        if(iv!=null&&img!=null&&img.length()>0){
            rl.setVisibility(View.VISIBLE);
            iv.setImageURI(Uri.fromFile(new File(img)));
            mSendBtn.setEnabled(true);
            mSendBtn.setAlpha(1.0f);
        }else {
            rl.setVisibility(View.GONE);
        }
    }

    public void setText(String word){
        mContentEdt.setText(word);
    }
    
    public void setTextHint(String word){
        mContentEdt.setHint(word);
    }

    public String getImg() {
        return img;
    }

    public CommentDialog2(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * 点击阴影区域可以关闭的
     * @param context
     * @param anim
     */
    public CommentDialog2(Context context, int anim) {
        // Unlike the one-argument constructor, this one sets no transparent window background and
        // takes the enter/exit animation from the caller.
        super(context, R.style.comment_dialog);
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(anim);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private int getContentViewResId() {
        return R.layout.layout_comment_dialog2;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Runs from the constructors after setContentView, so every lookup is made against the
     * inflated layout. The listeners below read mOnButtonClickListener at click time, so it may be
     * set after construction.
     */
    private void initView() {
        mCancelBtn = mContentView.findViewById(R.id.comment_cancel);
        mSendBtn = (View) window.findViewById(R.id.comment_send);
        mContentEdt = (EditText) mContentView.findViewById(R.id.comment_edit);
        btnPublisPic = (Button) mContentView.findViewById(R.id.btn_publish_pic);
        iv = (AHImageView) mContentView.findViewById(R.id.iv);
        iv.setRadius(DensityUtil.dip2px(context,4));
        rl =  (RelativeLayout) mContentView.findViewById(R.id.rl);
        tvWords = (TextView) mContentView.findViewById(R.id.tv_words);
        ib = (ImageButton) mContentView.findViewById(R.id.ib);

        mContentEdt.setOnTouchListener(this);

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the preview is cleared here; the send button's enabled state is not
                // changed.
                img="";
                rl.setVisibility(View.GONE);
            }
        });

        btnPublisPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener. With one, the keyboard is hidden first, then
                // the listener gets the preview views to fill, and then the preview row is made
                // visible.
                if (mOnButtonClickListener != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.getPublishPic(iv,ib,rl);
                    }
                    rl.setVisibility(View.VISIBLE);
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelButtonClick();
                    rl.setVisibility(View.GONE);
                }
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    // The raw text is passed untrimmed; getInputContent gives the trimmed form.
                    mOnButtonClickListener.onSendButtonClick(mContentEdt.getText().toString());
                }
            }
        });
        mContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvWords.setVisibility(View.VISIBLE);
                // Counts down from 125 trimmed characters and shows the number only when it falls
                // below 10. For example, 120 characters shows 5, while 115 gives exactly 10 and
                // hides the counter.
                if(125-s.toString().trim().length()<10){
                    tvWords.setVisibility(View.VISIBLE);
                    tvWords.setText(String.valueOf(125-s.toString().trim().length()));
                }else {
                    tvWords.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void show() {
        super.show();
        // Posted 100 ms later so that the keyboard request runs after the dialog window has been
        // shown.
        mContentEdt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showSoftInput(getContext(), mContentEdt);
            }
        }, 100);
        mContentEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release of the back key dismisses, and that event is consumed. Other
                // keys return false and go on to the EditText.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismiss() {
        // The keyboard is hidden before super.dismiss(), while the edit text is still attached to
        // the window.
        InputMethodUtil.hideSoftInput(getContext(), mContentEdt);
        super.dismiss();
    }

    public String getInputContent() {
        String content = mContentEdt.getText().toString();
        if (content != null) {
            return content.trim();
        } else {
            return content;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public static interface OnButtonClickListener {
        void onCancelButtonClick();
        void onSendButtonClick(String content);
        void getPublishPic(ImageView iv,ImageButton ib,RelativeLayout rl);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.comment_edit:
                // While the text can scroll, the parent is asked not to intercept the gesture, so
                // drags move the text instead; the request is lifted on ACTION_UP. Returning false
                // keeps the EditText's own touch handling.
                if (canVerticalScroll(mContentEdt)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }
    /**
     * Compares the laid-out text height with the visible height inside the compound paddings.
     * Example: a view 300 px high with 20 px top and bottom padding shows 260 px. Text 500 px tall
     * gives a difference of 240, so scrollY 0 returns true. Text 200 px tall gives -60, and
     * scrollY 0 returns false. A difference of exactly 0 returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return ((scrollY > 0) || (scrollY < scrollDifference - 1));
    }

}
