/*
 * Integer type codes that RecyclerViewTemplateFactory switches on.
 */
package com.calbedor.heycar.tamplate;

public class Constant {
    public static final int TEMPLATE_TYPE_0 = 0;
    //可以在这继续添加其他类型

}
