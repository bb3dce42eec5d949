// Stand-in for the Adobe AIR runtime's FREInvalidObjectException, which cannot be had here: thrown when
// an object is no longer valid.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
