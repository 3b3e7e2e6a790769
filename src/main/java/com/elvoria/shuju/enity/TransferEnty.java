/*
 * Plain holder of nine String fields, each with a getter and a setter and no other logic. Every
 * value stays null until it is set. Accessor names keep the field spelling, as in
 * getTransfer_enable, getEnd_time and getSwitch1.
 */
package com.elvoria.shuju.enity;

public class TransferEnty {
    private String t;
    private String u;
    private String d;
    private String transfer_enable;
    private String switch1;
    private String enable;
	private String vip;
	private String end_time;
	private String istest;

    /**
     * Getters return the stored reference and setters store the argument as given, with no
     * validation or conversion anywhere.
     */
    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getTransfer_enable() {
        return transfer_enable;
    }

    public void setTransfer_enable(String transfer_enable) {
        this.transfer_enable = transfer_enable;
    }

    public String getSwitch1() {
        return switch1;
    }

    public void setSwitch1(String switch1) {
        this.switch1 = switch1;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
	
	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIstest() {
		return istest;
	}

	public void setIstest(String istest) {
		this.istest = istest;
	}
}
