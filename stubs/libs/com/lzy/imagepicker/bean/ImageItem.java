/*
 * Stand-in for lzy's ImagePicker ImageItem (not served by any registry here): one chosen image
 * file, handed back in the picker's result.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** Absolute path of the image file. */
    public String path;
}
