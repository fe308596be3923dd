/*
 * A plain data holder for one pushed message as kept in the local message table, with a getter and
 * setter for each field and no checks.
 */
package com.dk.mp.main.message.entity;

/**
 * 推送消息
 */
public class Message {
    /**
     * The message's own id, which lookups, read marks and deletes match on; it is not the table's
     * row key.
     */
    private String id;
    private String name;//标题
    private String content;//正文、网址或file:///地址
    private String author;
    /**
     * Kept as text and only displayed; paging uses loadTime instead.
     */
    private String publishTime;
    private String loadTime;//入库时间（毫秒），分页依据
    private int status;//1未读 0已读

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
