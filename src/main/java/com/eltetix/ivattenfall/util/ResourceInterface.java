/*
 * Gives string resources, the cache directory path, asset streams and encrypted string storage
 * through one type that holds no Context.
 */
package com.eltetix.ivattenfall.util;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceInterface {

	String getString(int resId);

	String getCacheDir();

	InputStream getAssetStream(String fileName) throws IOException;

	boolean storeSecurePreferenceStringValue(String key, String value);

}
