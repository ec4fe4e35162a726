/*
 * Event holding one int code, passed to the constructor and read from the public field.
 */
package com.calbedor.heycar.events;

public class MessageEvent {
    public MessageEvent(int code){
        this.code = code;
    }
    public int code;        //0 喜欢产生改变
}
