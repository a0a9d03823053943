/*
 * Empty visitor type that is passed to ElementaryType.accept.
 */
package de.melvelor.connectivity.api.foreign.typeinfo;

public interface AbstractElementaryTypeVisitor
{
}
