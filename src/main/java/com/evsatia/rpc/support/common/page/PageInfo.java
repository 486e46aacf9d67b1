/*
 * Holds a 1-based page number and a page size, and turns them into a zero-based row offset for
 * queries.
 */
package com.evsatia.rpc.support.common.page;

/**
 * PageInfo <br/>
 * 分页信息
 * 
 * 实现原理: 分页索引(第n页) 偏移量(前n*offset条)
 * 
 */

public class PageInfo {
	// 偏移量（数量）
	private int offset;
	// 当前索引（第[index]页）
	private int index;

	public PageInfo() {
	}

	public PageInfo(int index, int offset) {
		setIndex(index);
		this.offset = offset;
	}

	public int getStart() {
		// For index 3 and offset 10 this skips (3-1)*10 = 20 rows.
		return (index - 1) * offset;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		// 不正确的页码（包括0）都设置为第一页
		if (index <= 0) {
			this.index = 1;
		} else {
			this.index = index;
		}

	}

	@Override
	public String toString() {
		return "PageInfo [offset=" + offset + ", index=" + index + "]";
	}

}
