/*
 * Holds one notification message as six strings, filled either by the six-argument constructor or
 * by the setters after the empty one.
 */
package com.dalnonor.model;

public class Messages  {

    String notiid,title,notificationmsg,Sectionmodule,newsimage,SendDate;


    public Messages() {
    }

    /**
     * Arguments are stored in declaration order; sectionmodule and sendDate differ from their
     * fields only in case, so they are assigned without this.
     */
    public Messages(String notiid, String title, String notificationmsg, String sectionmodule, String newsimage, String sendDate) {
        this.notiid = notiid;
        this.title = title;
        this.notificationmsg = notificationmsg;
        Sectionmodule = sectionmodule;
        this.newsimage = newsimage;
        SendDate = sendDate;
    }

    public String getNotiid() {
        return notiid;
    }

    public void setNotiid(String notiid) {
        this.notiid = notiid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotificationmsg() {
        return notificationmsg;
    }

    public void setNotificationmsg(String notificationmsg) {
        this.notificationmsg = notificationmsg;
    }

    public String getSectionmodule() {
        return Sectionmodule;
    }

    public void setSectionmodule(String sectionmodule) {
        Sectionmodule = sectionmodule;
    }

    public String getNewsimage() {
        return newsimage;
    }

    public void setNewsimage(String newsimage) {
        this.newsimage = newsimage;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }
}
