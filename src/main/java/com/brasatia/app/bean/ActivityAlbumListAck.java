/*
 * Response bean for an album request: AckBase's fields plus the list of album images under data.
 */
package com.brasatia.app.bean;

import java.util.List;

/**
 * 相册内容列表对象
 */
public class ActivityAlbumListAck extends AckBase {
    /**
     * 图片内容
     */
    private List<ActivityAlbum> data;

    public List<ActivityAlbum> getData() {
        return data;
    }

    public void setData(List<ActivityAlbum> data) {
        this.data = data;
    }
}
