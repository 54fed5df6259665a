package com.dalvolix.blockfs;

/**
 * Abstracts the TAG used to log messages from stream handlers.
 * 
 */
public class LogTag
{
    static String TAG = LogTag.class.getSimpleName();
}
