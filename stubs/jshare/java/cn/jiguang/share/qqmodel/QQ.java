// Stand-in for the jiguang share SDK's cn.jiguang.share.qqmodel.QQ: the QQ platform name.
package cn.jiguang.share.qqmodel;

public class QQ {
    public static final String Name = "QQ";
}
