/*
 * Holds analytics string constants: single keys plus fixed-length string arrays, each value
 * produced by StringDecoder.decode while the class is being initialized. The class has no methods
 * and no mutable fields, so the decoder runs for these values only once per class load, and every
 * reader sees the same results afterwards. Reading any field, even one array, triggers decoding of
 * every constant here, so a failure inside StringDecoder.decode would surface at first use of the
 * class.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringDecoder;

/**
 * 
 * String constants for analytics events.
 * 
 *
 */
public class EventKeys {
    /**
     * The single keys run from eventKeyB to eventKeyCapO in letter order. The lower-case letters
     * absent from that run (A, I, M, Q, U, Y) are the suffixes of the arrays further down. E
     * appears in neither group.
     */
    public static final String eventKeyB = StringDecoder.decode("");

    public static final String eventKeyC = StringDecoder.decode("");

    public static final String eventKeyD = StringDecoder.decode("");

    public static final String eventKeyF = StringDecoder.decode("");

    public static final String eventKeyG = StringDecoder.decode("");

    public static final String eventKeyH = StringDecoder.decode("");

    public static final String eventKeyJ = StringDecoder.decode("");

    public static final String eventKeyK = StringDecoder.decode("");

    public static final String eventKeyL = StringDecoder.decode("");

    public static final String eventKeyN = StringDecoder.decode("");

    public static final String eventKeyO = StringDecoder.decode("");

    public static final String eventKeyP = StringDecoder.decode("");

    public static final String eventKeyR = StringDecoder.decode("");

    public static final String eventKeyS = StringDecoder.decode("");

    public static final String eventKeyT = StringDecoder.decode("");

    public static final String eventKeyV = StringDecoder.decode("");

    public static final String eventKeyW = StringDecoder.decode("");

    public static final String eventKeyX = StringDecoder.decode("");

    public static final String eventKeyZ = StringDecoder.decode("");

    /**
     * The capitalised keys continue the same letter order and skip CapC and CapG, which are the
     * names of arrays further down.
     */
    public static final String eventKeyCapA = StringDecoder.decode("");

    public static final String eventKeyCapB = StringDecoder.decode("");

    public static final String eventKeyCapD = StringDecoder.decode("");

    public static final String eventKeyCapE = StringDecoder.decode("");

    public static final String eventKeyCapF = StringDecoder.decode("");

    public static final String eventKeyCapH = StringDecoder.decode("");

    public static final String eventKeyCapI = StringDecoder.decode("");

    public static final String eventKeyCapJ = StringDecoder.decode("");

    public static final String eventKeyCapK = StringDecoder.decode("");

    public static final String eventKeyCapL = StringDecoder.decode("");

    public static final String eventKeyCapM = StringDecoder.decode("");

    public static final String eventKeyCapN = StringDecoder.decode("");

    public static final String eventKeyCapO = StringDecoder.decode("");

    /**
     * Holds five decoded entries, so index 4 is the last valid position.
     */
    public static final String[] keysA = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            };

    /**
     * Empty value list.
     */
    public static final String[] noValues = {};

    /**
     * Holds four decoded entries, so valid indexes run 0 to 3.
     */
    public static final String[] valuesI = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            };

    /**
     * Holds twelve decoded entries, the longest list in this class, so valid indexes run 0 to 11.
     */
    public static final String[] valuesM = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            };

    /**
     * Holds four decoded entries, the same length as valuesI, so code that pairs the two by index
     * stays in range.
     */
    public static final String[] valuesQ = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            };

    /**
     * Holds eleven decoded entries, one fewer than valuesM, so the two cannot be walked with one
     * shared index.
     */
    public static final String[] valuesU = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
        };

    /**
     * Holds two decoded entries, so only indexes 0 and 1 exist.
     */
    public static final String[] valuesY = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            };

    /**
     * Holds two decoded entries, the same length as valuesY.
     */
    public static final String[] valuesCapC = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        };

    /**
     * Holds two decoded entries, the same length as valuesY and valuesCapC.
     */
    public static final String[] valuesCapG = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        };
}
