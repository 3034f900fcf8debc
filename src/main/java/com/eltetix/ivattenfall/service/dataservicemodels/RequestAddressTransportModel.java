/*
 * Looks up an address by zip code, house number and addition. getBody sends those three values
 * through JSONCreator.createGetAddress. success reads data.addresses from the reply and picks the
 * first entry whose houseNumberExtension equals the trimmed addition, ignoring case, then fills an
 * AddressModel with its city, street and extension. If no entry matches, failed is called with
 * null. Parse errors give failed a fixed message, and transport errors pass their text through.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.service.TransportModel;
import com.eltetix.ivattenfall.util.JSONCreator;
import com.eltetix.ivattenfall.util.TrackingHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests Address
 */
public class RequestAddressTransportModel extends TransportModel {

    //Stuffs required as inputs

    public ResponseCallback responseCallback;

    public String zipCode;
    public String houseNumber;
    public String addition;
    public String userName;

    @Override
    protected void success(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("addresses");
            // Trimming keeps leading or trailing spaces in the typed addition from blocking a
            // match; for example, "a " matches an API extension "A".
            addition = addition.trim();
            AddressModel addressModel = new AddressModel();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject addObj = jsonArray.getJSONObject(i);
                // An absent or JSON-null extension is treated as an empty string, so it matches an
                // empty addition.
                String addByApiStr = "";
                if (!addObj.isNull(("houseNumberExtension"))) {
                    addByApiStr = addObj.getString("houseNumberExtension");
                }
                if (addByApiStr.equalsIgnoreCase(addition)) {
                    // only city, street and extension are taken from the matching address
                    addressModel.setCity(addObj.getString("city"));
                    addressModel.setStreet(addObj.getString("street"));
                    addressModel.setAddition(addByApiStr);
                    // Stops at the first match; later entries with the same extension are ignored.
                    break;
                }
            }

            // if city is null, i.e the api did not have a matched addition, then there is no address available
            if (addressModel.getCity() == null) {
                // Calling failed with null, unlike the parse-failure text, means the reply parsed
                // but held no address with a matching addition.
                responseCallback.failed(null);
                return;
            }

            responseCallback.success(addressModel);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            responseCallback.failed("json parsing failed");
        }
    }

    @Override
    protected void error(String result) {
        responseCallback.failed(result);
    }

    /*
    Puts addition, house number and zipcode into the json.
     */
    @Override
    public RequestBody getBody() {
        JSONObject jsonObject;

        try {
            jsonObject = JSONCreator.createGetAddress(addition, houseNumber, zipCode);
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
            jsonObject = new JSONObject();
        }

        return createRequestBody(jsonObject);
    }

    public interface ResponseCallback {
        void success(AddressModel address);

        void failed(String message);
    }
}
