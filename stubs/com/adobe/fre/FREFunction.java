// Stand-in for the Adobe AIR runtime's FREFunction, which cannot be had here: one function that
// ActionScript calls through the extension context.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
