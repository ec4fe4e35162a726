// Stand-in for the jiguang share SDK's cn.jiguang.share.android.api.Platform: a named platform
// (WeChat, QQ) as handed to AuthListener callbacks.
package cn.jiguang.share.android.api;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
