/*
 * Link-error status that reports an array of statuses and an array of ports, with ports A to D and
 * four kinds of failure.
 */
package de.melvelor.connectivity.api.ethercat;

public interface LinkStatusError extends LinkStatus
{
    enum Port
    {
        A,
        B,
        C,
        D;
    }

    enum Status
    {
        NOT_PRESENT,
        NO_COMMUNICATION,
        LINK_MISSING,
        ADDITIONAL_LINK;
    }

    Status[] getStatus();

    Port[] getPort();
}
