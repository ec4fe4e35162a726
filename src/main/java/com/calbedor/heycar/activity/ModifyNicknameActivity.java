/*
 * Edits the user's nickname, starting from the current name passed in the "name" extra. Save is
 * enabled only while the trimmed text is at least 2 characters, both on opening and while the user
 * types. Saving sends the text with the user's id through ModifyNicknameServant and shows a toast
 * for success, failure or a missing network. On success the activity result carries the sent name
 * under "nickName1".
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.NickName;
import com.calbedor.heycar.servant.ModifyNicknameServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class ModifyNicknameActivity extends HCBaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvSava;
    private EditText etName;
    private ModifyNicknameServant modifyNicknameServant;
    /**
     * The starting nickname from the intent; it may be null, and initView checks for that.
     */
    private String name;
    /**
     * Holds the last name sent.
     */
    private String nickName1;

    @Override
    public void initBundle() {
        // initView reads name, so this must run before it.
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected void initData() {
        modifyNicknameServant = new ModifyNicknameServant();

    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"));
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvSava = (TextView) findViewById(R.id.tv_save);
        // Save starts disabled and is enabled below or by the watcher.
        tvSava.setEnabled(false);
        etName = (EditText) findViewById(R.id.et_name);
        tvBack.setOnClickListener(ModifyNicknameActivity.this);
        tvSava.setOnClickListener(ModifyNicknameActivity.this);
        // A name passed in enables saving at once only if it has at least 2 characters after
        // trimming, because the watcher is added only afterwards and runs only on later edits.
        if (name != null) {
            etName.setText(name);
            if (name.trim().length() >= 2) {
                tvSava.setEnabled(true);
                tvSava.setTextColor(Color.parseColor("#333333"));
            }
        }
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Compares the trimmed length against 2; for example, " a " trims to 1 character
                // and disables save with grey text, while "ab" enables it with dark text.
                if (charSequence.toString().trim().length() >= 2) {
                    tvSava.setEnabled(true);
                    tvSava.setTextColor(Color.parseColor("#333333"));
                } else if (charSequence.toString().trim().length() < 2) {
                    tvSava.setEnabled(false);
                    tvSava.setTextColor(Color.parseColor("#B3B3B3"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                // Taps that come too quickly after the previous one are ignored, which keeps one
                // quick double tap from sending two requests.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (NetUtil.CheckNetState()) {
                        // Sends the text untrimmed, even though the enable check used the trimmed
                        // length.
                        nickName1 = etName.getText().toString();
                        // Keeps a final copy so each reply reports the name its own request sent,
                        // even if a later tap overwrites nickName1 first.
                        final String requestedName = nickName1;
                        // Reads userid from getUserInfo() directly, so a logged-in user is
                        // required here.
                        modifyNicknameServant.modify(requestedName, HeyCarUserHelper.getInstance().getUserInfo().userid, new ResponseListener<NickName>() {
                            @Override
                            public void onReceiveData(NickName object, EDataFrom ext, Object tag) {
                                // Return code 0 is success. The sent name is then returned with
                                // result code RESULT_OK, but the screen stays open.
                                if (object != null && object.getReturncode() == 0) {
                                    AHCustomToast.makeTextShow(getApplicationContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.owner_modify_success));
                                    Intent intent = new Intent();
                                    intent.putExtra("nickName1", requestedName);
                                    setResult(RESULT_OK, intent);
                                    Log.i("", "onReceiveData: --->" + nickName1);
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object tag) {
                                // Runs the base failure handling first, then shows the server's
                                // error message.
                                super.onFailure(error, tag);
                                AHCustomToast.makeTextShow(getApplicationContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, error.errorMsg);
                            }
                        });
                    } else {
                        // Without a network no request is made; only the toast is shown.
                        AHCustomToast.makeTextShow(getApplicationContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
                    }
                }
                break;
        }
    }
}
