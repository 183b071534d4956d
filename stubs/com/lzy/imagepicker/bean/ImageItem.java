package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for lzy imagepicker's ImageItem: one picked image file. type and source are tags the
 * app's screens set on images they downloaded.
 */
public class ImageItem implements Serializable {

    public String path;
    public String type;
    public String source;
}
