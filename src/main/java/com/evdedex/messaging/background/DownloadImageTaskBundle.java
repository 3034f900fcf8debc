/*
 * Fluent holder for everything a DownloadImageTask needs. Each add method stores one value and
 * returns the same instance so calls can be chained, and the getters read the values back. build
 * stores the Context that DownloadImageTask later uses to save the image.
 */
package com.evdedex.messaging.background;

import android.content.Context;

import com.evdedex.messaging.network.http.RestRequestParams;

public class DownloadImageTaskBundle {
    private static final String TAG = DownloadImageTaskBundle.class.getSimpleName();
    private String mBrandId;
    private String mRelativePath;
    private String mTargetId;
    /**
     * Passed as the first argument of DownloadImageRequest for the byte download.
     */
    private String mSwiftDomain;
    /**
     * Supplies the certificates for the HTTP download through its mCertificates field.
     */
    private RestRequestParams mRestRequestParams;
    /**
     * Read by DownloadImageTask's constructor as the files-table row to update.
     */
    private long mFileRowId;
    /**
     * The message row that DownloadImageTask updates on each status change.
     */
    private long mMessageRowId;
    private Context mContext;

    public DownloadImageTaskBundle() {
    }


    public DownloadImageTaskBundle addBrandId(String brandId) {
        mBrandId = brandId;
        return this;
    }

    public DownloadImageTaskBundle addTargetId(String targetId) {
        mTargetId = targetId;
        return this;
    }

    public DownloadImageTaskBundle addRelativePath(String relativePath) {
        mRelativePath = relativePath;
        return this;
    }

    public DownloadImageTaskBundle addSwiftDomain(String swiftDomain) {
        mSwiftDomain = swiftDomain;
        return this;
    }

    public DownloadImageTaskBundle addMessageRowId(long rowId) {
        mMessageRowId = rowId;
        return this;
    }

    public DownloadImageTaskBundle addFileRowId(long rowId) {
        mFileRowId = rowId;
        return this;
    }

    public DownloadImageTaskBundle addRestDomain(RestRequestParams restRequestParams) {
        mRestRequestParams = restRequestParams;
        return this;
    }

    /**
     * Returns this same instance, not a new object.
     */
    public DownloadImageTaskBundle build(long messageRowId, Context context) {
        mContext = context;
        return this;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getSwiftDomain() {
        return mSwiftDomain;
    }

    public RestRequestParams getRestParams() {
        return mRestRequestParams;
    }

    public long getFileRowId() {
        return mFileRowId;
    }

    public Context getContext() {
        return mContext;
    }

    public long getMessageRowId() {
        return mMessageRowId;
    }
}
