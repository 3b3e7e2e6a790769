package com.elvoria.shuju.enity;

/**
 * One order of the user's history; createtime is unix seconds, status "5" means deleted.
 */
public class HistoryOrder {
    private String id;
    private String title;
    private String price;
    private String paytypename;
    private String createtime;
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPaytypename() {
        return paytypename;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getStatus() {
        return status;
    }
}
