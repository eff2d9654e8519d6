package com.intowow.sdk;

/**
 * Extra data of an ad request, carried from AdManager.doRequest to its ImageRequestTask.
 */
public class RequestInfo {
}
