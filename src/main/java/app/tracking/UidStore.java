package app.tracking;

/**
 * Reads three stored values through AppUtils.getByKey with the app-wide context; getUid's value
 * gates uploads in EventUploader, and getStoredLong returns -1 when unset.
 */
public  class UidStore {
    public  static String getUid() {
        return AppUtils.getByKey(AppContext.getContext(),decoder.StringDecoder.decode(new byte[]{},""),"");
    }
    public  static long getStoredLong() {
        return AppUtils.getByKey(AppContext.getContext(),decoder.StringDecoder.decode(new byte[]{},""),-1L);
    }
    public  static String getStoredValue() {
        return AppUtils.getByKey(AppContext.getContext(),decoder.StringDecoder.decode(new byte[]{},""),"");
    }

}
