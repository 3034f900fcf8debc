/*
 * Serves ResourceInterface from an Android Context: strings, the cache directory path, asset
 * streams, and strings stored through SecurePreferences.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ResourceImpl implements ResourceInterface {
	
	private Context context;
	
	public ResourceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Leaves context null, so every method then throws NullPointerException.
	 */
	public ResourceImpl(){
		
	}

	@Override
	public String getString(int resId) {
		return context.getString(resId);
	}

	@Override
	public String getCacheDir() {
		return context.getCacheDir().getAbsolutePath();
	}

	@Override
	public InputStream getAssetStream(String fileName) throws IOException {
		return context.getAssets().open(fileName);
	}

	@Override
	public boolean storeSecurePreferenceStringValue(String key, String value) {
		// Each call builds a new SecurePreferences, which reloads its static key and IV; commit
		// writes synchronously and reports success.
		SecurePreferences.Editor prefsPrivateEditor = new SecurePreferences(context).edit();
		prefsPrivateEditor.putString(key, value);
		return prefsPrivateEditor.commit();
	}
}
