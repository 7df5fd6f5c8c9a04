package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK (an outside push service): told when the device is registered.
 */
public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
