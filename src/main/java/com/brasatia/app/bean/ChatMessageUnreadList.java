/*
 * Uses fastjson to map a JSON string onto a data wrapper holding a friendList of ChatMessage, and
 * exposes that list as the ListEntity list. getPage_info always returns null.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class ChatMessageUnreadList extends Entity implements ListEntity {

    private static final long serialVersionUID = 6959881319496962481L;

    Wrapper data;

    public Wrapper getData() {
        return data;
    }

    public void setData(Wrapper data) {
        this.data = data;
    }

    /**
     * Depends on data being present in the parsed JSON; with no data object this throws a
     * NullPointerException, and with no friendList it returns null.
     */
    @Override
    public List<?> getList() {
        return data.getFriendList();
    }

    @Override
    public PageInfo getPage_info() {

        return null;
    }


    public static ChatMessageUnreadList parse(String is) {
        return JSON.parseObject(is, ChatMessageUnreadList.class);
    }

    /**
     * Serializable, so the whole object, wrapper included, can be serialized when data is set.
     */
    class Wrapper implements Serializable {
        private static final long serialVersionUID = 8004115449294068467L;
        List<ChatMessage> friendList;

        public List<ChatMessage> getFriendList() {
            return friendList;
        }

        public void setFriendList(List<ChatMessage> friendList) {
            this.friendList = friendList;
        }

    }
}
