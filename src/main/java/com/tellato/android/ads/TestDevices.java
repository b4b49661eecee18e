package com.tellato.android.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices that get test ads: AdMob device ids and Audience Network device hashes. None are set.
 */
public class TestDevices {
    public static final String[] TEST_DEVICES = {};
    public static final List<String> TEST_DEVICES_FB = new ArrayList<>();
}
