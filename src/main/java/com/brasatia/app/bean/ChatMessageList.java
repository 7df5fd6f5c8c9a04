/*
 * Turns a JSON string into an object through fastjson. Its data member wraps a letterList of
 * ChatMessage, which getList exposes; no page info is supplied.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ChatMessageList  extends Entity implements ListEntity{

	private static final long serialVersionUID = -630426479350532683L;
	Wrapper data;

	public Wrapper getData() {
		return data;
	}

	public void setData(Wrapper data) {
		this.data = data;
	}
	
    /**
     * Reads through data. If the JSON had no data object, data stays null and this call throws a
     * NullPointerException.
     */
    @Override
    public List<?> getList() {
        return data.getLetterList();
    }
    
	@Override
	public PageInfo getPage_info() {
		 
		return null;
	}
 
	
	public static ChatMessageList parse(String is){
		 return  JSON.parseObject(is,ChatMessageList.class);
	}
	
	class Wrapper{
		List<ChatMessage> letterList;

		public List<ChatMessage> getLetterList() {
			return letterList;
		}

		public void setLetterList(List<ChatMessage> letterList) {
			this.letterList = letterList;
		}
		
	}
 
}
