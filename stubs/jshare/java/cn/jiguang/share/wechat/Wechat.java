// Stand-in for the jiguang share SDK's cn.jiguang.share.wechat.Wechat: the WeChat platform name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
