/*
 * Holds settings for a timed message tied to a page: the PageId, a time on page, a display
 * interval, and a title and message text, all set and read through plain accessors with no checks
 * or conversions.
 */
package com.eltetix.ivattenfall.model;

public class MessagingTimerModel {

    /**
     * Stays null until setId is called, while the two int fields start at zero.
     */
    private PageId id;
    private int timeOnPage;
    private String message;
    private int displayInterval;
    private String title;

    public PageId getId() {
        return id;
    }

    public void setId(PageId id) {
        this.id = id;
    }

    public void setTimeOnPage(int timeOnPage) {
        this.timeOnPage = timeOnPage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    public int getTimeOnPage() {
        return timeOnPage;
    }

    public String getMessage() {
        return message;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
