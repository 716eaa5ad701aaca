package unnamed;

/** The page name sheet's background (black) as linear RGB components. */
public final class ColorValues {
    /**
     * Black is zero in linear and sRGB alike, so these need no conversion.
     */
    public static final float[] COMPONENTS = {0f, 0f, 0f};
}
