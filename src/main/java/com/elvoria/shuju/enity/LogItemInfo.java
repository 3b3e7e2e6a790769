/*
 * Display model for one interception log entry. setLogTitle(type) sets the title, icon, top
 * colour, content background and the prefix and suffix words for that type. setLogContent and
 * setListViewLogContent then build text around an app name using those words. setLogTitle must
 * therefore be called first, because prefixStr and suffixStr stay empty until then. Before any
 * type is set, the colours and background match the Adblock branch, while the title is empty and
 * the icon id is 0.
 */
package com.elvoria.shuju.enity;

import com.elvoria.shuju.R;

public class LogItemInfo {
    private String mLogTitle = "";
    private String mOccurTime = "";
    private String mLogContent = "";
    private String  mListViewLogContent ="";
    private String  mAppName ="";
    private String mUidStr ="";
    private int mLogIconResId = 0;
    private int mBgContent = R.drawable.bg_interrupt_video;
    private String mBgTop = "#1684ff";


    private String prefixStr = "";
    private String suffixStr = "";

    /**
     * Each branch assigns the same six fields, so calling again with another type replaces them
     * all. A null type matches no branch and leaves everything unchanged.
     */
    public void setLogTitle(LogType type) {
        if (type == LogType.StealTraffic) {
            mLogTitle = "偷跑流量";
            mLogIconResId = R.drawable.green_icon_menu;
            prefixStr = "阻止了";
            suffixStr =  "偷跑流量";
            mBgTop = "#ffa200";
            mBgContent = R.drawable.bg_interrupt_other;
        } else if (type == LogType.Adblock) {
            mLogTitle = "视频广告";
            mLogIconResId = R.drawable.video_icon;
            prefixStr = "跳过了";
            suffixStr= "的广告";
            mBgTop = "#1684ff";
            mBgContent = R.drawable.bg_interrupt_video;
        } else if (type == LogType.SilentInstall) {
            mLogTitle = "恶意安装";
            mLogIconResId = R.drawable.silent_install_icon_menu;
            prefixStr = "阻止了";
            suffixStr= "的恶意安装";
            mBgTop = "#ffa200";
            mBgContent = R.drawable.bg_interrupt_other;
        } else if (type == LogType.Explorer) {
            mLogTitle = "浏览器广告";
            mLogIconResId = R.drawable.explorer_icon;
            prefixStr = "跳过了";
            suffixStr= "的广告";
            mBgTop = "#ffa200";
            mBgContent = R.drawable.bg_interrupt_other;
        } else if (type == LogType.Games) {
            mLogTitle = "游戏广告";
            mLogIconResId = R.drawable.games_icon;
            prefixStr = "跳过了";
            suffixStr= "的广告";
            mBgTop = "#ffa200";
            mBgContent = R.drawable.bg_interrupt_other;
        } else if (type == LogType.Novel) {
            mLogTitle = "小说阅读广告";
            mLogIconResId = R.drawable.novel_read_icon;
            prefixStr = "跳过了";
            suffixStr= "的广告";
            mBgTop = "#ffa200";
            mBgContent = R.drawable.bg_interrupt_other;
        } else if (type == LogType.Others) {
            mLogTitle = "内置广告";
            mLogIconResId = R.drawable.inner_ads_icon;
            prefixStr = "拦截了";
            suffixStr= "的广告";
            mBgTop = "#ffa200";
            mBgContent = R.drawable.bg_interrupt_other;
        }
    }



    /** 获取顶部背景色 */
    public String getBgTop() {
        return mBgTop;
    }

    /** 获取内容背景 */
    public int getBgContent() {
        return mBgContent;
    }


    /** 根据类型值获取小图标 */
    public int getIconResId() {
        return mLogIconResId;
    }

    /** 获取日志标题 */
    public String getLogTitle() {
        return mLogTitle;
    }

    /** 设置日志发生时间 */
    public void setOccurTime(String time) {
        mOccurTime = time;
    }

    /** 获取日志发生时间 */
    public String getOccurTime() {
        return mOccurTime;
    }


    /**
     * Joins prefix, name and suffix. For example, after setLogTitle(Adblock), the name X gives
     * 跳过了X的广告. A null name is appended as the text "null". Text built before a later setLogTitle
     * call keeps the old words.
     */
    public  void setLogContent(String appName){

        mLogContent =prefixStr+ appName+suffixStr;
        mAppName = appName;

    }
    /** 获取日志发生内容 */
    public String getLogContent() {
        return mLogContent;
    }

    /**
     * Appends only the suffix. With the Adblock type, the name X becomes X的广告.
     */
    public  void  setListViewLogContent(String name){
        mListViewLogContent = name+suffixStr;
    }

    public void  setUidStr(String uidStr){
        mUidStr = uidStr;
    }

    /**
     * Seven categories, each handled by its own branch in setLogTitle.
     */
    public enum  LogType{
        StealTraffic,   //偷跑流量
        Adblock,         //视频广告
        SilentInstall,    //恶意安装
        Explorer ,        //浏览器广告过滤
        Games,        //游戏广告
        Novel,      //小说阅读广告
        Others        //其他
    }

    @Override
    public String toString() {
        // Lists every field, including the prefix and suffix, for debugging output.
        return "LogItemInfo [ mLogTitle=" + mLogTitle
                + ", mOccurTime=" + mOccurTime + ", mLogContent=" + mLogContent
                + ", mListViewLogContent=" +  mListViewLogContent
                +   ", mAppName=" +  mAppName
                 + ", mUidStr=" +  mUidStr
                + ", mLogIconResId=" + mLogIconResId
                + ", mBgContent=" + mBgContent
                + ", mBgTop=" + mBgTop
                + ", prefixStr=" + prefixStr
                + ", suffixStr=" + suffixStr + "]";
    }


}
