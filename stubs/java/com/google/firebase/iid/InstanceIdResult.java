package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's InstanceIdResult (see FirebaseInstanceId): the token only.
 */
public interface InstanceIdResult {

	String getToken();
}
