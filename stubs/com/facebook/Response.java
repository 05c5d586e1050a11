package com.facebook;

/** Stand-in for the Facebook SDK's request response (a sign-in service, not rebuilt). */
public class Response {
}
