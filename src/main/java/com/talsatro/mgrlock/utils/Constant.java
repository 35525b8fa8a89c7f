package com.talsatro.mgrlock.utils;

import com.talsatro.mgrlock.net.UpdateData;

/**
 * Upload addresses on the app's server. They are read from UpdateData.HOST when this class is
 * first used, so HOST must be set before that.
 */
public class Constant {
    /**
     * Multipart upload of image files under the key "file"; the reply's obj is the stored paths,
     * comma separated.
     */
    public static final String UPLOAD_URL = UpdateData.HOST + "upload";
    /**
     * Meter readings as JSON: {"chipSn":..,"dataList":[MeterData]}.
     */
    public static final String UPLOAD_DATA = UpdateData.HOST + "uploadData";
    /**
     * Lock open records as a JSON array of OptRecord.
     */
    public static final String UPLOAD_RECORD = UpdateData.HOST + "uploadRecord";
}
