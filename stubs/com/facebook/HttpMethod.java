/*
 * Stand-in for the Facebook SDK (com.facebook): the Graph request methods.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST
}
