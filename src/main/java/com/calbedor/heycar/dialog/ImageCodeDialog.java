/*
 * Shows a captcha image decoded from a Base64 string and collects the code the user types. The
 * constructor inflates the layout, sizes the window to its content, centers it on a transparent
 * background, and then calls initView. initView decodes the image and wires the two buttons. If
 * decoding throws, imgDecodeFailed is set during construction, and show() checks it later. Neither
 * button closes the dialog: both only forward to the listener set through
 * setOnButtonClickListener, so the caller decides when to dismiss.
 */
package com.calbedor.heycar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;

public class ImageCodeDialog extends Dialog {

    private View mContentView;
    private Window window;
    private Context context;
    private ImageView validCodeIv;
    private EditText validCodeEdit;
    private Button cancelBtn, confirmBtn;
    private String imgStr;
    /**
     * Set only inside the catch block of stringtoBitmap, which initView reaches while the
     * constructor is still running, and never cleared.
     */
    private boolean imgDecodeFailed;

    public ImageCodeDialog(Context context,String imgStr) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.imgStr=imgStr;
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        // The content view has to be set before initView runs, because its findViewById calls
        // search this view.
        setContentView(mContentView);
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A fully transparent background, so only the layout's own drawing shows around the
        // dialog.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private int getContentViewResId() {
        return R.layout.image_code_dialog;
    }

    private void initView() {
        validCodeIv = (ImageView) findViewById(R.id.valid_code_iv);
        validCodeEdit = (EditText) findViewById(R.id.valid_code_edit);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // The image is decoded once here, and no method here updates validCodeIv afterwards.
        Bitmap map = stringtoBitmap(imgStr);
        validCodeIv.setImageBitmap(map);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a code of only spaces counts as empty: it shows the
                // prompt toast and the listener is not called.
                String code = validCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入正确的验证码！").show();
                } else {
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.onConfirmButtonClick(code);
                    }
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelButtonClick();
                }
            }
        });
    }
    //将字符串转换成Bitmap类型
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Any exception, from a malformed Base64 string or otherwise, lands in the catch
            // below. BitmapFactory returns null instead of throwing for bytes it cannot decode. In
            // that case the flag stays false and the dialog opens with an empty image.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            imgDecodeFailed = true;
            // When reached from initView, this runs during construction, before the dialog was
            // ever shown. The flag is what stops a later show() from opening it.
            dismiss();
            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "数据异常，请稍后重试！").show();
        }
        return bitmap;
    }

    @Override
    public void show() {
        // The image could not be decoded, so the dialog stays hidden; the data toast was already shown.
        if (imgDecodeFailed) {
            return;
        }
        super.show();
    }

    /**
     * Optional. Without a listener, neither button does anything beyond the empty-input check.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        void onCancelButtonClick();
        void onConfirmButtonClick(String code);
    }
}
