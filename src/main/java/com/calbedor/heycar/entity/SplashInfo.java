/*
 * Holds splash screen values in public mutable fields, keeping a remote image address and a local
 * image path side by side.
 */
package com.calbedor.heycar.entity;

public class SplashInfo {
    public String imageUrl;
    public String url;
    public String activationTime;
    public String imageLocalUrl;
    public int countDown;
    public String offLineTime;
    public int IsH5Native;

    /**
     * Prints all seven fields; strings are wrapped in single quotes and ints are not, and a null
     * field prints as null.
     */
    @Override
    public String toString() {
        return "SplashInfo{" +
                "imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", activationTime='" + activationTime + '\'' +
                ", imageLocalUrl='" + imageLocalUrl + '\'' +
                ", countDown=" + countDown +
                ", offLineTime='" + offLineTime + '\'' +
                ", IsH5Native=" + IsH5Native +
                '}';
    }
}
