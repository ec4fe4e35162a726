/*
 * Decides what to show a signed-in user for the points flow. It first asks the server whether the
 * account is forbidden, then requests the task status, and finally either opens the sign-in web
 * page or hands off to JFTaskHelp. Each step starts from the previous network callback, so the
 * chain stops silently at any null entity, non-zero return code or missing result. start must run
 * first because it loads the userInfo that every request reads.
 */
package com.calbedor.heycar.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.dialog.MineJfDialog;
import com.calbedor.heycar.dialog.RegisteredDialog;
import com.calbedor.heycar.entity.GetTaskStatuEntity;
import com.calbedor.heycar.entity.IsForbiddenEntity;
import com.calbedor.heycar.servant.GetTaskStatuServant;
import com.calbedor.heycar.servant.IsForbiddenServant;
import com.calbedor.heycar.servant.SigInEntity;
import com.calbedor.heycar.servant.SigInServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class JFHelp {
    private final Context context;
    private UserInfo userInfo;
    /**
     * Passed to JFTaskHelp as its type. With 1 there, a failure code of 2 also leads to sign-in,
     * and the sign background flag is set to true.
     */
    private int FROM_TYPE = 1;

    public JFHelp(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no user is cached, so logged-out users trigger no request.
     */
    public void start() {
        userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            IsForbidden();
        }
    }

    private void IsForbidden() {
        IsForbiddenServant isForbiddenServant = new IsForbiddenServant();
        isForbiddenServant.get(userInfo.PcpopClub, new ResponseListener<IsForbiddenEntity>() {
            @Override
            public void onReceiveData(IsForbiddenEntity isForbiddenEntity, EDataFrom eDataFrom, Object o) {
                if (isForbiddenEntity != null) {
                    if (isForbiddenEntity.getReturncode() == 0) {
                        IsForbiddenEntity.ResultBean result = isForbiddenEntity.getResult();
                        if (result != null) {

                            // Result type 1 ends the chain by showing the server's message in a
                            // long toast, while any other type goes on to the status request.
                            if (result.getType() == 1) {
                                AHCustomToast.makeText(context,result.getMsg(),Toast.LENGTH_LONG).show();
                            } else {
                                getUserStatu();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                // A failure only gets the listener's default handling, and no message is shown
                // here.
                super.onFailure(error, o);
            }
        });
    }

    /**
     * Although public, this reads userInfo, so start must already have run with a logged-in user.
     */
    public void getUserStatu() {
        GetTaskStatuServant getTaskStatuServant = new GetTaskStatuServant();
        getTaskStatuServant.get(userInfo.PcpopClub, new ResponseListener<GetTaskStatuEntity>() {
            @Override
            public void onReceiveData(GetTaskStatuEntity getTaskStatuEntity, EDataFrom eDataFrom, Object o) {
                if (getTaskStatuEntity != null) {
                    if (getTaskStatuEntity.getReturncode() == 0) {
                        GetTaskStatuEntity.ResultBean result = getTaskStatuEntity.getResult();
                        if (result != null) {
                            // isShow 1 always goes to the task dialog. Otherwise state picks the
                            // target: 1 and 3 open the sign-in page, 2 and 4 open the task dialog,
                            // and any other state shows nothing.
                            if (result.getIsShow() == 1) {
                                startJFTask();
                            } else {
                                switch (result.getState()) {
                                    case 1:
                                        startWb();
                                        break;
                                    case 2:
                                        startJFTask();
                                        break;
                                    case 3:
                                        startWb();
                                        break;
                                    case 4:
                                        startJFTask();
                                        break;
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 打开签到活动页
     */
    private void startWb() {
        // The extras passed here are the page address, its title and isShowReport set to false.
        Intent intent = new Intent(context, TopicDetailActivity2.class);

        intent.putExtra("url", "https://m.example/app/SignActivity");
        intent.putExtra("title", "嘿一下，领福利");
        intent.putExtra("isShowReport", false);
        context.startActivity(intent);
    }

    private void startJFTask() {
        // A new JFTaskHelp is made on each call, so its show-once dialog guard only holds within
        // that one instance.
        JFTaskHelp jfTaskHelp = new JFTaskHelp(context, FROM_TYPE);
        jfTaskHelp.start();
    }

    /**
     * 签到
     */
    private void SignIn() {
        SigInServant sigInServant = new SigInServant();
        sigInServant.postData(userInfo.PcpopClub, new ResponseListener<SigInEntity>() {
            @Override
            public void onReceiveData(SigInEntity sigInEntity, EDataFrom eDataFrom, Object o) {
                if (sigInEntity != null) {
                    if (sigInEntity.getReturncode() == 0) {
                        SigInEntity.ResultBean result = sigInEntity.getResult();
                        if (result != null) {
                            // Hint text of ten or more characters is shown in RegisteredDialog,
                            // while shorter text opens MineJfDialog without passing the text.
                            if (result.getHinttext().length() >= 10) {
                                String hinttext = result.getHinttext();
                                RegisteredDialog registeredDialog = new RegisteredDialog(context);
                                registeredDialog.setTextDes(hinttext);
                                registeredDialog.show();
                            } else {
                                MineJfDialog mineJfDialog = new MineJfDialog(context);
                                mineJfDialog.show();
                            }
                        }
                    }
                }
            }
        });
    }


}
