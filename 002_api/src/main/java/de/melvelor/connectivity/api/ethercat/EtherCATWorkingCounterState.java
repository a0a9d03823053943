package de.melvelor.connectivity.api.ethercat;

/**
 * Counts the number of additional correct working telegram. If all EtherCAT participants which have until now been
 * addressed in this telegram are working than the pointer will increment. If at least one participants was not
 * successfully addressed it will not increment.
 */
public enum EtherCATWorkingCounterState
{
    DATA_VALID (false),
    DATA_INVALID (true);

    private final boolean isInvalid;

    private EtherCATWorkingCounterState(boolean isInvalid)
    {
        this.isInvalid = isInvalid;
    }

    /**
     * The flag means invalid, so true gives DATA_INVALID and false gives DATA_VALID.
     */
    public static EtherCATWorkingCounterState getByValue(boolean isInvalid)
    {
        if (isInvalid)
        {
            return DATA_INVALID;
        }

        return DATA_VALID;
    }

    /**
     * Returns true for DATA_INVALID. A null argument throws NullPointerException.
     */
    public static boolean getValue(EtherCATWorkingCounterState id)
    {
        return id.isInvalid;
    }
}
