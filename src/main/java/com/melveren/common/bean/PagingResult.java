/*
 * Carries one paged query both ways: callers set page and pageSize, the DAO fills count (total
 * rows) and result (that page's rows).
 */
package com.melveren.common.bean;

import java.util.List;

/**
 * 分页查询的参数和结果
 */
public class PagingResult<E> {
	public int page;
	public int pageSize;
	public int count;
	public List<E> result;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<E> getResult() {
		return result;
	}
	public void setResult(List<E> result) {
		this.result = result;
	}
}
