/*
 * Holds the on/off switches that configure a video player view: which overlay parts to show and
 * which gestures it accepts. Instances are built either through the long constructor or by
 * chaining the setters, each of which returns this, as the full-screen preset does; the view side
 * reads them back through the is-getters. The instance flags travel between components as a
 * Parcelable, written and read as one byte per flag in a fixed order. The wifi-only playback
 * switch is static, so every instance shares it, it is not parcelled, and it is kept in step with
 * a flag in CommonConstants.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.mainlib.common.constant.CommonConstants;

public class AHVideoViewSetting implements Parcelable {

    //是否只在wifi下面播放   默认显示3g,4g提示
    private static boolean IsOnlyWifiPlay = true;

    /**
     * Every instance flag starts false, so the no-arg constructor yields a player with all
     * optional parts hidden and all gestures off until the setters switch them on.
     */
    private boolean isSupportDoubleTouch = false;//是否支持双击事件,控制播放,暂停事件
    private boolean isShowCenterStartButton = false;//是否设置视频中间位置的play按钮
    private boolean isShowVideoDefinitionView = false;//是否显示视频清晰度
    private boolean isShowTopContainer = false;//是否显示顶部头布局
    private boolean isShowBottomContainer = false;//是否显示底部容器布局
    private boolean isShowBottomPlayButton = false;//是否显示底部播放按钮
    private boolean isShowTitleText = false;//是否显示标题文本
    private boolean isGravityInduction = false;//是否支持重力感应
    private boolean isFastForwardAndRewind = false;//是否支持屏幕滑动 快进快退
    private boolean isGestureAdjustBrightness = false;//是否支持左右上下滑动手势调节音量和亮度
    private boolean isResetBrightness = false;//是否重置亮度
    private boolean isGestureVolumeControl = false;//手势是否支持声音控制
    private boolean isOnlyPlaybuttonPlay = false;//是否只有播放按钮才能够播放视频 或者是点击item 才能播放 默认是false
    private boolean isLockScreen = false;//是否设置锁屏按钮
    private boolean isShowAlongProgressBar = false;//是否设置横向加载的progressBar

    /**
     * Returns true only when the static switch is on and CommonConstants.getVideo234GAlert()
     * returns false; if either condition fails, playback is not limited to wifi.
     */
    public static boolean isOnlyWifiPlay() {
        //只能够播放WIFI下面
        if (IsOnlyWifiPlay && !CommonConstants.getVideo234GAlert()) {
            return true;
        }
        return false;
    }

    /**
     * Writes the inverse into CommonConstants before storing the switch: with true, isOnlyWifiPlay
     * then depends on what getVideo234GAlert returns; with false, isOnlyWifiPlay returns false
     * whatever CommonConstants holds.
     */
    public static void setIsOnlyWifiPlay(boolean isOnlyWifiPlay) {
        CommonConstants.setVideo234GAlert(!isOnlyWifiPlay);
        IsOnlyWifiPlay = isOnlyWifiPlay;
    }

    /**
     * 全屏
     */
    public static AHVideoViewSetting createFullScreenSetting() {
        // Full-screen preset: double tap, seeking, brightness and volume gestures are on, the top
        // and bottom bars, definition view and title are shown, and only the play button starts
        // playback; the centre button and gravity sensing are set off, and the lock-screen button
        // and horizontal progress bar keep their default false.
        return new AHVideoViewSetting()
                .setIsSupportDoubleTouch(true)
                .setIsFastForwardAndRewind(true)
                .setIsGestureAdjustBrightness(true)
                .setIsGestureVolumeControl(true)
                .setIsShowCenterStartButton(false)
                .setIsShowVideoDefinitionView(true)
                .setIsShowTopContainer(true)
                .setIsShowBottomContainer(true)
                .setIsShowBottomPlayButton(true)
                .setIsShowTitleText(true)
                .setIsGravityInduction(false)
                .setIsResetBrightness(true)
                .setIsOnlyPlaybuttonPlay(true);
    }

    /**
     * @param isSupportDoubleTouch          是否支持双击事件,控制播放,暂停事件
     * @param isShowCenterStartButton       是否设置视频中间位置的play按钮
     * @param isShowVideoDefinitionView     是否显示视频清晰度
     * @param isShowTopContainer            是否显示头布局
     * @param isShowBottomContainer         是否显示底部容器布局
     * @param isShowBottomPlayButton        是否显示底部按钮 底部按钮不仅仅包括播放按钮,还包括其他的按钮
     * @param isShowTitleText               是否显示标题
     * @param isGravityInduction            是否支持重力感应
     * @param isResetBrightness             是否重置亮度
     * @param isLockScreen                  是否显示锁屏按钮
     * @param isShowAlongProgressBar        是否显示横向progressbar进度
     */
    public AHVideoViewSetting(boolean isSupportDoubleTouch, boolean isShowCenterStartButton, boolean isShowVideoDefinitionView, boolean isShowTopContainer, boolean isShowBottomContainer, boolean isShowBottomPlayButton, boolean isShowTitleText, boolean isGravityInduction, boolean isResetBrightness, boolean isLockScreen, boolean isShowAlongProgressBar) {
        // Sets eleven flags; fast-forward/rewind, gesture brightness, gesture volume and
        // play-button-only are not parameters and stay false unless set afterwards through their
        // setters.
        this.isSupportDoubleTouch = isSupportDoubleTouch;
        this.isShowCenterStartButton = isShowCenterStartButton;
        this.isShowVideoDefinitionView = isShowVideoDefinitionView;
        this.isShowTopContainer = isShowTopContainer;
        this.isShowBottomContainer = isShowBottomContainer;
        this.isShowBottomPlayButton = isShowBottomPlayButton;
        this.isShowTitleText = isShowTitleText;
        this.isGravityInduction = isGravityInduction;
        // The setter is a plain assignment, so this line has the same effect as the direct
        // assignments around it.
        this.setIsResetBrightness(isResetBrightness);
        this.isLockScreen = isLockScreen;
        this.isShowAlongProgressBar = isShowAlongProgressBar;
    }

    /**
     * All flags stay false until the chained setters change them.
     */
    public AHVideoViewSetting() {
    }

    public boolean isSupportDoubleTouch() {
        return isSupportDoubleTouch;
    }

    public boolean isShowCenterStartButton() {
        return isShowCenterStartButton;
    }

    public boolean isShowVideoDefinitionView() {
        return isShowVideoDefinitionView;
    }

    public boolean isShowTopContainer() {
        return isShowTopContainer;
    }

    public boolean isShowBottomPlayButton() {
        return isShowBottomPlayButton;
    }

    public boolean isShowTitleText() {
        return isShowTitleText;
    }

    public boolean isGravityInduction() {
        return isGravityInduction;
    }

    public boolean isFastForwardAndRewind() {
        return isFastForwardAndRewind;
    }

    public boolean isGestureAdjustBrightness() {
        return isGestureAdjustBrightness;
    }

    public boolean isGestureVolumeControl() {
        return isGestureVolumeControl;
    }

    /**
     * Each setter returns this so calls can be chained; nothing is validated and a later call
     * simply overwrites an earlier one.
     */
    public AHVideoViewSetting setIsFastForwardAndRewind(boolean fastForwardAndRewind) {
        isFastForwardAndRewind = fastForwardAndRewind;
        return this;
    }

    public AHVideoViewSetting setIsGestureAdjustBrightness(boolean gestureAdjustBrightness) {
        isGestureAdjustBrightness = gestureAdjustBrightness;
        return this;
    }

    public AHVideoViewSetting setIsGestureVolumeControl(boolean gestureVolumeControl) {
        isGestureVolumeControl = gestureVolumeControl;
        return this;
    }

    public AHVideoViewSetting setIsSupportDoubleTouch(boolean isSupportDoubleTouch) {
        this.isSupportDoubleTouch = isSupportDoubleTouch;
        return this;
    }

    public AHVideoViewSetting setIsShowCenterStartButton(boolean isShowCenterStartButton) {
        this.isShowCenterStartButton = isShowCenterStartButton;
        return this;
    }

    public AHVideoViewSetting setIsShowVideoDefinitionView(boolean isShowVideoDefinitionView) {
        this.isShowVideoDefinitionView = isShowVideoDefinitionView;
        return this;
    }

    public AHVideoViewSetting setIsShowTopContainer(boolean isShowTopContainer) {
        this.isShowTopContainer = isShowTopContainer;
        return this;
    }

    public AHVideoViewSetting setIsShowBottomPlayButton(boolean isShowBottomPlayButton) {
        this.isShowBottomPlayButton = isShowBottomPlayButton;
        return this;
    }

    public AHVideoViewSetting setIsShowTitleText(boolean isShowTitleText) {
        this.isShowTitleText = isShowTitleText;
        return this;
    }

    public AHVideoViewSetting setIsGravityInduction(boolean isGravityInduction) {
        this.isGravityInduction = isGravityInduction;
        return this;
    }

    public boolean isResetBrightness() {
        return isResetBrightness;
    }

    public AHVideoViewSetting setIsResetBrightness(boolean resetBrightness) {
        isResetBrightness = resetBrightness;
        return this;
    }

    public boolean isOnlyPlaybuttonPlay() {
        return isOnlyPlaybuttonPlay;
    }

    public AHVideoViewSetting setIsOnlyPlaybuttonPlay(boolean onlyPlaybuttonPlay) {
        isOnlyPlaybuttonPlay = onlyPlaybuttonPlay;
        return this;
    }

    public boolean isLockScreen() {
        return isLockScreen;
    }

    public AHVideoViewSetting setIsLockScreen(boolean lockScreen) {
        isLockScreen = lockScreen;
        return this;
    }

    public boolean isShowAlongProgressBar() {
        return isShowAlongProgressBar;
    }

    public AHVideoViewSetting setIsShowAlongProgressBar(boolean showAlongProgressBar) {
        isShowAlongProgressBar = showAlongProgressBar;
        return this;
    }

    public boolean isShowBottomContainer() {
        return isShowBottomContainer;
    }

    public AHVideoViewSetting setIsShowBottomContainer(boolean showBottomContainer) {
        isShowBottomContainer = showBottomContainer;
        return this;
    }

    /**
     * Reads one byte per flag, nonzero meaning true, in exactly the order writeToParcel writes
     * them; adding, removing or reordering a flag on one side without the other shifts every later
     * flag. The static wifi switch is not read here.
     */
    protected AHVideoViewSetting(Parcel in) {
        isSupportDoubleTouch = in.readByte() != 0;
        isShowCenterStartButton = in.readByte() != 0;
        isShowVideoDefinitionView = in.readByte() != 0;
        isShowTopContainer = in.readByte() != 0;
        isShowBottomContainer = in.readByte() != 0;
        isShowBottomPlayButton = in.readByte() != 0;
        isShowTitleText = in.readByte() != 0;
        isGravityInduction = in.readByte() != 0;
        isFastForwardAndRewind = in.readByte() != 0;
        isGestureAdjustBrightness = in.readByte() != 0;
        isResetBrightness = in.readByte() != 0;
        isGestureVolumeControl = in.readByte() != 0;
        isOnlyPlaybuttonPlay = in.readByte() != 0;
        isLockScreen = in.readByte() != 0;
        isShowAlongProgressBar = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 or 0; this sequence is the contract with the Parcel
        // constructor.
        dest.writeByte((byte) (isSupportDoubleTouch ? 1 : 0));
        dest.writeByte((byte) (isShowCenterStartButton ? 1 : 0));
        dest.writeByte((byte) (isShowVideoDefinitionView ? 1 : 0));
        dest.writeByte((byte) (isShowTopContainer ? 1 : 0));
        dest.writeByte((byte) (isShowBottomContainer ? 1 : 0));
        dest.writeByte((byte) (isShowBottomPlayButton ? 1 : 0));
        dest.writeByte((byte) (isShowTitleText ? 1 : 0));
        dest.writeByte((byte) (isGravityInduction ? 1 : 0));
        dest.writeByte((byte) (isFastForwardAndRewind ? 1 : 0));
        dest.writeByte((byte) (isGestureAdjustBrightness ? 1 : 0));
        dest.writeByte((byte) (isResetBrightness ? 1 : 0));
        dest.writeByte((byte) (isGestureVolumeControl ? 1 : 0));
        dest.writeByte((byte) (isOnlyPlaybuttonPlay ? 1 : 0));
        dest.writeByte((byte) (isLockScreen ? 1 : 0));
        dest.writeByte((byte) (isShowAlongProgressBar ? 1 : 0));
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected Parcel
     * constructor, and to allocate typed arrays.
     */
    public static final Creator<AHVideoViewSetting> CREATOR = new Creator<AHVideoViewSetting>() {
        @Override
        public AHVideoViewSetting createFromParcel(Parcel in) {
            return new AHVideoViewSetting(in);
        }

        @Override
        public AHVideoViewSetting[] newArray(int size) {
            return new AHVideoViewSetting[size];
        }
    };

}
