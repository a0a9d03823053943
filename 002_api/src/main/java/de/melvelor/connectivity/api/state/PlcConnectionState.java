package de.melvelor.connectivity.api.state;

/**
 * The shown subtypes are PlcConnected and PlcNotConnected.
 */
public interface PlcConnectionState
{
    // empty, only type discrimination used
}
