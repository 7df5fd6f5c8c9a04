/*
 * Describes one question and its answer, and also serves as the reply that wraps one. parseQa
 * binds the JSON with fastjson, and the question sits in data of the object it returns. Most
 * counts and flags are Strings, but check_status and comment_number are ints, so absent keys read
 * as 0 rather than null.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 问与答信息
 *
 */
public class QaListInfo implements Serializable{
	private String qa_id ;
	private String title ;
	private String content ;
	private String answer;  // 解答内容
	private String last_upd_time; // 最后操作时间
    private String if_collect; // 是否收藏(Y / N)
	private String collect_cnts; //-- 收藏数
	private String share_cnts; //-- 转发数
	private String h5_url; // -- 消息详情

    /**
     * The question carried by a reply; read it through getData on the object parseQa returns.
     */
    QaListInfo data ;
    /**
     * Kept as an int, so a missing key leaves 0, which cannot be told apart from a real 0.
     */
    private int check_status;   //审核状态
    private String if_rep;      //是否回复答案
    private String top_time;    //-- 置顶时间
    private String resource;
    private int comment_number; //评论数
	/**
	 * Public with no accessors, so code reads and writes the field directly; it starts false on
	 * each new object.
	 */
	public boolean myQa; //我的问答标识

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getQa_id() {
		return qa_id;
	}
	public void setQa_id(String qa_id) {
		this.qa_id = qa_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getIf_rep() {
		return if_rep;
	}
	public void setIf_rep(String if_rep) {
		this.if_rep = if_rep;
	}
	public String getIf_collect() {
		return if_collect;
	}
	public void setIf_collect(String if_collect) {
		this.if_collect = if_collect;
	}
	public String getShare_cnts() {
		return share_cnts;
	}
	public void setShare_cnts(String share_cnts) {
		this.share_cnts = share_cnts;
	}
	public String getCollect_cnts() {
		return collect_cnts;
	}
	public void setCollect_cnts(String collect_cnts) {
		this.collect_cnts = collect_cnts;
	}
	public String getLast_upd_time() {
		return last_upd_time;
	}
	public void setLast_upd_time(String last_upd_time) {
		this.last_upd_time = last_upd_time;
	}
	public String getH5_url() {
		return h5_url;
	}
	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}
    public QaListInfo getData() {
		return data;
	}
	public void setData(QaListInfo data) {
		this.data = data;
	}
	
	/**
	 * Binds the whole reply via fastjson. No exception wrapping is done here, so bad input
	 * surfaces as fastjson's own runtime exception.
	 */
	public static QaListInfo parseQa(String res) {
		return JSON.parseObject(res, QaListInfo.class);
	}
	
}
