/*
 * Declares three distinct states, EDIT, NORMAL and DENIED, with no behaviour attached.
 */
package com.eltetix.ivattenfall.MVP.activities.account.state;

public enum EditState {
	EDIT,
	NORMAL,
	DENIED;
}
