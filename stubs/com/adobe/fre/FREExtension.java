// Stand-in for the Adobe AIR runtime's FREExtension, which cannot be had here: the runtime loads a
// native extension through this initializer and asks it for its context.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
