package unnamed;

public final class Interpolation {
    /** (a - b) * c + d. */
    public static float mulAdd(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
