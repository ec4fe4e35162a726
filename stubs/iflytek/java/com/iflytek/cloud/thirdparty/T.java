/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No speech
 * engine runs here: only the members the app calls, written from its callers.
 */
package com.iflytek.cloud.thirdparty;

/** A type the SDK ships under this name; the app names it only as a type argument. */
public class T {
}
