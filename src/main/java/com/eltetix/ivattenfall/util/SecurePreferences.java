/*
 * Implements SharedPreferences on top of the app's default preferences file, storing every key and
 * value as Base64 AES/CBC ciphertext. The constructor first loads or creates two random Base64
 * values, held in the static sKey and sIv, under a name derived by PBE from the package name and a
 * device identifier; the IV's name is that name reversed. Each lookup by key encrypts the caller's
 * key, finds that ciphertext in the file and decrypts the stored value, and numbers and booleans
 * are kept as encrypted strings that are parsed back. Writes go through the nested Editor, which
 * encrypts before delegating to an edit of the same file.
 */
package com.eltetix.ivattenfall.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences implements SharedPreferences {
	
	private static final String TAG = SecurePreferences.class.getName();
	
	/**
	 * Key-name derivation tries this PBKDF2 algorithm first and falls back to the next one only
	 * when the platform lacks it.
	 */
	private static final String PRIMARY_PBE_KEY_ALG = "PBKDF2WithHmacSHA1";
	private static final String BACKUP_PBE_KEY_ALG = "PBEWithMD5AndDES";
	/**
	 * CBC needs a 16-byte IV, and PKCS5 pads the plaintext to whole 16-byte blocks, so a 5-byte
	 * key name encrypts to 16 bytes.
	 */
	private static final String AES_KEY_ALG = "AES/CBC/PKCS5Padding";

	/**
	 * Bit length requested both for the derived key name and for the random values, which may fall
	 * back to 192 or 128.
	 */
	private static final int KEY_SIZE = 256;
	private static final int ITERATIONS = 2000;
	/**
	 * Shared by all instances; it is set by the first constructor call and never replaced, so
	 * contexts passed in later do not change it.
	 */
	private static SharedPreferences sFile;
	
	// AES key
	private static byte[] sKey;
	/**
	 * encrypt and decrypt take the first 16 bytes of this as the IV, so under one key a given
	 * plaintext always yields the same ciphertext; that is what lets a key be found again by
	 * encrypting it.
	 */
	private static byte[] sIv;

	// Initialization
	public SecurePreferences(final Context context){
		if (sFile == null){
			sFile = PreferenceManager.getDefaultSharedPreferences(context);
		}

		try{
			// Generate key name
			String aesKeyName = generateAesKeyName(context);
			// A null result means the entry does not exist yet, so a new value is generated and
			// written with commit, which blocks until it is stored.
			String aesKeyVal = sFile.getString(aesKeyName, null);
			
			if (aesKeyVal == null){
				aesKeyVal = generateAesKeyValue();
				sFile.edit().putString(aesKeyName, aesKeyVal).commit();
			}

			// sKey is static, so each new instance reassigns it from the file, and instances
			// created earlier see the new bytes as well.
			sKey = decode(aesKeyVal);
			
			// Deriving the IV's name by reversing the key's name means both names come from one
			// PBE derivation.
			String aesKeyIvName = new StringBuilder(aesKeyName).reverse().toString();
			String aesKeyIvVal = sFile.getString(aesKeyIvName, null);
			
			if (aesKeyIvVal == null){
				aesKeyIvVal = generateAesKeyValue();
				// apply writes asynchronously, but sIv is set from the local value just after, so
				// this instance does not wait for the write.
				sFile.edit().putString(aesKeyIvName, aesKeyIvVal).apply();
			}

			sIv = decode(aesKeyIvVal);
		} catch(Exception e){
			// Any failure, from a missing PBE algorithm to bad Base64, is rethrown unchecked, so
			// construction fails rather than continuing without a key or IV.
			throw new IllegalStateException(e);
		}
	}

	private static byte[] decode(final String value){
		// No padding and no line wrap give single-line strings without '=', and decode reverses
		// encode exactly.
		return Base64.decode(value, Base64.NO_PADDING | Base64.NO_WRAP);
	}

	private static String encode(final byte[] value){
		return Base64.encodeToString(value, Base64.NO_PADDING | Base64.NO_WRAP);
	}

	// Gets unique key name for specific app's package and device
	private static String generateAesKeyName(final Context context) throws InvalidKeySpecException, 
			NoSuchAlgorithmException, NoSuchProviderException 
	{
		// The package name is the password and the device identifier's bytes are the salt, so the
		// derived name stays the same for this app on one device and differs between devices.
		final char[] password = context.getPackageName().toCharArray();
		final byte[] salt = getDeviceSerialNumber(context).getBytes();
		
		SecretKey key = null;
		
		try {
			key = generatePBEKey(password, salt, PRIMARY_PBE_KEY_ALG, ITERATIONS, KEY_SIZE);
		} catch (NoSuchAlgorithmException e) {
			key = generatePBEKey(password, salt, BACKUP_PBE_KEY_ALG, ITERATIONS, KEY_SIZE);
		} 
		
		// The derived bytes serve only as a preference name; with PBKDF2, 256 bits give 32 bytes,
		// which encode to 43 Base64 characters without padding.
		return encode(key.getEncoded());
	}
	
	private static SecretKey generatePBEKey(char[] password, byte[] salt,
			String keyAlgorithm, int keyIterations, int keyLength)
			throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {

		// Zero iterations is replaced by 1000; the callers here pass ITERATIONS.
		if (keyIterations == 0)
			keyIterations = 1000;

		final SecretKeyFactory factory = SecretKeyFactory.getInstance(keyAlgorithm);
		final KeySpec keySpec = new PBEKeySpec(password, salt, keyIterations, keyLength);
		return factory.generateSecret(keySpec);
	}

	// Getting device serial number
	private static String getDeviceSerialNumber(final Context context){
		try{
			// Build.SERIAL is read by reflection, so a missing field or a denied read throws, and
			// the code falls through to ANDROID_ID; an empty serial also uses ANDROID_ID.
			final String sn = (String) Build.class.getField("SERIAL").get(null);
			return TextUtils.isEmpty(sn) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : sn;
		} catch (Exception ignored){
			
		}

		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// Generate key value to be used as AES encryption key
	private static String generateAesKeyValue() throws NoSuchAlgorithmException{
		// Do *not* seed secureRandom! 
		final SecureRandom secureRandom = new SecureRandom();
		final int outputKeyLength = KEY_SIZE;
		final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		
		try{
			// Tries 256 bits, then 192, then 128 if the provider rejects the larger size; a
			// failure at 128 propagates to the constructor.
			keyGenerator.init(outputKeyLength, secureRandom);
		}catch (Exception e){
			try{
				keyGenerator.init(192, secureRandom);
			}catch (Exception e1){
				keyGenerator.init(128, secureRandom);
			}
		}
        
        // The raw key is 32, 24 or 16 bytes, always at least the 16 bytes that encrypt and decrypt
        // copy as IV.
        return encode(keyGenerator.generateKey().getEncoded());
	}
	
	// Encrypts values to be stored in the shared preferences
	private static String encrypt(String propertyName) {
		String encPropertyName = "";
		Cipher cipher;
		try {
			// The cipher key is not sKey itself: getKey is applied to the string stored under
			// sKey's Base64 form, with "" as the lookup default.
			SecretKeySpec sKeySpec = getKey(sFile.getString(encode(sKey), ""));
			
			byte[] digest = propertyName.getBytes("UTF8");
			// copyOf keeps the first 16 bytes, the AES block size that CBC requires for its IV.
			byte[] iv = Arrays.copyOf(sIv, 16);

			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			
			cipher = Cipher.getInstance(AES_KEY_ALG);
			cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivSpec);
			byte[] plainTextBytes = cipher.doFinal(digest);
			String base64_EncryptedString = Base64.encodeToString(plainTextBytes, Base64.DEFAULT);
			// Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline; removing
			// all whitespace yields one line that works as a preference name.
			base64_EncryptedString = base64_EncryptedString.replaceAll("\\s+", "");
			encPropertyName = base64_EncryptedString;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		}

		// Every checked failure is logged and yields "" here, so callers get an empty string
		// instead of an exception.
		return encPropertyName;
	}

	private static String decrypt(String encryptedPropertyName){
		try{
			SecretKeySpec sKeySpec = getKey(sFile.getString(encode(sKey), ""));
			byte[] iv = Arrays.copyOf(sIv, 16);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			// Decoded with DEFAULT, the same flag encrypt used for encoding.
			byte[] stringBytes = Base64.decode(encryptedPropertyName, Base64.DEFAULT);

			Cipher mCipher = Cipher.getInstance(AES_KEY_ALG);
			mCipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivSpec);
			byte[] raw = mCipher.doFinal(stringBytes);

			String clearValue = new String(raw);

			return clearValue;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);

		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		}

		// Reached only after a logged failure; callers then see "" as the value, which getInt,
		// getLong and getFloat cannot parse and so turn into ClassCastException.
		return "";
	}
	
	/**
	 * Builds a 16-byte AES key from the first 16 UTF-8 bytes of inKey and zero-fills the rest;
	 * e.g. a 43-character ASCII string keeps its first 16 bytes, and a 5-byte string gets 11 zero
	 * bytes appended.
	 */
	public static SecretKeySpec getKey(String inKey) throws UnsupportedEncodingException {
	    byte[] keyBytes = new byte[16];
	    Arrays.fill(keyBytes, (byte) 0x00);
	    byte[] b = inKey.getBytes("UTF-8");
	    int len = b.length;
	
	    if (len > keyBytes.length) len = keyBytes.length;
	    System.arraycopy(b, 0, keyBytes, 0, len);
	    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
	
	    return keySpec;
	}   

	@Override
	public Map<String, String> getAll() {
		final Map<String, ?> encryptedMap = sFile.getAll();
		final Map<String, String> decryptedMap = new HashMap<String, String>(encryptedMap.size());
		for (Map.Entry<String, ?> entry : encryptedMap.entrySet()){
			// Any exception while decrypting an entry drops that entry through the empty catch.
			try{
				String key = decrypt(entry.getKey());
				String value = decrypt(entry.getValue().toString());
				// An entry is kept only if re-encrypting its decrypted key and value reproduces
				// the stored strings exactly, so entries that are not this class's ciphertext are
				// skipped.
				if (!encrypt(key).equals(entry.getKey()) || !encrypt(value).equals(entry.getValue().toString())) continue;
				decryptedMap.put(key,value);
			} catch (Exception e){}
		}
		return decryptedMap;
	}

	@Override
	public String getString(final String key, final String defaultValue){
		final String encryptedKey = encrypt(key);
		final String encryptedValue = sFile.getString(encryptedKey, null);
		// A missing entry returns the default, and a present one that fails to decrypt returns "".
		return (encryptedValue != null) ? decrypt(encryptedValue) : defaultValue;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Set<String> getStringSet(final String key, final Set<String> defValues){
		final String encryptedKey = encrypt(key);
		// Each member was encrypted separately by putStringSet, so each is decrypted separately.
		final Set<String> encryptedSet = sFile.getStringSet(encryptedKey, null);
		if (encryptedSet == null){
			return defValues;
		}
		
		final Set<String> decryptedSet = new HashSet<String>(encryptedSet.size());
		for (String encryptedValue : encryptedSet){
			final String decryptedValue = decrypt(encryptedValue);
			decryptedSet.add(decryptedValue);
		}
		
		return decryptedSet;
	}

	@Override
	public int getInt(final String key, final int defaultValue){
		final String encryptedKey = encrypt(key);
		final String encryptedValue = sFile.getString(encryptedKey, null);
		if (encryptedValue == null){
			return defaultValue;
		}

		try{
			// Values are stored as decimal strings; a parse failure is reported as
			// ClassCastException, the exception SharedPreferences specifies for a type mismatch.
			return Integer.parseInt(decrypt(encryptedValue));
		} catch (NumberFormatException e){
			throw new ClassCastException(e.getMessage());
		}
	}

	@Override
	public long getLong(final String key, final long defaultValue){
		final String encryptedKey = encrypt(key);
		final String encryptedValue = sFile.getString(encryptedKey, null);
		if (encryptedValue == null){
			return defaultValue;
		}

		try{
			return Long.parseLong(decrypt(encryptedValue));
		} catch (NumberFormatException e){
			throw new ClassCastException(e.getMessage());
		}
	}

	@Override
	public float getFloat(final String key, final float defaultValue){
		final String encryptedKey = encrypt(key);
		final String encryptedValue = sFile.getString(encryptedKey, null);
		if (encryptedValue == null){
			return defaultValue;
		}

		try{
			return Float.parseFloat(decrypt(encryptedValue));
		} catch (NumberFormatException e){
			throw new ClassCastException(e.getMessage());
		}
	}

	@Override
	public boolean getBoolean(final String key, final boolean defaultValue){
		final String encryptedKey = encrypt(key);
		final String encryptedValue = sFile.getString(encryptedKey, null);
		if (encryptedValue == null){
			return defaultValue;
		}

		try{
			// parseBoolean gives true only for "true" in any case, so any other decrypted text
			// reads as false.
			return Boolean.parseBoolean(decrypt(encryptedValue));
		} catch (NumberFormatException e){
			throw new ClassCastException(e.getMessage());
		}
	}

	@Override
	public boolean contains(final String key){
		final String encryptedKey = encrypt(key);
		// Only keys written through this class's encryption match, since the lookup is by
		// ciphertext.
		return sFile.contains(encryptedKey);
	}

	@Override
	public Editor edit(){
		// Each call returns a fresh Editor over its own edit of the file, and changes take effect
		// only after its commit or apply.
		return new Editor();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener){
		// The listener is attached to the underlying file, so callbacks receive the stored,
		// encrypted key names rather than the caller's.
		sFile.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener){
		sFile.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Every put encrypts the key and the value with the same static key and IV that the reads use,
	 * then passes them to an edit of sFile.
	 */
	public static class Editor implements SharedPreferences.Editor{
		private SharedPreferences.Editor mEditor;

		private Editor(){
			mEditor = sFile.edit();
			mEditor.apply();
		}

		@Override
		public SharedPreferences.Editor putString(final String key, final String value){
			final String encryptedKey = encrypt(key);
			// A null value removes the entry, as SharedPreferences.Editor defines.
			final String encryptedValue = value == null ? null : encrypt(value);
			mEditor.putString(encryptedKey, encryptedValue);
			return this;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public SharedPreferences.Editor putStringSet(String key, Set<String> values){
			// values must not be null; each member is encrypted separately so that getStringSet
			// can decrypt them one by one.
			final int valueSize = values.size();
			final Set<String> encryptedSet = new HashSet<String>(valueSize);
			for (String value : values){
				String encryptedValue = encrypt(value);
				encryptedSet.add(encryptedValue);
			}

			String encryptedKey = encrypt(key);
			mEditor.putStringSet(encryptedKey, encryptedSet);

			return this;
		}

		@Override
		public SharedPreferences.Editor putInt(final String key, final int value){
			final String encryptedKey = encrypt(key);
			// Numbers and booleans are stored as encrypted strings, so the file holds no int entry
			// and only this class's getters read them back.
			final String encryptedValue = encrypt(Integer.toString(value));
			mEditor.putString(encryptedKey, encryptedValue);
			return this;
		}

		@Override
		public SharedPreferences.Editor putLong(final String key, final long value){
			final String encryptedKey = encrypt(key);
			final String encryptedValue = encrypt(Long.toString(value));
			mEditor.putString(encryptedKey, encryptedValue);
			return this;
		}

		@Override
		public SharedPreferences.Editor putFloat(final String key, final float value){
			final String encryptedKey = encrypt(key);
			final String encryptedValue = encrypt(Float.toString(value));
			mEditor.putString(encryptedKey, encryptedValue);
			return this;
		}

		@Override
		public SharedPreferences.Editor putBoolean(final String key, final boolean value){
			final String encryptedKey = encrypt(key);
			final String encryptedValue = encrypt(Boolean.toString(value));
			mEditor.putString(encryptedKey, encryptedValue);
			return this;
		}

		@Override
		public SharedPreferences.Editor remove(final String key){
			// The key is encrypted the same way as in the put methods, so it names the same stored
			// entry.
			final String encryptedKey = encrypt(key);
			mEditor.remove(encryptedKey);
			return this;
		}

		@Override
		public SharedPreferences.Editor clear(){
			// Once committed, this empties the whole file, including the stored key and IV values
			// that share it, and the next constructor call then generates new ones.
			mEditor.clear();
			return this;
		}

		@Override
		public boolean commit(){
			// Writes synchronously and returns whether the write succeeded.
			return mEditor.commit();
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void apply() {
			// apply is available from API level 9, so older versions fall back to the synchronous
			// commit.
			if(Build.VERSION.SDK_INT >= 9){
				mEditor.apply();
			} else{
				commit();
			}
		}
	}
}
