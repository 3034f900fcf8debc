/*
 * Holds a password validation pattern and its description text. Both start as empty strings, so
 * the getters return non-null until a setter is given null.
 */
package com.eltetix.ivattenfall.model;

public class PasswordPolicyModel {

	private String validationRegex = "";
	private String validationDesc = "";

	public String getValidationRegex() {
		return validationRegex;
	}

	public void setValidationRegex(String validationRegex) {
		this.validationRegex = validationRegex;
	}

	public String getValidationDesc() {
		return validationDesc;
	}

	public void setValidationDesc(String validationDesc) {
		this.validationDesc = validationDesc;
	}
}
