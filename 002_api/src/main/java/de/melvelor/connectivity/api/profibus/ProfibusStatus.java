/*
 * Maps Profibus station status codes, 0 to 19 and 128 to 130, to named constants.
 */
package de.melvelor.connectivity.api.profibus;

public enum ProfibusStatus
{
    NO_ERROR (0),
    STATION_DEACTIVATED (1),
    STATION_NOT_EXISTS (2),
    MASTER_LOCK (3),
    INVALID_SLAVE_RESPONSE (4),
    PARAMETER_FAULT (5),
    NOT_SUPPORTED (6),
    CONFIG_FAULT (7),
    STATION_NOT_READY (8),
    STATIC_DIAGNOSIS (9),
    DIAGNOSIS_OVERFLOW (10),
    PHYSICAL_FAULT (11),
    DATA_EXCHANGE_LEFT (12),
    SERVER_BUS_FAULT (13),
    TELEGRAM_FAULT (14),
    STATION_HAS_NO_RESOURCES (15),
    SERVICE_NOT_ACTIVATED (16),
    UNEXPECTED_TELEGRAM (17),
    STATION_READY (18),
    DPV1_START_UP (19),
    SLAVE_WAITING_FOR_DATA_TRAMSFER (128),
    SLAVE_WAITING_FOR_DATA_CONFIGURATION (129),
    SLAVE_WAITING_FOR_DATA_PARAMETER (130),
    UNKNOWN(99998);

    private final int index;

    private ProfibusStatus(int index)
    {
        this.index = index;
    }

    /**
     * Scans every constant in declaration order and returns the first one whose code matches.
     * Codes from 20 to 127, codes above 130 and negative codes all give UNKNOWN, and so does
     * 99998, because that is UNKNOWN's own code. Example: 129 yields
     * SLAVE_WAITING_FOR_DATA_CONFIGURATION.
     */
    public static ProfibusStatus getByIndex(int idIndex)
    {
        for (ProfibusStatus id : ProfibusStatus.values())
        {
            if (id.index == idIndex)
            {
                return id;
            }
        }
        return UNKNOWN;
    }
}
