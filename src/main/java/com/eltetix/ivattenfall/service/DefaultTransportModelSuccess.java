/*
 * Like its parent, but success also passes on the response data. Both calls go to this class's own
 * responseCallback, which hides the parent's field of the same name.
 */
package com.eltetix.ivattenfall.service;

/**
 * The type DefaultModel, with success data and failed data
 */
public class DefaultTransportModelSuccess extends DefaultTransportModel
{
    public ResponseCallback responseCallback;

    public interface ResponseCallback
    {
        void success(String data);

        void failed(String data);
    }

    @Override
    protected void success(String data)
    {
        responseCallback.success(data);
    }

    @Override
    protected void error(String data){
        responseCallback.failed(data);
    }
}
