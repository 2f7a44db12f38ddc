package architectury_inject_deepin_common_b4a50b8112944411ba6c82d220cd11cc_8166a9f83ba8a6628d5d10652abe0796037389cb6e161d9cb8a3c09655b762ffdeepincommon31112111devjar;

public final class PlatformMethods {
    /**
     * Returns the target of current injected code.
     */
    public static String getCurrentTarget() {
        // Fixed value: this class only ever reports the Fabric target.
        return "fabric";
    }
}
