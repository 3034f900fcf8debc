// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.model.types;

public enum ChatState {
    COMPOSING
}
