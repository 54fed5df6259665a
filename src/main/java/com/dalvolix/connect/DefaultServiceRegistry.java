package com.dalvolix.connect;

import com.dalvolix.bridge.ServiceRegistry;

/**
 * The registry the app's service creates and fills with its services.
 */
public class DefaultServiceRegistry extends ServiceRegistry {
}
