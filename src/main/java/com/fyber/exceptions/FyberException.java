/*
 * A checked exception type of the SDK, with no fields or message of its own.
 */
package com.fyber.exceptions;

public class FyberException extends Exception {
}
