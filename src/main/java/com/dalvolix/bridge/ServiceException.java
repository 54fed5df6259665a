/*
 * Final checked exception type declaring no members of its own.
 */
package com.dalvolix.bridge;

public final class ServiceException extends Exception
{
}
