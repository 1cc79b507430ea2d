/*
 * Fixed set of four content-kind constants, with no fields or behavior.
 */
package com.lorritix.pianostave.utils.http;

public enum HttpContentType {
    PNG, AMR, MP4, RAR
}
