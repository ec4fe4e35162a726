/*
 * Fetches the user's points task list and shows it in a HomeJfDialog, falling back to a sign-in
 * request when the list call fails with certain error codes. start reads the cached user and calls
 * initJf, and a successful reply builds the dialog and wires its buttons. The sign-in reply picks
 * between two dialogs by the length of its hint text. The type given to the constructor is sent
 * with the list request and also sets the dialog background and which errors lead to sign-in.
 */
package com.calbedor.heycar.helper;

import android.content.Context;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.dialog.HomeJfDialog;
import com.calbedor.heycar.dialog.MineJfDialog;
import com.calbedor.heycar.dialog.RegisteredDialog;
import com.calbedor.heycar.entity.NotTipEntity;
import com.calbedor.heycar.entity.TaskListEntity;
import com.calbedor.heycar.servant.NotTipServant;
import com.calbedor.heycar.servant.SigInEntity;
import com.calbedor.heycar.servant.SigInServant;
import com.calbedor.heycar.servant.TaskListServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class JFTaskHelp {
    private final Context context;
    private TaskListServant taskListServant;
    private HomeJfDialog homeJfDialog;
    private UserInfo userInfo;
    /**
     * A value of 2 turns the sign background flag off, and a value of 1 adds error code 2 to the
     * codes that trigger sign-in.
     */
    private int type;
    private NotTipServant notTipServant;

    public JFTaskHelp(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void start() {
        userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        // Without a cached user, no request is sent.
        if (userInfo != null) {
            initJf(userInfo.PcpopClub);
        }
    }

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
                            // while shorter text opens MineJfDialog, which is not given the text.
                            if (result.getHinttext().length() >= 10) {
                                RegisteredDialog registeredDialog = new RegisteredDialog(context);
                                registeredDialog.setTextDes(result.getHinttext());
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

    private void initJf(String pcpopClub) {
        // The servant is created once and reused if initJf runs again on the same helper.
        if (taskListServant == null) {
            taskListServant = new TaskListServant();
        }
        taskListServant.getTaskList(pcpopClub, type, new ResponseListener<TaskListEntity>() {
            @Override
            public void onReceiveData(TaskListEntity taskListEntity, EDataFrom eDataFrom, Object o) {
                if (taskListEntity != null && taskListEntity.getReturncode() == 0 && taskListEntity.getResult() != null) {
                    // The dialog is built only on the first successful reply, and later replies to
                    // the same helper are ignored, so one helper shows the list at most once.
                    if (homeJfDialog == null) {
                        homeJfDialog = new HomeJfDialog(context);
                        homeJfDialog.setMyTaskSignBg(type != 2);
                        homeJfDialog.setData(taskListEntity.getResult());
                        homeJfDialog.show();
                        initHomeJfDialogEvent(taskListEntity.getResult());
                    }

                }

            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Error code 4 always leads to sign-in, while code 2 does so only when type is 1,
                // so code 2 with type 2 shows the error instead. Every other code shows the error
                // message as a long toast.
                if (error.errorcode == 4 || (type == 1 && error.errorcode == 2)) {
                    SignIn();
                } else {
                    AHCustomToast.makeText(context, error.errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void initHomeJfDialogEvent(TaskListEntity.ResultBean result) {
        if (homeJfDialog != null) {
            // Only the no-tip action sends a request, posting for this user, and its reply is not
            // used; the other three actions do nothing here.
            homeJfDialog.setOnClickListener(new HomeJfDialog.OnClickListener() {
                @Override
                public void onThinkAboutClick() {

                }

                @Override
                public void onGoTaskClick() {
                }

                @Override
                public void onNoTtip() {//不再提示

                    NotTipServant notTipServant = new NotTipServant();
                    notTipServant.postData(userInfo.PcpopClub, new ResponseListener<NotTipEntity>() {
                        @Override
                        public void onReceiveData(NotTipEntity notTipEntity, EDataFrom eDataFrom, Object o) {

                        }
                    });


                }

                @Override
                public void onJfFunction() {

                }
            });
        }
    }


}
