// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.configuration;

import java.util.HashSet;

public class UIConfigurationKeys {
    protected static HashSet<IBrandingConfigurationKeys> keys = new HashSet<>();

    public interface IBrandingConfigurationKeys {
    }
}
