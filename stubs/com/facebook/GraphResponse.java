/*
 * Stand-in for a Facebook Graph API response (stubs/); the app reads the JSON object beside it.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
