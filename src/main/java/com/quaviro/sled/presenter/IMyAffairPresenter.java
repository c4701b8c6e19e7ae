package com.quaviro.sled.presenter;

/**
 * updateTime is passed as a long. Call closeThread to stop a request that is still running.
 */
public interface IMyAffairPresenter {
    /**
     * 获取我的事务列表
     *
     * @param updateTime 最后更新时间
     * @param userId     用户id
     */
    void getMyAffairData(long updateTime, String userId);

    /**
     * 更新我的事务未读数量
     */
    void getMyAffairCount();

    /**
     * 阅读
     *
     * @param affairId
     */
    void read(String affairId);

    /**
     * 关闭线程
     */
    void closeThread();
}
