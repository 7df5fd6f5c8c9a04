/*
 * Uses fastjson to map a JSON string onto data.commentList and page_info, and exposes the comments
 * and paging through ListEntity.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 评论列表
 */
public class CommentList extends Entity implements ListEntity {

	private static final long serialVersionUID = -8069533939668590122L;
	Wrapper data;
	List<Comment> data1;
	private PageInfo page_info;

	/**
	 * Narrows the interface's List<?> return type to List<Comment>, so code holding a CommentList
	 * gets a typed list. It throws a NullPointerException when data is null.
	 */
	@Override
	public List<Comment> getList() {
		return data.getCommentList();
	}

	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}

	@Override
	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	/**
	 * No wrapping here: fastjson's own exception reaches the caller unchanged.
	 */
	public static CommentList parse(String is) {
		return JSON.parseObject(is, CommentList.class);
	}

	public class Wrapper extends Entity {

		private static final long serialVersionUID = 1317381325990714564L;

		List<Comment> commentList;

		public List<Comment> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<Comment> commentList) {
			this.commentList = commentList;
		}
	}

}
