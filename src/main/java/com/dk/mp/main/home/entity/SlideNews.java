/*
 * A plain data holder for one home-page carousel news item: an id, title, content, image, author
 * and two time strings, each with a getter and setter and no checks.
 */
package com.dk.mp.main.home.entity;

/**
 * 首页轮播新闻
 */
public class SlideNews {
    private String idSlide;
    private String title;
    private String content;
    private String image;
    private String author;
    /**
     * Both times are kept as text exactly as given; nothing here parses them.
     */
    private String publishtime;
    private String loadtime;

    public String getIdSlide() {
        return idSlide;
    }

    public void setIdSlide(String idSlide) {
        this.idSlide = idSlide;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getLoadtime() {
        return loadtime;
    }

    public void setLoadtime(String loadtime) {
        this.loadtime = loadtime;
    }
}
