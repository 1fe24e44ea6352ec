/*
 * Declares no constants or methods, so implementing it adds no obligations.
 */
package net.talnero.RRSupport;

public interface ifTableNames
{
}
