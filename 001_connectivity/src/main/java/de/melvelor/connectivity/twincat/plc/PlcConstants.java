/*
 * Index groups and reply sizes used by PlcReader when uploading symbol and data-type information
 * over ADS.
 */
package de.melvelor.connectivity.twincat.plc;

/**
 * Beckhoff PLC constants.
 */
class PlcConstants {
    static final int ADSIGRP_SYM_DT_UPLOAD = 0xF00E;
    static final int ADSIGRP_SYM_UPLOADINFO2 = 0xF00F;

    static final int ADSIGRP_SYM_UPLOADINFO_SIZE = 8;
    static final int ADSIGRP_SYM_UPLOADINFO2_SIZE = 24;
    static final int ADSIGRP_SYM_DT_UPLOAD_SIZE = 8;
}
