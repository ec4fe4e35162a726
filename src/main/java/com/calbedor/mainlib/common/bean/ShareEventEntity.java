package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

/**
 * What a browser page hands on about sharing it (passed with the intent that opens the page).
 */
public class ShareEventEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
