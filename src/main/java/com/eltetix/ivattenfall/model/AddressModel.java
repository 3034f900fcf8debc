/*
 * Mutable bean for one address: street, house number and addition, city, postcode, country and
 * country code, post box data, status, start date and a residential flag, tagged by a type string.
 * Every accessor is a plain get or set of its field except getCity, which returns a title-cased
 * copy and leaves the stored city unchanged.
 */
package com.eltetix.ivattenfall.model;

public class AddressModel {
	public static final String ADDRESS_BILLING = "billing";
	public static final String ADDRESS_CORRESPONDENCE = "correspondence";
	public static final String ADDRESS_SHIPPING = "shipping";

	private String type;
	private String street;
	private String city;
	private String postalcode;
	private String country;
	private String status;
	private String housenumber;
	private String housenumberAddition;
    private String countryCode;
	private boolean postBoxStatus;
	private String postBox;
    private String startDate;
    private boolean residential;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
        // Null and empty cities are returned unchanged, which also keeps substring below from
        // running on an empty word.
        if(city == null || city.equals(""))
            return city;

        // A city with leading whitespace splits into an empty first word, which is skipped.
        String[] arr = city.split("\\s+");
        String result="";
        for (String word : arr) {
            if (word.length() == 0)
                continue;
            if (result.length() > 0)
                result += " ";
            // Runs of whitespace collapse to a single space, leading and trailing whitespace
            // vanish, and a city made only of whitespace yields "". Example: "  aMSTERDAM   zuid"
            // splits into "", "aMSTERDAM" and "zuid"; the empty word is skipped, giving "Amsterdam
            // Zuid".
            result += word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
        }
        return result;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * The postcode accessors read and write the field named postalcode.
	 */
	public String getPostcode() {
		return postalcode;
	}

	public String getCountry() {
		return country;
	}

	public String getStatus() {
		return status;
	}

	public void setPostcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	/**
	 * The addition accessors read and write housenumberAddition.
	 */
	public String getAddition() {
		return housenumberAddition;
	}

	public void setAddition(String addition) {
		this.housenumberAddition = addition;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setStatus(String status) {
		this.status = status;
	}

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isPostBoxStatus() {
        return postBoxStatus;
    }

    public void setPostBoxStatus(boolean postBoxStatus) {
        this.postBoxStatus = postBoxStatus;
    }

    public String getPostBox() {
        return postBox;
    }

    public void setPostBox(String postBox) {
        this.postBox = postBox;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isResidential() {
        return residential;
    }

    public void setResidential(boolean residential) {
        this.residential = residential;
    }
}
