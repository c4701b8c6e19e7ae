/*
 * Builds count and paged queries by nesting the given SQL as a subquery.
 */
package com.quaviro.db;

public class SqliteWarpper implements ISqlWarpper {
	private String sql;

	public SqliteWarpper(String sql) {
		this.sql = sql;
	}

	@Override
	public String getOrginalSql() {
		return this.sql;
	}

	@Override
	public String getCountSql() {
		return "select count(*) from (" + this.sql + ")";
	}

	@Override
	public String getDataSql(long start, long limit) {
		String orginalsql = this.getOrginalSql();

		// For start 30 and limit 15 this yields select * from(<sql>) Limit 30,15.
		String sql = String.format("select * from(%s) Limit %s,%s", orginalsql,
				start, limit);
		return sql;
	}
}
