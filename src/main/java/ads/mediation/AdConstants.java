package ads.mediation;

public class AdConstants {
    // the mediation ad kind
    public static String mediationKind = ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "");

    // the misc ad kind
    public static String miscKind = ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "");
}
