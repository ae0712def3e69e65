/*
 * Builds an HTML pagination bar from a row count, a page size, the current page and a URL whose
 * first '$' is replaced by a page number. getPagingString works out the page count and which
 * numbered links to show, and getlink renders each number as a current-page span or as a link.
 */
package com.melveren.common;

/**
 * 此类用于拼装显示中的描述信息
 * 
 */
public class Paging {
	public static String getPagingString(int count, int pageSize, int cpage,
			String url) {
		// E.g. count=45 with pageSize=10 gives 5 pages; a single page yields an empty string.
		int countPage = (int) Math.ceil(((double) count) / pageSize);
		int page = Math.min(cpage, countPage);

		if (countPage > 1) {
			StringBuffer sb = new StringBuffer("<div class=\"pagination\">");

			if (page > 1) {
				// 有上一页，显示"<<上一页"
				sb.append("<a href=\""
						+ url.replaceFirst("[$]", String.valueOf(page - 1))
						+ "\" class=\"prev_page\" rel=\"prev\">« 上一页</a>");
			} else {
				// 如果没有上一页，显示"<<上一页"
				sb.append("<span class=\"disabled prev_page\">« 上一页</span> ");
			}

			if (countPage <= 11) {
				for (int i = 1; i <= countPage; i++) {
					sb.append(getlink(url, page, i));
				}
			} else {
				sb.append(getlink(url, page, 1));
				sb.append(getlink(url, page, 2));

				if (page > 6) {
					sb.append("<span class=\"gap\">…</span>");
				}
				// Past 11 pages, a 7-link window sits between pages 1-2 and the last two. With 20
				// pages and page 10 it shows links 7..13. With page 20, end=19, so start shifts to
				// 12 and the window shows 12..18.
				int start = page - 3;
				start = Math.max(3, start);
				int end = start + 7;
				end = Math.min(end, countPage - 1);
				if (end == countPage - 1) {
					start = end - 7;
				}

				for (int i = start; i < end; i++) {
					sb.append(getlink(url, page, i));
				}

				if (page + 5 < countPage) {
					sb.append("<span class=\"gap\">…</span>");
				}

				sb.append(getlink(url, page, countPage - 1));
				sb.append(getlink(url, page, countPage));
			}

			// This tests cpage, so a cpage beyond the last page also disables next.
			if (cpage < countPage) {
				// 如果有下一页，显示"下一页>>"
				sb.append("<a href=\""
						+ url.replaceFirst("[$]", String.valueOf(page + 1))
						+ "\" class=\"next_page\" rel=\"next\">下一页 »</a>");
			} else {
				// 如果没有下一页，显示"下一页>>"
				sb.append("<span class=\"disabled next_page\">下一页 »</span> ");
			}
			sb.append("</div>");

			return sb.toString();

		} else {
			return "";
		}
	}

	private static String getlink(String url, int page, int i) {
		if (page == i)
			return "<span class=\"current\">" + i + "</span>";
		else
			return "<a\thref=\""
					+ url.replaceFirst("[$]", String.valueOf(i))
					+ "\">" + i + "</a>";
	}
}
