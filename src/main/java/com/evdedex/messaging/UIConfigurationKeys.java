/*
 * Exposes the inherited static keys set through getKeys, returning the set itself.
 */
package com.evdedex.messaging;

import java.util.HashSet;

public class UIConfigurationKeys extends com.evdedex.infra.configuration.UIConfigurationKeys {


    public static HashSet<IBrandingConfigurationKeys> getKeys() {
        return keys;
    }

}
