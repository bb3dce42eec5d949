// Stand-in for the Adobe AIR runtime's FREObject, which cannot be had here: one ActionScript value
// (a String, a boolean, an int or null). Reading it as another type throws
// FRETypeMismatchException.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(Boolean.valueOf(value));
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(Integer.valueOf(value));
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        throw new FRETypeMismatchException("not a String: " + value);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        throw new FRETypeMismatchException("not an int: " + value);
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        throw new FRETypeMismatchException("not a boolean: " + value);
    }
}
