// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response.types;

public enum DeliveryStatus {
    ERROR
}
