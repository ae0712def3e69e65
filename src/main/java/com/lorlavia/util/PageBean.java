/*
 * Tracks paging over a known number of records with a fixed page size of 15. It derives the page
 * count from the record count, and the 1-based inclusive start and end record positions of the
 * current page. Callers set the record count, then move with first, last, nextPage, previousPage
 * or countCurPage; start and end stay 0 until one of those runs.
 */
package com.lorlavia.util;

import java.util.ArrayList;
import java.util.Collection;

public class PageBean {
    //设置分页默认的大小是15   
	private final int pageSize = 15;
	//设置默认当前的页码是第一页
	private int curPage = 1;
	//总页数
	private int pageCount;
	
	private int recordCount;
	
	//设置默认的开始数和结束数
	private int start;    
	private int end;
	
	//这个是定义默认的构造函数
	public PageBean(){}
	
	//有参数的构造函数
	public PageBean(int recordCount){
		//总记录数
		this.recordCount = recordCount;        
		//总页数的运算
		if(this.recordCount%pageSize==0)
			pageCount = this.recordCount/pageSize;
		else
			pageCount = this.recordCount/pageSize + 1;
	}

	//得到当前的页码
	public int getCurPage() {
		return curPage;
	}
	
	//设置当前的页码
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	//得到页面默认大小
	public int getPageSize() {
		return pageSize;
	}
	//得到页面结束条
	public int getEnd() {
		return end;
	}
	//得到页面开始条
	public int getStart() {
		return start;
	}
	//得到记录的总条数
	public int getRecordCount() {
		return recordCount;
	}
     //设置记录的总条数
	public void setRecordCount(int recordCount) {
		// Recomputes pageCount by rounding up: 31 records gives 31/15 = 2, plus 1 for the
		// remainder, so 3 pages; 0 records gives 0 pages.
		this.recordCount = recordCount;
		//总页数的运算
		if(this.recordCount%pageSize==0)
			pageCount = this.recordCount/pageSize;
		else
			pageCount = this.recordCount/pageSize + 1;
	}
       //得到总的页数
	public int getPageCount() {
		return pageCount;
	}
     //设置总的页数
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	//下一页
	public void nextPage(){
		if(curPage < pageCount)
			curPage++;
		// On the last page end is cut to recordCount; e.g. page 3 of 31 records gives start 31,
		// end 31.
		if(curPage == pageCount){
			if(recordCount - (curPage-1)*pageSize <= pageSize){
				start = (curPage - 1)*pageSize + 1;
				end = recordCount;
			}
		}else{
			count();
		}
	}
	
	//上一页
	public void previousPage(){
		if(curPage > 1)
			curPage--;
		
		count();//计算开始条和结束条
	}
	
	//首页
	public void first(){
		curPage = 1;
		if(curPage == pageCount){
			if(recordCount <= pageSize){
				start = 1;
				end = recordCount;
			}
		}else{
			count();//计算开始条和结束条
		}
	}
	
	//尾页
	public void last(){
		curPage = pageCount;
		if(recordCount - (curPage-1)*pageSize <= pageSize){
			start = (curPage - 1)*pageSize + 1;
			end = recordCount;
		}else{
			count();//计算开始条和结束条
		}
	}
	
	//是否是首页
	public boolean isFirst(){
		if(curPage == 1)
			return true;
		else
			return false;
	}
	
	//是否是尾页
	public boolean isLast(){
		if(curPage == pageCount)
			return true;
		else
			return false;
	}
	
	//返回页码的结果集
	public Collection getPageList(){
		// Page numbers are stored as strings "1" up to pageCount, and the collection is empty when
		// pageCount is 0.
		Collection c = new ArrayList();
		for(int i=1; i<=pageCount; i++){
			c.add(i+"");
		}	
		return c;
	}
	
	//统计当前页
	public void countCurPage(int curPage){
		// Goes through last or first so that a final or single page gets its shortened range.
		this.curPage = curPage;
		if(isLast()){
			last();
		}else if(isFirst()){
			first();
		}else{
			count();
		}
	}
	
	//计算当前页的开始条和结束条
	private void count(){
		// Page 2 gives start 16 and end 30; end is not capped at recordCount here.
		start = (curPage - 1)*pageSize + 1;
		end = (curPage - 1)*pageSize + pageSize;
	}
}
