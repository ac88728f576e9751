package com.example.liuzhanyong;

import org.robolectric.annotation.Implements;

/**
 * Device stand-in (test sources only): replaces Robolectric's own shadow of BasicTagTechnology,
 * which fakes connect, close and isConnected without the tag service, so that the framework's
 * real tag code talks to the chip through StandInCard. Registered in robolectric.properties.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowTagTechnology {
}
