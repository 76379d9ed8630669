package pelbezo.desktopshare.struct;

/**
 * Visible only inside this package.
 */
enum DSEncodeType
{
    /**
     * DET_UNKNOWN is unknown encoding type
     **/
    DET_UNKNOWN,
    /**
     *  DET_REALTIME is the highest speed encoding type, for the DET_REALTIME algorithm,
     *  if the jpeg format is correct then jpeg only else zlib only
     **/
    DET_REALTIME,
    /**
     * DET_BANDWIDTH is the lowest bandwidth occupy encoding type
     **/
    DET_BANDWIDTH,
    /**
     * Sentinel after the real encoding types; keep it last when adding values.
     */
    DET_LAST;
}
