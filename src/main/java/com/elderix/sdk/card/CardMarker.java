/*
 * Empty marker interface; implementing it adds no methods to a type.
 */
package com.elderix.sdk.card;

public interface CardMarker
{
}
