/*
 * Lets the user choose interest tags and an age range, then saves them. Setup shows a loading
 * layout and requests two things: the tag list, which becomes selectable labels with already-owned
 * tags preselected, and the stored age range, which fills minAge, maxAge and the age text. A final
 * pick in the range picker is sent to the server at once unless it matches the current range, and
 * its reply sets updateAge so that saving also sends the range. Saving joins the selected tag ids
 * with commas and posts them; on success it sets RESULT_OK, sends a local interest-update
 * broadcast and closes. Leaving after any change asks for confirmation first.
 */
package com.calbedor.heycar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.entity.getFollowAgeEntity;
import com.calbedor.heycar.servant.GetFollowAgeServant;
import com.calbedor.heycar.servant.GetMyTagsServant;
import com.calbedor.heycar.servant.SetLabelServant;
import com.calbedor.heycar.servant.SetRangeAgeServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.AutoWrapLineLayout;
import com.calbedor.heycar.views.OnRangeSeekbarChangeListener;
import com.calbedor.heycar.views.OnRangeSeekbarFinalValueListener;
import com.calbedor.heycar.views.ThumbRangeSeekBarPicker;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;

public class AddIntersetActivity extends HCBaseActivity implements View.OnClickListener {

    private AutoWrapLineLayout mAutoWrapLineLayout;
    /**
     * Tags from the last successful request; each carries an id, a name and an isMy flag that
     * marks it as already chosen.
     */
    ArrayList<RecommendTag> mRecommendTag = new ArrayList<>();

