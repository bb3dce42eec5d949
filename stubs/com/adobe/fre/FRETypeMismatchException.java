// Stand-in for the Adobe AIR runtime's FRETypeMismatchException, which cannot be had here: thrown when
// a value is read as a type that it does not have.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
