/*
 * Extracts four representative colors from a drawable and ranks them by how many pixels they
 * cover. The constructor renders the drawable to a small bitmap, counts each fully opaque color,
 * drops dull colors, converts the rest to CIE LAB and hands them to medianCut, which splits Box
 * groups until four remain. Each box's population-weighted average becomes a Swatch. The swatch
 * list is filled once in the constructor and afterwards only read by getColors, getPopulation and
 * getMainColor.
 */
package com.zenralin.chromalauncher.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BetterPalette {

    /**
     * Ordered by population descending, ties broken by ascending color int; holds a single black
     * swatch when no color survives filtering.
     */
    private final List<Swatch> swatches = new ArrayList<>();

    public BetterPalette(Drawable drawable) {
        //// down sample the image ////
        Bitmap bitmap = Utils.generateBitmap(drawable, 108, 108, 4);

        //// fill array ////
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        //// count pixels ////
        Map<Integer, Integer> colors = new HashMap<>();
        for (int pixel: pixels) {
            // ignore transparent colors
            if (Color.alpha(pixel) != 255) {
                continue;
            }
            // add colors to counter
            colors.put(pixel, colors.containsKey(pixel) ? colors.get(pixel) + 1 : 1);
        }

        //// remove undesired colors ////
        Map<double[], Integer> colorsInLAB = new HashMap<>();
        // Each LAB key is a freshly created array, so the HashMap tells colors apart by array
        // identity rather than by content.
        for (int color: colors.keySet()) {
            double[] colorInLAB = {0, 0, 0};
            ColorUtils.colorToLAB(color, colorInLAB);
            // Keeps colors whose saturation times value exceeds 0.25, so greys, near-blacks and
            // pale tints are dropped; saturation 0.5 with value 0.4 gives 0.2 and that color is
            // excluded.
            if (Utils.saturation(color) * Utils.value(color) > 0.25F) {
                colorsInLAB.put(colorInLAB, colors.get(color));
            }
        }

        // return trivial result
        if (colorsInLAB.isEmpty()) {
            swatches.add(new Swatch(Color.BLACK, 1));
            return;
        }

        //// quantize colors using Median Cut Quantization Algorithm ////
        final int COLOR_DIMENSION = 3;
        // The box spans the three LAB components L, a and b at indices 0, 1 and 2.
        Box initialBox = new Box(COLOR_DIMENSION);
        initialBox.putAll(colorsInLAB);

        List<Swatch> result = new ArrayList<>();

        // Cuts are chosen only along a and b, indices 1 and 2, so lightness alone never decides a
        // split.
        for (Box box : medianCut(initialBox, new int[] {1, 2})) {
            double[] averageColorInLAB = box.getAverage();
            int averageColorInRGB = ColorUtils.LABToColor(averageColorInLAB[0], averageColorInLAB[1], averageColorInLAB[2]);
            result.add(new Swatch(averageColorInRGB, box.getPopulation()));
        }

        //// sort result ////
        Collections.sort(result, new Comparator<Swatch>() {
            @Override
            public int compare(Swatch result1, Swatch result2) {
                if (result1.population == result2.population) {
                    return Integer.compare(result1.color, result2.color);
                }
                return -Integer.compare(result1.population, result2.population);
            }
        });

        swatches.addAll(result);
    }

    /**
     * Each round splits the box and dimension with the largest weighted squared error; because the
     * comparison is strict, ties go to the first box and dimension found. The parent is replaced
     * by its two halves, so the list grows by one per round, from one box to four in three rounds.
     */
    private List<Box> medianCut(Box initialBox, int[] preferredDimensions) {
        final int NUM_RESULT_COLORS = 4;

        //// find best boxes ////
        List<Box> boxes = new ArrayList<>();
        boxes.add(initialBox);

        while (boxes.size() < NUM_RESULT_COLORS) {
            Box bestBox = null;
            int bestDimension = -1;
            double maxError = -1;

            for (Box box : boxes) {
                for (int dimension : preferredDimensions) {
                    double error = box.getError(dimension);
                    if (error > maxError) {
                        bestBox = box;
                        bestDimension = dimension;
                        maxError = error;
                    }
                }
            }

            //// split box ////

            Box[] childBoxes = bestBox.split(bestDimension);

            boxes.remove(bestBox);
            boxes.add(childBoxes[0]);
            boxes.add(childBoxes[1]);
        }

        return boxes;
    }

    public List<Integer> getColors() {
        final List<Integer> colors = new ArrayList<>();
        for (Swatch swatch : swatches) {
            colors.add(swatch.color);
        }
        return colors;
    }

    /**
     * Matches the exact color int of a swatch and returns 0 when none matches.
     */
    public int getPopulation(int color) {
        for (Swatch swatch : swatches) {
            if (swatch.color == color) {
                return swatch.population;
            }
        }
        return 0;
    }

    /**
     * After sorting, the first swatch is the most populous color.
     */
    public int getMainColor() {
        return !swatches.isEmpty() ? swatches.get(0).color : Color.BLACK;
    }

    private static class Swatch {
        public final int color;
        public final int population;

        public Swatch(int color, int population) {
            this.color = color;
            this.population = population;
        }
    }

    /**
     * A group of LAB colors mapped to pixel counts; keys are found by array identity, and the
     * averages and errors below are weighted by those counts.
     */
    private static class Box extends HashMap<double[], Integer> {
        private final int dimension;

        public Box(int dimension) {
            this.dimension = dimension;
        }

        public int getDimension() {
            return dimension;
        }

        public int getPopulation() {
            int population = 0;
            for (double[] key : keySet()) {
                population += get(key);
            }
            return population;
        }

        /**
         * Population-weighted mean of one component; keys at 10 and 20 with count 2 each give 15.
         */
        public double getAverage(int dimension) {
            double average = 0;
            for (double[] key : keySet()) {
                average += key[dimension] * get(key);
            }
            average /= getPopulation();
            return average;
        }

        public double[] getAverage() {
            double[] averages = new double[getDimension()];
            for (int i = 0; i < getDimension(); ++i) {
                averages[i] = getAverage(i);
            }
            return averages;
        }

        /**
         * Sum of count times squared deviation from the weighted mean, not divided by population,
         * so larger boxes tend to be split first; in the example above 25 times 2 plus 25 times 2
         * gives 100.
         */
        public double getError(int dimension) {
            double error = 0;
            double averageValue = getAverage(dimension);
            for (double[] key : keySet()) {
                double value = key[dimension];
                error += (value - averageValue) * (value - averageValue) * get(key);
            }
            return error;
        }

        public double getRelativeError(int dimension) {
            return getError(dimension) / getPopulation();
        }

        /**
         * Sorts the keys by the given dimension, breaking ties on the following dimensions in
         * cyclic order, then cuts at half the number of distinct colors, not half the population;
         * with five keys the first box gets two and the second three.
         */
        public Box[] split(final int dimension) {
            List<double[]> sortedKeys = new ArrayList<>(keySet());
            Collections.sort(sortedKeys, new Comparator<double[]>() {
                @Override
                public int compare(double[] vector1, double[] vector2) {
                    for (int i = 0; i < getDimension(); ++i) {
                        int index = (dimension + i) % getDimension();
                        int result = Double.compare(vector1[index], vector2[index]);
                        if (result != 0) {
                            return result;
                        }
                    }
                    Log.e("COLOR ARE EQUALS", "this shouldn't be possible");
                    return 0;
                }
            });

            Box firstNewBox = new Box(getDimension());
            for (double[] key : sortedKeys.subList(0, sortedKeys.size() / 2)) {
                firstNewBox.put(key, get(key));
            }

            Box secondNewBox = new Box(getDimension());
            for (double[] key : sortedKeys.subList(sortedKeys.size() / 2, sortedKeys.size())) {
                secondNewBox.put(key, get(key));
            }

            return new Box[] {firstNewBox, secondNewBox};
        }
    }
}
