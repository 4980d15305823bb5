package com.dalnonor.ws;

/**
 * A web-service request that could not be completed.
 */
public class OpendroidException extends Exception {
}
