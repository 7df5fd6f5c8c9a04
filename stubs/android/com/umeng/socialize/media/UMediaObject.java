package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK (an outside share service): something that can be shared beside the text.
 */
public interface UMediaObject {
}
