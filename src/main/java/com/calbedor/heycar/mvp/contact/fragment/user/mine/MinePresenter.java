/*
 * Presenter for the signed-in user's own page. It adds unused points, the task list, a posting-ban
 * check and a task-record read mark to the profile requests inherited from UserPresenter. A reply
 * reaches MineView only when its return code is 0 and its result is non-null. Failures go to the
 * base listener and the view gets no feedback. The points, task-list and read servants are created
 * on first use, reused, and released by cancelRequest. The ban check builds a new servant on every
 * call.
 */
package com.calbedor.heycar.mvp.contact.fragment.user.mine;

import com.calbedor.heycar.entity.IsForbiddenEntity;
import com.calbedor.heycar.entity.TaskListEntity;
import com.calbedor.heycar.entity.TotalIntegraEntity;
import com.calbedor.heycar.mvp.contact.fragment.user.UserPresenter;
import com.calbedor.heycar.servant.IsForbiddenServant;
import com.calbedor.heycar.servant.TaskListServant;
import com.calbedor.heycar.servant.msg.ReadTaskRecordServant;
import com.calbedor.heycar.servant.square.TotalIntegraServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class MinePresenter extends UserPresenter<MineView> {
    /**
     * Created by the first getTotalIntegra call and reused until cancelRequest sets it to null.
     */
    private TotalIntegraServant totalIntegraServant;
    private TaskListServant taskListServant;
    private ReadTaskRecordServant readTaskRecordServant;

    public MinePresenter(MineView baseView) {
        super(baseView);
    }


    /**
     * Only the unused-points value from the result is passed to the view; the rest of the entity
     * is discarded.
     */
    public void getTotalIntegra(String pcpoClub) {
        if (totalIntegraServant == null) {
            totalIntegraServant = new TotalIntegraServant();
        }
        totalIntegraServant.get(pcpoClub, new ResponseListener<TotalIntegraEntity>() {
            @Override
            public void onReceiveData(TotalIntegraEntity totalIntegraEntity, EDataFrom eDataFrom, Object o) {
                if (getView() == null)  return;
                // A non-zero return code, or a null result, ends the callback with no view update
                // and no message.
                if (totalIntegraEntity.getReturncode() == 0){
                    if (totalIntegraEntity.getResult() != null){
                        getView().getTotalIntegra(totalIntegraEntity.getResult().getUnusedPoints());
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
            }
        });
    }

    /**
     * The task list is always requested with the fixed value 1 after the club string.
     */
    public void getTaskListInfo(String pcpoClub) {
        if (taskListServant == null) {
            taskListServant = new TaskListServant();
        }
        taskListServant.getTaskList(pcpoClub, 1, new ResponseListener<TaskListEntity>() {
            @Override
            public void onReceiveData(TaskListEntity taskListEntity, EDataFrom eDataFrom, Object o) {
                // A null entity, a non-zero code, a null result or a missing view each end the
                // callback without notifying the view.
                if (taskListEntity == null) return;
                if (taskListEntity.getReturncode() == 0){
                    if (taskListEntity.getResult() != null && getView() != null){
                        getView().getTaskList(taskListEntity.getResult());
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
            }
        });
    }

    /**
     * 判断用户能否发帖
     */
    public void bannedToPost(String pcpopClub) {
        // This servant is local, built fresh on each call and never stored, so cancelRequest has
        // no handle to it.
        IsForbiddenServant isForbiddenServant = new IsForbiddenServant();
        isForbiddenServant.get(pcpopClub, new ResponseListener<IsForbiddenEntity>() {
            @Override
            public void onReceiveData(IsForbiddenEntity isForbiddenEntity, EDataFrom eDataFrom, Object o) {
                if (isForbiddenEntity == null) return;
                if (isForbiddenEntity.getReturncode() == 0){
                    IsForbiddenEntity.ResultBean resultBean = isForbiddenEntity.getResult();
                    // Both the result and the view must be present before the ban state is
                    // forwarded.
                    if (resultBean != null && getView() != null){
                        getView().getbannedToPost(resultBean);
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
            }
        });
    }

    /**
     * 访问“任务记录”阅读提示
     */
    public void readTaskPrompt() {
        // The view is marked as read before the request is sent, and getView() is not null-checked
        // first. The prompt therefore clears on screen whether or not the server call succeeds.
        getView().haveReadMyTaskStatus();
        if (readTaskRecordServant == null) {
            readTaskRecordServant = new ReadTaskRecordServant();
        }
        // The reply string is ignored, and no result or failure reaches the view.
        readTaskRecordServant.read(new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
            }
        });
    }

    @Override
    public void cancelRequest() {
        // The parent runs first and cancels the profile and count servants. The three servants
        // owned here are cancelled and cleared after that, so the next call of each method creates
        // a new one.
        super.cancelRequest();
        if (totalIntegraServant != null) {
            totalIntegraServant.cancel();
            totalIntegraServant = null;
        }
        if (taskListServant != null) {
            taskListServant.cancel();
            taskListServant = null;
        }
        if (readTaskRecordServant != null) {
            readTaskRecordServant.cancel();
            readTaskRecordServant = null;
        }
    }
}
