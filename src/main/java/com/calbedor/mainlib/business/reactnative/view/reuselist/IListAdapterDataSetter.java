/*
 * The single-method contract through which RNListViewUpdater hands the parsed section groups to
 * the list's adapter.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;

import java.util.List;

/**
 * 可复用列表的Adapter接收 JS 传来的分组数据
 */
public interface IListAdapterDataSetter {

    void setData(List<SectionGroupDataEntity> datas);
}
