package com.galnelix.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer: the AIR runtime loads it and asks it for the context whose functions
 * ActionScript calls. Nothing is held, so initialize and dispose have nothing to do.
 */
public class AdToAppAirExtension implements FREExtension {

    public void initialize() {
    }

    public FREContext createContext(String contextType) {
        return new AdToAppAirContext();
    }

    public void dispose() {
    }
}
