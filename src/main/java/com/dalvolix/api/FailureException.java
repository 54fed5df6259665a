/*
 * Checked exception type that declares no fields or constructors of its own.
 */
package com.dalvolix.api;

public class FailureException extends Exception
{
}