    private ImageView mInterst_back;
    private TextView mLabelSave;
    private GetMyTagsServant mRecommendTagServant;
    private GetFollowAgeServant mGetFollowAgeServant;
    private SetLabelServant mSetLabelServant;
    /**
     * Ids of the currently selected tags, taken as strings from each label's view tag; onClick
     * adds and removes entries and saveLabel joins them.
     */
    private ArrayList<String> mSelectLabel = new ArrayList<>();
    /**
     * Names of the tags that updateLabel preselects; onClick does not change this list.
     */
    private ArrayList<String> mSelectLabelText = new ArrayList<>();
    private LinearLayout mAgeLayout;
    private TextView mAge;
    private AHErrorLayout mErrorLayout;
    private ThumbRangeSeekBarPicker thumbRangeSeekBarPicker;
    private SetRangeAgeServant mSetRangeAgeServant ;
    private String lable;
    private String recordBirthday;
    /**
     * The current age range, 7..24 until a stored range or a stored pick replaces it. It seeds the
     * picker, resets it on reopening and tells updateRangeAge whether a pick is unchanged.
     */
    private int minAge=7;
    private int maxAge=24;
    private boolean isAgeRangeChanged=false;
    private static final int AGE_RANGE_MIN_VALUE = 7;
    private static final int AGE_RANGE_MAX_VALUE =24;
    /**
     * Set by an age update reply once a picked range is stored; makes saveLabel call the setLabel overload
     * that also sends the age range.
     */
    private boolean updateAge=false;
    /**
     * The range from the last successful age reply; both stay 0 until then, and the failure
     * handler reads mAgeMax == 0 as "nothing stored yet".
     */
    private int mAgeMax;
    private int mAgeMin;
    public static final  String HAS_CHANGED ="has_changed";
    /**
     * Set once a tag is toggled or the age picker is opened; it decides whether leaving asks for
     * confirmation.
     */
    private boolean isShowDialog=false;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        mLabelSave = (TextView) findViewById(R.id.select_label_save);
        mAgeLayout = (LinearLayout) findViewById(R.id.age_layout);
        mAge = (TextView) findViewById(R.id.age);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("偏好设置");
        ivBack.setOnClickListener(this);
        mErrorLayout = (AHErrorLayout) findViewById(R.id.view_error);
        // The loading state stays up until the tag request answers; the failure and no-data
        // actions both rerun getData.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        mLabelSave.setOnClickListener(this);
        mAgeLayout.setOnClickListener(this);
        getData();
        mAutoWrapLineLayout = (AutoWrapLineLayout) findViewById(R.id.auto_wrapline_layout);
        // Builds the picker now so the age row can reuse it later; its bounds come from minAge and
        // maxAge as they are at this moment.
        initRangeAge();
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                getData();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                getData();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.add_interset_activity;
    }

    @Override
    protected void initBundle() {

    }

    /**
     * Sends both requests on every call and creates each servant only once, so a retry from the
     * error layout reloads both the tags and the age.
     */
    private void getData() {
        //兴趣标签
        if (mRecommendTagServant == null) {
            mRecommendTagServant = new GetMyTagsServant();
        }
        mRecommendTagServant.requestRecommendTags(new ResponseListener<NetModel<ArrayList<RecommendTag>>>() {
            @Override
            public void onFailure(AHError errorInfo, Object exParam) {
                super.onFailure(errorInfo, exParam);
                // Only a tag failure shows the error state and the network toast; a failed age
                // request shows nothing.
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                AHToastUtil.makeText(AddIntersetActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用,请检查网络设置").show();
            }

            @Override
            public void onReceiveData(NetModel<ArrayList<RecommendTag>> arrayListNetModel, EDataFrom eDataFrom, Object exParam) {
                if (arrayListNetModel != null && arrayListNetModel.getResult() != null) {
                    ArrayList<RecommendTag> recommendTags = arrayListNetModel.getResult();
                    // Replaces the list and builds labels from it; the error layout is hidden even
                    // when the result is null, which leaves no labels.
                    mRecommendTag = recommendTags;
                    updateLabel();
                }
                mErrorLayout.setVisibility(View.GONE);
            }
        });
        //年龄设置
        if (mGetFollowAgeServant == null) {
            mGetFollowAgeServant = new GetFollowAgeServant();
        }
        mGetFollowAgeServant.getFollowAge(new ResponseListener<NetModel<getFollowAgeEntity>>() {
            @Override
            public void onReceiveData(NetModel<getFollowAgeEntity> listNetModel, EDataFrom eDataFrom, Object exParam) {
                if (listNetModel != null && listNetModel.getResult() != null) {
                    getFollowAgeEntity recommendTags = listNetModel.getResult();
                    if(!TextUtils.isEmpty(recommendTags.getYoungfollowage())){
                        // The range arrives as text such as "10-15", which splits into ["10","15"]
                        // and decodes to minAge 10 and maxAge 15, shown as "10-15岁"; "12-12" is
                        // shown as "12岁".
                        String[] age = recommendTags.getYoungfollowage().split("-");
                        if(age!=null&&age.length!=0){
                            minAge=Integer.decode(age[0]);
                            maxAge=Integer.decode(age[1]);
                            if(minAge==maxAge){
                                mAge.setText(maxAge +"岁");
                            }
                            else {
                                mAge.setText(recommendTags.getYoungfollowage() + "岁");
                            }
                        }
                    }
                    else{
                        // With no stored range the prompt text is shown and minAge and maxAge keep
                        // their current values.
                        mAge.setText("选择关注的年龄");
                    }
                }
            }
            @Override
            public void onFailure(AHError errorInfo, Object exParam) {
                super.onFailure(errorInfo, exParam);
            }
        });
    }


    /**
     * 更新兴趣标签
     */
    private void updateLabel() {
        // A null or empty list adds no labels.
        if(mRecommendTag==null||mRecommendTag.size()==0)return;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int y = 0; y < mRecommendTag.size(); y++) {
            //设置标签
            final TextView lable = (TextView) inflater.inflate(R.layout.label_item, null, false);
            lable.setTextSize(12);
            // The tag id becomes the view tag; onClick uses a non-null tag to tell labels apart
            // from the other views.
            lable.setTag(mRecommendTag.get(y).getTagId());
            lable.setText(mRecommendTag.get(y).getTagName());
            lable.setOnClickListener(this);
            // Owned tags start selected and their ids are recorded, so saving without changes
            // sends them again.
            if (mRecommendTag.get(y).isMy) {
                lable.setSelected(true);
                mSelectLabel.add(lable.getTag().toString());
                mSelectLabelText.add(mRecommendTag.get(y).getTagName());
            }
            mAutoWrapLineLayout.setHorizontalGap(20);
            mAutoWrapLineLayout.setVerticalGap(20);
            mAutoWrapLineLayout.addView(lable);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view with a tag flips its selected state and its id in mSelectLabel: tapping an
        // unselected label tagged 8 adds "8", and tapping it again removes that string.
        if(v.getTag()!=null){
            isShowDialog = true;
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                mSelectLabel.add(v.getTag().toString());
            } else {
                mSelectLabel.remove(v.getTag().toString());
            }
        }
        // After any toggle, the back, age and save views are handled by their ids.
        switch (v.getId()) {
            case R.id.iv_back :
               isShowConfirmDialog();
                break;
            case R.id.age_layout :
                // The picker normally exists from initView, and this branch builds it only if it
                // does not. A reused picker is reset to the current range, with apply called after
                // both values as in initRangeAge.
                if (thumbRangeSeekBarPicker == null) {
                    initRangeAge();
                } else {
                    thumbRangeSeekBarPicker.setLeftValue(minAge);
                    thumbRangeSeekBarPicker.setRightValue(maxAge);
                    thumbRangeSeekBarPicker.apply();
                }
                thumbRangeSeekBarPicker.showPopWin(AddIntersetActivity.this);
                // Opening the picker counts as a change even if no value is then picked.
                isShowDialog = true;
                break;
            case R.id.select_label_save:
                    saveLabel();
                break;
        }
    }

    /**
     * 保存兴趣标签
     */
    private void saveLabel() {
        if (mSetLabelServant == null) {
            mSetLabelServant = new SetLabelServant();
        }
        // Ids are joined in selection order with commas: ["3","8"] gives "3,8", and an empty
        // selection gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mSelectLabel.size(); i++) {
            if (i > 0) builder.append(",");
            builder.append(mSelectLabel.get(i));
            lable = mSelectLabel.get(0);
        }
        // Both branches act the same on reply: success sets RESULT_OK, broadcasts and finishes,
        // while failure only shows a toast and keeps the screen open.
        if(updateAge) {
            mSetLabelServant.setLabel(this, String.valueOf(mAgeMin), String.valueOf(mAgeMax),builder.toString(), new ResponseListener() {

                @Override
                public void onReceiveData(Object o, EDataFrom eDataFrom, Object exParam) {
                    AHCustomToast.makeTextShow(AddIntersetActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, " 保存成功");
                    Intent intent= new Intent();
                    setResult(Activity.RESULT_OK,intent);
                    sendInterestUpdate();
                    finish();
                }
                @Override
                public void onFailure(AHError errorInfo, Object exParam) {
                    super.onFailure(errorInfo, exParam);
                    AHCustomToast.makeTextShow(AddIntersetActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "更新失败");
                }
            });
        }
        else {
            mSetLabelServant.setLabel(this, builder.toString(), new ResponseListener() {
                @Override
                public void onReceiveData(Object o, EDataFrom eDataFrom, Object exParam) {
                    Intent intent= new Intent();
                    setResult(Activity.RESULT_OK,intent);
                    AHCustomToast.makeTextShow(AddIntersetActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, " 保存成功");
                    sendInterestUpdate();
                    finish();
                }
                @Override
                public void onFailure(AHError errorInfo, Object exParam) {
                    super.onFailure(errorInfo, exParam);
                    AHCustomToast.makeTextShow(AddIntersetActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "更新失败");
                }
            });
        }
    }
    private void initRangeAge() {
        // Each call replaces the picker and its listeners; the bounds and both thumbs start at
        // minAge..maxAge.
        thumbRangeSeekBarPicker = new ThumbRangeSeekBarPicker(this);
        thumbRangeSeekBarPicker.setTitle(R.string.young_setting_age_title);
        thumbRangeSeekBarPicker.setMinValue(minAge);
        thumbRangeSeekBarPicker.setMaxValue(maxAge);
        thumbRangeSeekBarPicker.setLeftValue(minAge);
        thumbRangeSeekBarPicker.setRightValue(maxAge);
        thumbRangeSeekBarPicker.apply();
        thumbRangeSeekBarPicker.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                int min = minValue.intValue();
                int max = maxValue.intValue();
                // If the thumbs cross, max is raised to min, so 9 and 7 become 9 and 9 and the
                // title shows "9", while 7 and 12 show "7-12".
                if (min > max) max = min;
                if (min == max) {
                    thumbRangeSeekBarPicker.setTitleDes(String.valueOf(min));
                } else {
                    thumbRangeSeekBarPicker.setTitleDes(String.valueOf(min) + "-" + String.valueOf(max));
                }
            }
        });
        thumbRangeSeekBarPicker.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                int min = minValue.intValue();
                int max = maxValue.intValue();
                // Applies the same clamp to the final value before it is sent.
                if (min > max) max = min;
                updateRangeAge(min, max);
            }
        });
    }

    /**
     * 更改年龄
     * @param min
     * @param max
     */
    private void updateRangeAge(final int min, final int max) {
        // Skips the request when the pick equals the current range and the age text is not empty;
        // with 7..24 and the prompt text showing, picking 7 and 24 sends nothing.
        String ageText = mAge.getText().toString();
        if(minAge== min && maxAge == max && !TextUtils.isEmpty(ageText)){
            return;
        }
        // Sent as "min-max", for example "10-15", the same form that getData parses.
        String text=min+"-"+max;
        if(mSetRangeAgeServant==null){
            mSetRangeAgeServant = new SetRangeAgeServant();
        }
        mSetRangeAgeServant.setAge(text,new ResponseListener<NetModel<String>>() {
            @Override
            public void onReceiveData(NetModel<String> stringNetModel, EDataFrom eDataFrom, Object exParam) {
                // Any reply marks the pick for saveLabel and stores it, but the age text and the
                // current range change only when the result is non-null.
                updateAge=true;
                mAgeMax=max;
                mAgeMin=min;
                if(stringNetModel.getResult() != null){
                    if(max==min) {
                        mAge.setText(max + "岁");
                    }
                    else {
                        mAge.setText(min + "-" + max + "岁");
                    }
                    minAge=min;
                    maxAge=max;
                }
            }
            @Override
            public void onFailure(AHError errorInfo, Object exParam) {
                super.onFailure(errorInfo, exParam);
                // Failure marks updateAge only if an earlier reply stored mAgeMin and mAgeMax,
                // which keep their previous values.
                if (mAgeMax != 0) updateAge=true;
                AHCustomToast.makeTextShow(AddIntersetActivity.this,AHCustomToast.TOAST_TYPE_FAIL,"更新年纪失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the loading or error layout is shown, back falls through to the default handling;
        // otherwise it takes the confirm path and super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mErrorLayout.isShown()) {
            isShowConfirmDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no changes it finishes at once; with changes it asks, and only the left button, "是",
     * finishes, while the other keeps the screen open.
     */
    private void isShowConfirmDialog(){
        if(isShowDialog){
            DialogUtils.showDialog(this, "是否放弃修改?", "是", "否", new DialogUtils.PromptListener() {
                @Override
                public void onClick(DialogUtils.CLICK_LISTENER which) {
                    if (which == DialogUtils.CLICK_LISTENER.LEFT) {
                     finish();
                    }
                }
            });
        }
        else finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        createPvParamsForFastLogin(true);
    }
    /**
     * Sets the label before beginPv and adds user_id only for a logged-in user, the same pattern
     * the about screen uses.
     */
    private void createPvParamsForFastLogin(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id",
                    String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        setPvLabel("heicar_owner_page");
        if (beginPv) {
            beginPv(params);
        }
    }

    /**
     * A local broadcast with a fixed action string, sent only after a successful save and
     * delivered only to receivers inside this app.
     */
    private void sendInterestUpdate(){
        Intent msgIntent = new Intent("com.calbedor.heycar.interest.update");
        LocalBroadcastManager.getInstance(this).sendBroadcast(msgIntent);
    }

}
