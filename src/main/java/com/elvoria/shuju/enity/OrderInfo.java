/*
 * Read-only holder of a submitted order's payment fields: trade number, subject, body and total
 * amount, all kept as strings.
 */
package com.elvoria.shuju.enity;

/**
 * 支付宝订单信息 (the server's "info" of a submitted order)
 */
public class OrderInfo {
    private String out_trade_no;
    private String subject;
    private String body;
    private String total_amount;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getTotal_amount() {
        return total_amount;
    }
}
