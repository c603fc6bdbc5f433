/*
 * Holds one message string returned by the server.
 */
package com.sylarix.mobile.publicsentiment.model;

public class MsgResult {
    public String msg;
}
