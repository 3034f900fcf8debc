/*
 * Passes TransportModel's success and error hooks on to an optional ResponseCallback; if no
 * callback is set, the result is dropped, and success passes no data on.
 */
package com.eltetix.ivattenfall.service;

/**
 * The type DefaultModel.
 */
public class DefaultTransportModel extends TransportModel
{

	public ResponseCallback responseCallback;

	public interface ResponseCallback
	{
		void success();

		void failed(String data);
	}

	@Override
	protected void success(String data)
	{
		if (responseCallback != null)
		{
			responseCallback.success();
		}
	}

	@Override
	protected void error(String data)
	{
		if (responseCallback != null)
		{
			responseCallback.failed(data);
		}
	}
}
