package com.quaviro.db;

/**
 * Provides the count form and the paged form of one base query.
 */
public interface ISqlWarpper {

    /**
     * 获取原始sql
     * 
     * @return
     */
    public String getOrginalSql();

    /**
     * 获取统计sql
     * 
     * @return
     */
    public String getCountSql();

    /**
     * 获取分页sql
     * 
     * @param start
     * @param limit
     * @return
     */
    public String getDataSql(long start, long limit);
}
