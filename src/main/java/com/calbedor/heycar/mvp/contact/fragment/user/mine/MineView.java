/*
 * Callbacks through which MinePresenter gives the own-profile screen its unused points, task list,
 * ban result and task-prompt read mark.
 */
package com.calbedor.heycar.mvp.contact.fragment.user.mine;

import com.calbedor.heycar.entity.IsForbiddenEntity;
import com.calbedor.heycar.entity.TaskListEntity;
import com.calbedor.heycar.mvp.contact.fragment.user.UserView;

public interface MineView extends UserView {

    /**
     * Receives only the unused-points value taken from the total-points result.
     */
    void getTotalIntegra(int totalIntegra);


    void getTaskList(TaskListEntity.ResultBean taskListEntity);

    void getbannedToPost(IsForbiddenEntity.ResultBean resultBean);

    /**
     * 用户已经查看“我的任务”任务提示
     */
    void haveReadMyTaskStatus();

}
