package com.dorvalor.plugin.usage.util;

import org.json.JSONObject;

/**
 * The config to load: what setJsonConfig last parsed, or what ConfigRefresher set. Null until
 * then.
 */
public class ConfigHolder {
    public static volatile JSONObject jsonConfig;
}
