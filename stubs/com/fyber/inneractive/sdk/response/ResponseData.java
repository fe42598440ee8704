/*
 * Stand-in for the exchange SDK's reporting, outside code that no registry here serves: only what
 * the reporters call.
 * The base params of an event.
 */
package com.fyber.inneractive.sdk.response;

public class ResponseData {
}
