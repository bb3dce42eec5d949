// Stand-in for the Adobe AIR runtime's FREWrongThreadException, which cannot be had here: thrown when
// a call comes from a thread other than the runtime's.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
