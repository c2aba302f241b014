/*
 * Page arithmetic for list queries.
 */
package com.evvitia.persist.util;

/**
 * 分页工具
 */
public class PagingQueryUtils {

	/** 总页数（向上取整） */
	public static int getTotalPagination(int total, int size) {
		// Example: 31 rows at 30 a page give (31 + 29) / 30 = 2; 0 rows give 0; size 0 throws
		// ArithmeticException.
		return (total + size - 1) / size;
	}

	/** 把页码限制在 [1, pages] 内 */
	public static int getPagination(int page, int pages) {
		if (page > pages) {
			page = pages;
		}
		// Checked after the upper bound, so with pages 0 the page comes out 1.
		if (page < 1) {
			page = 1;
		}
		return page;
	}
}
