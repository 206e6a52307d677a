package com.minodex.ektab.login;

/**
 * The login callback under the name the reader uses.
 */
public interface LoginCallback extends com.minodex.ektab.social.LoginCallback {
}
