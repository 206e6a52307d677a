package com.minodex.ektab.handler;

/**
 * The logout callback under the name the library screen uses.
 */
public interface ResultCallback extends com.minodex.ektab.social.LogoutCallback {
}
