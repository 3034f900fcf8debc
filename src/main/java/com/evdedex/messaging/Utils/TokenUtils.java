/*
 * Decides whether a JWT is expired, or will expire within a buffer, by decoding the token's
 * payload and comparing its exp claim (in seconds) with the current time. Any token it cannot read
 * counts as not expired, including one that is empty, has fewer than three parts, or holds bad
 * Base64 or JSON.
 */
package com.evdedex.messaging.Utils;

import android.text.TextUtils;
import android.util.Base64;

import com.evdedex.infra.Infra;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;

import java.util.Date;

import org.json.JSONObject;

public class TokenUtils {

    public final static String TAG = TokenUtils.class.getSimpleName();
    /**
     * -1 marks the buffer as not yet loaded; the value is in seconds.
     */
    private static int jwtExpirationBuffer = -1;


    public static boolean isJwtExpired(String jwt){
        // Loaded on the first call, so Infra.instance must hold an application context by then.
        if(jwtExpirationBuffer==-1){
            jwtExpirationBuffer = Infra.instance.getApplicationContext().getResources().getInteger(R.integer.lp_messaging_buffer_expiration_seconds);
        }
        if(TextUtils.isEmpty(jwt)){
            return false;
        }
        LPMobileLog.d(TAG + "_LoginFlow","jwt exists, checking if expired..");

        // split takes a regex, so the dot is escaped; the payload is the second part.
        String[] jwtArray = jwt.split("\\.");

        if(jwtArray.length<3)
            return false;

        try
        {
            byte[] data = Base64.decode(jwtArray[1], Base64.URL_SAFE);
            String payloadStr = new String(data, "UTF-8");
            JSONObject payloadJson = new JSONObject(payloadStr);
            // A missing exp claim throws, is caught, and the result is false.
            Long exp = payloadJson.getLong("exp");
            // optLong gives 0 when iat is absent; the value is only logged.
            Long iat = payloadJson.optLong("iat");
            exp*=1000;
            LPMobileLog.d(TAG + "_LoginFlow","expiration = " + new Date(exp).toString());
            LPMobileLog.d(TAG + "_LoginFlow","iat = " + new Date(iat*1000).toString());

            //check if going to expire soon
            if(isGoingToExpire(exp)){
                LPMobileLog.d(TAG + "_LoginFlow","JWT is expired or about to.. ");
                return true;
            }
            else{
                LPMobileLog.d(TAG + "_LoginFlow","JWT is still valid " );
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Example: a 60 s buffer, exp of 1,000,000 ms and now at 950,000 ms give 950,000 + 60,000 =
     * 1,010,000 > 1,000,000, so it returns true.
     */
    private static boolean isGoingToExpire(long exp) {
        int buffer = jwtExpirationBuffer * 1000;
        return System.currentTimeMillis() + buffer > exp;
    }


}
