/*
 * Declares an abstract type with no members, usable only as a supertype.
 */
package app.core.base;

public abstract class CubicSegment
{
}
